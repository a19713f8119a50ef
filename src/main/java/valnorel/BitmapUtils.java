/*
 * Static helpers for decoding and reshaping bitmaps. getMinDimension reads only an encoded image's
 * bounds. calculateInSampleSize turns that size and a target into a power-of-two down-sampling
 * factor, which decodeSampledBitmap applies while decoding. createCircularBitmap crops a centered
 * region into an oval of the requested size, and rotateDrawable redraws a resource image rotated
 * about its center.
 */
package valnorel;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class BitmapUtils {

   /**
     * Calculate the sampling size of the thumbnail image to use.
     *
     * This method will compute the sampling size based on dimensions of the intended image.
     *
     * @param sourceDimension Source dimension, minimum of the width and height.
     * @param targetDimension Target dimension, minimum of the width and height.
     */

    public static int calculateInSampleSize(int sourceDimension, int targetDimension) {
        // A non-positive target or source yields 1, meaning full size. This also keeps the loop
        // below from running forever when the target is 0, since 0 >= 0 would always hold.
        if (targetDimension < 1) {
            return 1;
        }

        if (sourceDimension < 1) {
            return 1;
        }

        int inSampleSize = 1;

        // Halves while half the source still reaches 80% of the target, so the decoded size may
        // fall slightly below target. Example: source 1000, target 300. 500 >= 240 gives 2, 250 >=
        // 240 gives 4, and 125 < 240 stops, returning 4 for a 250-pixel result.
        while (sourceDimension / 2 >= targetDimension * .8f) {
            sourceDimension >>= 1;
            inSampleSize <<= 1;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(byte[] bitmapData, int inSampleSize) {
        BitmapFactory.Options bitmapFactoryOptions = null;

        // Options stay null for a factor of 1 or less, so the decoder uses its defaults and
        // decodes at full size.
        if (inSampleSize > 1) {
            bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inSampleSize = inSampleSize;
        }

        return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, bitmapFactoryOptions);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Bitmap createCircularBitmap(Bitmap bitmap, int width, int height) {

        if (bitmap == null) {
            return null;
        }

        Bitmap.Config config = bitmap.getConfig();

        // getConfig returns null for formats outside the public configs. ARGB_8888 is used then,
        // so the output keeps an alpha channel for the transparent corners.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap output = Bitmap.createBitmap(width, height, config);;

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        // Clears to fully transparent, so pixels outside the oval stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setAntiAlias(true);

        // The float overload of drawOval exists only from Lollipop; earlier versions use the RectF
        // form with the same bounds.
        if (AndroidVersions.isAtLeastLollipop()) {
            canvas.drawOval(0, 0, width, height, paint);
        } else {
            canvas.drawOval(new RectF(0, 0, width, height), paint);
        }

        // SRC_IN keeps the bitmap only where the oval was drawn, which masks it to a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int left = bitmap.getWidth();
        int top = bitmap.getHeight();

        // The smaller source-to-output ratio gives the largest centered region with the output's
        // aspect ratio that fits inside the source. Example: a 400x300 source into 100x100 gives
        // scale 3, offsets 150, and a source rect from 50,0 to 350,300.
        float scale = Math.min((float) left / width, (float) top / height);

        int leftOffset = (int) (width * scale / 2);
        int topOffset = (int) (height * scale / 2);

        int centerX = left / 2;
        int centerY = top / 2;

        Rect srcRect = new Rect(centerX - leftOffset, centerY - topOffset, centerX + leftOffset, centerY + topOffset);
        RectF dstRect = new RectF(0, 0, width, height);

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        return output;
    }

    public static int getMinDimension(byte[] imageData) {
        final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no bitmap is allocated and only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bitmapFactoryOptions);

        return Math.min(bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
    }

    public static Drawable rotateDrawable(Resources resources, int resId, float rotationAngle) {
        Bitmap inputBitmap = BitmapFactory.decodeResource(resources, resId);

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), config);

        Canvas canvas = new Canvas(outputBitmap);
        // Rotating the canvas about the image center keeps the output at the input size. Corners
        // that rotate outside it are cut off.
        canvas.rotate(rotationAngle, inputBitmap.getWidth() / 2, inputBitmap.getHeight() / 2);

        canvas.drawBitmap(inputBitmap, 0, 0, null);

        return new BitmapDrawable(resources, outputBitmap);
    }
}
