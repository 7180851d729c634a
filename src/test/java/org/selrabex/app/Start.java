/*
 * Runs the app's launcher screen once under Robolectric, after starting the portal server. It
 * finds that screen through the package manager, so the test follows whichever activity the
 * manifest marks as launcher. It prints every visible non-empty text on the screen and saves a PNG
 * of the whole window to target.
 */
package org.selrabex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the portal stand-in, launches the manifest's LAUNCHER activity under
 * Robolectric, prints the texts on its screen and saves target/start.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Native graphics mode makes draw fill the bitmap with real pixels rather than leaving it
     * blank.
     */
    @Test
    public void start() throws Exception {
        Portal.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ImageView slide = activity.findViewById(R.id.carousel_slide_image);
        // The result is ignored, so the picture is still saved after the 10 s limit even if the
        // slide image never arrives.
        Portal.idleUntil(() -> slide.getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName() + " ==");
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    /**
     * Walks the view tree depth-first. A view that is INVISIBLE or GONE is skipped together with
     * all its children, and buttons and edit fields print too, as they are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
