/*
 * Starts the server replacement once, then opens the app the way a launcher tap would, with its
 * runtime permissions granted. The main looper's clock is advanced so the start screen hands off
 * to the login screen, and that screen is built from the handed-off intent. With native graphics,
 * its window is drawn into a bitmap and saved as a PNG. Its visible texts are then printed in tree
 * order, so a person can check the screen without a device.
 */
package com.qc.singing.host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.singing.activity.AppStartActivity;
import com.qc.singing.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: the server replacement on this machine, then the app from its launcher
 * intent as a device would open it. Writes a PNG of the screen reached (target/start-screen.png) and
 * prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartHost {

    @BeforeClass
    public static void startServer() {
        // The returned handle is not kept: this class only needs the server running while the app
        // starts.
        StubServer.start();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        // installed with its runtime permissions granted, as `adb install -g` would
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(AppStartActivity.class, launcher).setup().get();
        // Moves the looper clock four seconds ahead and runs every post due by then. The start
        // screen's hand-off must fall inside that window, or no intent is recorded and the next
        // line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(start).getNextStartedActivity();
        // Only the class is checked. The intent itself is reused as is, so its extras reach the
        // login screen unchanged.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity reached = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = reached.getWindow().getDecorView();
        // The size comes from the decor view's layout after setup; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws real pixels only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + reached.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        printTexts(root);
    }

    /**
     * Walks the tree depth first and prints a text before the texts of any later siblings. Hidden
     * or empty text views are skipped, but the walk still enters every group.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
