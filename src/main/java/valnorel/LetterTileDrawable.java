/*
 * Draws a contact avatar: a filled square or circle in a color picked from a key, with the first
 * English letter of the given text upper-cased in the middle, or a bundled bitmap when there is no
 * such letter. The palette, the default and font colors, the letter size ratio, two bitmaps and
 * the typeface are loaded into static fields by the first constructor and shared by every later
 * instance. draw skips hidden or empty bounds and hands off to drawTile, which reads this
 * instance's letter, color key, color index, shape, offset and scale. textPaint and the scratch
 * buffers are static, so drawing from several threads at once would mix their settings.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * A drawable that displays a letter tile to represent a contact image, or a bitmap when
 * no letter can be shown.
 */
public class LetterTileDrawable extends Drawable {
    /**
     * Shared bitmaps decoded once by the first constructor; they stay null until then.
     */
    public static Bitmap defaultBitmap;
    public static Bitmap emptyBitmap;
    /**
     * Letter tile colors
     */
    public static TypedArray tileColors;

    public static int defaultTileColor;
    public static int fontColor;

    /**
     * Letter height as a fraction of the tile's shorter side, read from a fraction resource with
     * base 1.
     */
    public static float letterToTileRatio;

    /**
     * Scratch storage reused on every draw to avoid allocating; static, so shared by all
     * instances.
     */
    public static final char[] letterBuffer = new char[1];

    /**
     * Reused both as the bitmap source rectangle and as the measured text bounds.
     */
    public static final Rect rect = new Rect();
    public static final Paint textPaint = new Paint();

    /**
     * Per-instance paint holding the alpha and color filter set by callers; bitmaps are drawn with
     * it and its alpha is copied onto textPaint.
     */
    public final Paint mPaint;

    public String letter;
    public String colorKey;

    /**
     * Chooses the fallback bitmap through getBitmap, not a palette color.
     */
    public int colorIndex;

    public boolean isCircle = false;

    /**
     * offset is a vertical shift as a fraction of the bounds height, kept within -0.5 to 0.5 by
     * setOffset; scale multiplies both the letter size and the bitmap square.
     */
    public float offset = 0;
    public float scale = 1f;

