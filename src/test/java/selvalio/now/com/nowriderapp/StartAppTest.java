/*
 * Resolves the launch activity from the package manager instead of naming one, so the test follows
 * whatever the manifest declares, then builds it under Robolectric with native graphics after
 * TestServer.start() has pointed the app at the local server. The two assertions come last, so the
 * printout and the PNG are produced even when they fail.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, with the stand-in server running: prints the texts on the
 * first screen and saves it as target/start-screen.png. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsLoginScreen() throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which
        // would end the test here with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        View root = screen.getWindow().getDecorView();

        List<String> texts = TestServer.texts(root);
        System.out.println("Screen " + launcher.getSimpleName() + ": " + texts);

        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());

        // The launcher class must be loginactivty, and some view must show exactly "Log in".
        assertEquals(loginactivty.class, launcher);
        assertTrue(texts.contains("Log in"));
    }
}
