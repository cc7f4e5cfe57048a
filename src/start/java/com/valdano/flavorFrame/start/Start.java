/*
 * main runs the nested Host class through JUnitCore, prints any failure traces and exits with 0 on
 * success or 1 otherwise. Host's single test builds MainActivity, takes the intent it started and
 * uses it to build MenuActivity, lets the main looper run for two seconds of simulated time, then
 * walks the view tree to print visible texts and draws the decor view into a bitmap saved as PNG.
 */
package com.valdano.flavorFrame.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdano.flavorFrame.MainActivity;
import com.valdano.flavorFrame.MenuActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mediastore.MediaStoreProvider;

/**
 * The start: launches the app in its Robolectric host as a user would, follows MainActivity to
 * MenuActivity, prints the texts on that screen and writes a screenshot to target/start/menu.png.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            // Registers MediaStoreProvider under the media authority so content resolver calls to
            // that authority are answered during the run.
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(main).getNextStartedActivity();
            System.out.println("MainActivity started " + next.getComponent().getShortClassName()
                    + (main.isFinishing() ? " and finished" : ""));

            // Building MenuActivity with the exact intent MainActivity started keeps any extras it
            // carried.
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
            // Advances the main looper's clock by two seconds, running delayed tasks posted within
            // that time before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = menu.getWindow().getDecorView();
            System.out.println("Texts on screen:");
            print_texts(root);

            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File("target/start/menu.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        }

        private static void print_texts(View view) {
            // isShown is false when this view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown())
                return;
            // Buttons and other TextView subclasses are printed too; fully transparent ones are
            // skipped.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getAlpha() > 0)
                System.out.println("  " + ((TextView) view).getText());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    print_texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