    public LetterTileDrawable(Context context) {
        final Resources res = context.getResources();
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        // tileColors doubles as the loaded-once flag: every static resource below is set only
        // while it is still null.
        if (tileColors == null) {
            tileColors = res.obtainTypedArray(R.array.letter_tile_colors);
            defaultTileColor = ContextCompat.getColor(context, R.color.letter_tile_default_color);
            fontColor = ContextCompat.getColor(context, R.color.letter_tile_font_color);

            letterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio, 1, 1);

            defaultBitmap = BitmapFactory.decodeResource(res, 2131231061);
            emptyBitmap = BitmapFactory.decodeResource(res, 2131230964);

            // Configure text paint
            Typeface typeface = Typeface.create(res.getString(R.string.letter_tile_letter_font_family), Typeface.NORMAL);
            textPaint.setTypeface(typeface);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }
    }

    /**
     * @return The bitmap for the given type; any type other than 2 gets the default bitmap.
     */
    public static Bitmap getBitmap(int contactType) {
        // Case 1 and the default return the same bitmap, so only 2 changes the result; colorIndex
        // 0 or 5 both give defaultBitmap.
        switch (contactType) {
            case 1:
                return defaultBitmap;
            case 2:
                return emptyBitmap;
            default:
                return defaultBitmap;
        }
    }

    /**
     * Returns whether the character passed in is an English letter.
     *
     * @param c the character in concern.
     * @return True if the passed in character is English letter.
     */
    public static boolean isEnglishLetter(char c) {
        // Only ASCII letters pass; digits and accented or non-Latin first characters fall back to
        // the bitmap.
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
    }

    /**
     * Sets the letter and color key to represent the drawable and color of the tile. The key is
     * used to consistently select the same color from our palette for each drawable.
     *
     * @param letter The character to draw on the tile.
     * @param colorKey The key used to determine color.
     */
    public void setLetterAndColorKey(String letter, String colorKey) {
        this.letter = letter;
        this.colorKey = colorKey;
    }

    /**
     * Scale the drawn bitmap within the drawable's bounds
     *
     * @param bitmap The raw bitmap to be drawn
     * @param bitmapWidth The width of the raw bitmap
     * @param bitmapHeight The height of the raw bitmap
     * @param canvas The canvas to draw on
     */
    public final void drawScaledBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight,
            Canvas canvas) {
        // copyBounds returns a new Rect, so resizing it leaves the drawable's bounds untouched.
        // The half-side is scale times half the shorter side: for 200x100 bounds and scale 1 it is
        // 50, giving a 100x100 square centered on the bounds, then moved down by offset times the
        // height, so offset 0.1 shifts it 10 pixels.
        Rect destRect = copyBounds();
        int availableSquareSize = (int) (scale * Math.min(destRect.width(), destRect.height()) / 2);
        destRect.set(destRect.centerX() - availableSquareSize,
                (int) (destRect.centerY() - availableSquareSize + (offset
                        * destRect.height())),
                destRect.centerX()
                        + availableSquareSize,
                (int) (destRect.centerY() +
                        availableSquareSize + (offset
                        * destRect.height())));

        // The whole bitmap is the source and is stretched into the square whatever its aspect
        // ratio.
        rect.set(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawBitmap(bitmap, rect, destRect, mPaint);
    }

    /**
     * Draw the tile with the correct background color and letter (or scaled bitmap).
     *
     * @param canvas The canvas to draw on
     */
    public final void drawTile(Canvas canvas) {
        // textPaint first paints the background in the key's color with the caller's alpha, and is
        // switched to the font color only for the letter.
        textPaint.setColor(getTileColor(colorKey));
        textPaint.setAlpha(mPaint.getAlpha());
        final Rect bounds = getBounds();
        final int minDimension = Math.min(bounds.width(), bounds.height());

        if (isCircle) {
            // minDimension / 2 is integer division, so an odd side of 101 gives a radius of 50.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), minDimension / 2, textPaint);
        } else {
            canvas.drawRect(bounds, textPaint);
        }

        // A non-null letter must be non-empty, since charAt(0) throws on an empty string.
        if (letter != null && isEnglishLetter(letter.charAt(0))) {
            letterBuffer[0] = Character.toUpperCase(letter.charAt(0));
            // Text size follows the shorter side: with a ratio of 0.5, scale 1 and a 100-pixel
            // side the text is 50 pixels.
            textPaint.setTextSize(scale * letterToTileRatio * minDimension);
            // The measured bounds are used only for their height; adding half of it to the center
            // y puts the baseline where the glyph sits vertically centered, before the offset
            // shift.
            textPaint.getTextBounds(letterBuffer, 0, 1, rect);
            textPaint.setColor(fontColor);
            canvas.drawText(letterBuffer, 0, 1, bounds.centerX(),
                    bounds.centerY() + (offset * bounds.height()) + rect.height() / 2, textPaint);
        } else {
            // No valid letter: draw the bitmap for the color index instead.
            final Bitmap bitmap = getBitmap(colorIndex);
            drawScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), canvas);
        }
    }

    /**
     * Sets whether the tile background is a circle or a square.
     *
     * @param circle The boolean to decide whether it should draw a circle or square background
     */
    public void setCircular(boolean circle) {
        isCircle = circle;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Nothing is drawn while hidden or when the bounds have no area.
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }
        drawTile(canvas);
    }

    /**
     * Set the color index of the default image
     *
     * @param colorIndex the index of the color to be used for the default avatar
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is kept on mPaint and copied onto textPaint at each draw, so it reaches both the
        // bitmap and the background.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only bitmaps, since textPaint never receives it.
        mPaint.setColorFilter(colorFilter);
    }

    /**
     * Get the letter tile's color given a key. If key is null or empty, then return default color.
     *
     * @param key to generate the color, typically the display name
     * @return the tile color
     */
    public final int getTileColor(String key) {
        if (TextUtils.isEmpty(key)) {
            return defaultTileColor;
        }
        // String.hashCode is fixed for a given string, so one key always maps to the same entry; a
        // key hashing to -23 with 8 palette entries gives index 23 % 8 = 7.
        final int rawColor = key.hashCode();
        final int colorIndex = Math.abs(rawColor) % tileColors.length();
        // The default color is returned when the palette entry holds no color.
        return tileColors.getColor(colorIndex, defaultTileColor);
    }

    /**
     * Sets a vertical offset, as a fraction of the height, for the letter or bitmap.
     *
     * @param offset must be in range from -0,5 to 0,5
     */
    public void setOffset(float offset) {
        // Both ends are inclusive, so exactly -0.5 and 0.5 are accepted.
        if (offset < -0.5f || offset > 0.5f) {
            throw new IllegalArgumentException("Offset value should be in range of (-0,5;0,5)");
        }
        this.offset = offset;
    }

    /**
     * Sets the scale of the letter or bitmap within the bounds.
     *
     * @param scale the scale factor
     */
    public void setScale(float scale) {
        // No range check; scale 1 fills the shorter side with the bitmap square, and 0.5 gives
        // half of it.
        this.scale = scale;
    }
}
