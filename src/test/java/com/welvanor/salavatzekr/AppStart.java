/*
 * Drives one launch of the app under Robolectric with native drawing on a 360x640dp xhdpi screen.
 * start runs the splash, takes the intent it fires, builds the home screen from that intent, and
 * then has save render each window's decor view to a PNG. The server field set here is the one
 * AppTestBase stops after the run.
 */
package com.welvanor.salavatzekr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welvanor.salavatzekr.Activities.HomeActivity;
import com.welvanor.salavatzekr.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import standin.StandInServer;

/**
 * The app's start, not a test (surefire runs it only when named): installs the signed package,
 * starts the stand-in server with the example data, launches the launcher activity, follows it to
 * the home screen and saves a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Uses the shipped example data folder rather than startServer's temporary one, so there
        // is no wait-and-retry: a port held elsewhere fails the run at once.
        server = StandInServer.start(Paths.get("stubs/server/data"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash.getWindow().getDecorView(), "1-splash");
        // Idles the main looper for up to 20 seconds until the splash launches its successor, and
        // returns a parcel-copied intent.
        Intent next = nextStarted(splash);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Runs tasks queued during setup, so anything the home screen posts, such as a dialog, is
        // in place before the screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(home.getWindow().getDecorView(), "2-home");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is saved only while it is still up, so one already dismissed produces
        // no file.
        if (dialog != null && dialog.isShowing()) save(dialog.getWindow().getDecorView(), "3-home-dialog");
    }

    private static void save(View view, String name) throws Exception {
        // Relies on the view being laid out already: at xhdpi, 360x640dp gives a 720x1280 bitmap,
        // and a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
