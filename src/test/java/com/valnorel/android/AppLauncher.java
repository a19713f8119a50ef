/*
 * Drives the app screen by screen under Robolectric. launch builds the first intent from system
 * properties; start then creates, resumes and renders each activity and returns it, and the intent
 * that activity started becomes the next one. start prints the visible view tree through print and
 * writes the decor view to a PNG named after the activity class. The chain stops when an activity
 * starts nothing or after five screens.
 */
package com.valnorel.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric: the Application from the manifest, then the LAUNCHER activity
 * (or -Dactivity=class, with optional -Daction, -Ddata and -Dextras=key=value,key=value). Activities that a
 * screen starts are started in turn, as the system would. Prints the texts and ids of the views on screen and
 * writes a PNG of each window into target/. Not part of the test suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            // getLaunchIntentForPackage resolves this package's LAUNCHER activity.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        if (!System.getProperty("action", "").isEmpty()) {
            intent.setAction(System.getProperty("action"));
        }
        if (!System.getProperty("data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        // An empty property splits into one empty pair, which has no '=' and is skipped. "a=b=c"
        // sets a to "b=c", and a pair that starts with '=' is skipped because eq must be above 0.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // getNextStartedActivity returns the next intent the activity started, or null, which ends
        // the loop.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + type.getName() + " " + intent);
        // setup runs create, start, post-create, resume and visible, so the window is laid out
        // before it is printed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Running the main looper's pending tasks lets work that the activity posted finish before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File dir = new File(System.getProperty("launch.out", "target"));
        dir.mkdirs();
        // A window that was never measured falls back to 1080 by 1920 pixels, since createBitmap
        // rejects a zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // There is one file per activity class, so a class reached twice overwrites its earlier
        // image.
        File png = new File(dir, type.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to " + png.getAbsolutePath());
        return activity;
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, such as generated ones, make getResourceEntryName
                // throw, and the numeric id is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
