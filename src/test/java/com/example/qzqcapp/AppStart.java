/*
 * Drives the app from its loading screen through up to ten screens that it opens by itself,
 * printing each screen's visible texts and saving a PNG of it. start() builds each activity from
 * the intent the previous one started. It then pumps the main looper until another start appears
 * or about five seconds pass, and hands the decor view to collectTexts and save before moving on.
 */
package com.example.qzqcapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qzqcapp.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.SchoolServer;

/**
 * The start command (README): the host's part. It starts the stand-in school server, launches the
 * launcher activity through the manifest's application, follows the screens the app opens by
 * itself, and prints each screen's name and texts, with a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before any activity, so requests made while the first screen sets up find it
        // listening.
        SchoolServer.start();
        // Granted up front so the screens' checks of these permissions pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // Stops when a screen starts nothing or after the tenth screen, so a cycle of screens
        // cannot run forever.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // The class is loaded by name from the started intent, and the intent itself is passed
            // so the new screen sees its extras; setup() runs it through create, start and resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Up to 50 rounds of 100 ms, about five seconds, ending early once the screen has
            // started another; peeking leaves that intent in place for getNextStartedActivity
            // below.
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100); // the app may wait for the server
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + texts);
            save(root, screen + "-" + activity.getClass().getSimpleName());
            // Consumes the started intent; null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Depth-first walk that skips a hidden view together with its whole subtree and appends each
     * non-empty text on its own indented line, so the printed screen name is followed by its texts
     * in layout order.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(View root, String name) throws Exception {
        // A view not yet laid out has zero size, and a bitmap cannot be created with a zero
        // dimension, so such a screen gets no picture.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is ignored; mkdirs returns false when the directory already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: target/screens/" + name + ".png)");
    }
}
