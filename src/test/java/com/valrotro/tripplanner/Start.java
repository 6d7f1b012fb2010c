/*
 * The test opens the launcher activity and then, one at a time, each activity the launcher starts,
 * idling the main looper until that activity finishes. At the end it shows the launcher again.
 * show is called once per opened activity and once more at the end, and each call prints the
 * visible texts and progress bars found by the recursive print walk.
 */
package com.valrotro.tripplanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: Robolectric plays the device. It opens the manifest's launcher
 * activity, follows the screens it starts until they finish, and for each screen prints the texts
 * it shows and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Counts the screens written; it is incremented before use, so the first file is screen-1.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(intent);
        // Only activities started by the launcher are followed; activities that those screens
        // start themselves are not asked for.
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            Activity screen = open(next);
            // The wait has no limit, so a screen that never finishes keeps the test running.
            while (!screen.isFinishing()) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The last picture shows the launcher as it stands after the other screens have finished.
        show(launcher);
    }

    private Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent returns null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // views are laid out before they are drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // The decor view must already have a size, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder, so that folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + ++screens + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print(View view) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) {
            return;
        }
        // TextView is checked first, so TextView subclasses such as buttons print their text. An
        // empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            // Printed as progress over max, for example [40/100].
            System.out.println("[" + bar.getProgress() + "/" + bar.getMax() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
