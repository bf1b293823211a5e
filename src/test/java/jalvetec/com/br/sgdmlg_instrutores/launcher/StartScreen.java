/*
 * Starts the app once under Robolectric on a 360 by 640 dp extra-high-density screen, with native
 * graphics so that drawing the decor view gives real pixels. show() finds the launcher activity
 * from the manifest, starts it through start(), then prints and saves its screen through
 * show(Activity, File). When the login property is set, it fills the login fields by resource name
 * and presses the button. It then pumps the main looper until a next activity is requested or the
 * wait runs out, and saves the resulting screen as another PNG.
 */
package jalvetec.com.br.sgdmlg_instrutores.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of an app start, under Robolectric: the Application is created from the manifest,
 * the manifest's launcher activity is started as Android would, its screen is printed and saved as PNG.
 * With -Dlogin=.. -Dsenha=.. it types them, presses the login button and shows the screen that opens.
 * Not picked up by `mvn test` (name does not end in Test); run by RunApp / `mvn exec:exec@run-app`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void show() throws Exception {
        // The screens.dir system property picks the output folder; target/screens is used when the
        // property is absent.
        File out = new File(System.getProperty("screens.dir", "target/screens"));
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before start, so permission checks in the started activity report these as
        // granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE);
        // Null when the manifest declares no launcher activity, and the next assertion turns that
        // into a readable failure.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest has a launcher activity", launch);
        Activity a = start(launch);
        show(a, new File(out, "start.png"));

        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            ((EditText) a.findViewById(id("edtLogin"))).setText(login);
            ((EditText) a.findViewById(id("edtSenha"))).setText(System.getProperty("senha", ""));
            a.findViewById(id("btnLogin")).performClick();
            Intent next = null;
            // Up to 300 rounds of idling, checking and a 100 ms sleep, which is at most about 30
            // seconds of sleep; the sleep gives real time to work that runs off the main looper.
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(100);
                }
            }
            // When no activity has started, the login screen itself is saved, showing whatever it
            // displays after the attempt.
            if (next == null) {
                System.out.println("=== no screen opened; the login screen now shows:");
                show(a, new File(out, "login.png"));
            } else {
                show(start(next), new File(out, "next.png"));
            }
        }
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Looks the id up by name in the app's package; a name that is not present gives 0, and
        // findViewById finds no view for it.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, with the
        // intent passed in so that its extras are seen.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the activity posted while starting, so the screen is complete before it is
        // dumped or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void show(Activity a, File png) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("=== screen: " + a.getClass().getName() + " title=\"" + a.getTitle() + "\"");
        System.out.print(ViewDump.dump(root));
        // A dialog lives in its own window outside the activity's decor view, so the latest one is
        // dumped separately, and only while it is still showing.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("=== dialog window");
            System.out.print(ViewDump.dump(d.getWindow().getDecorView()));
        }
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of zero.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; a false return fails the
            // run.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("=== saved " + png.getAbsolutePath());
    }
}
