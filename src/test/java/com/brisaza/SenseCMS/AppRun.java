package com.brisaza.SenseCMS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;

/**
 * Starts the app as its host does, under Robolectric: the CMS stand-in, the Application, the launcher activity;
 * follows the screens it starts, printing each and saving a PNG under target/screens/. With -Dmanager and
 * -Dpassword it logs in on the login screen. Run: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private final File dir = new File("target/screens");

    @Test
    public void run() throws Exception {
        CmsServer.start();
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int n = 0;
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String name = screen.getClass().getSimpleName();
            System.out.println("screen " + ++n + ": " + name);
            save(screen.getWindow().getDecorView(), n + "-" + name, View.MeasureSpec.EXACTLY);
            settle(Duration.ofSeconds(3));
            if (!screen.isFinishing()) {
                save(screen.getWindow().getDecorView(), n + "-" + name, View.MeasureSpec.EXACTLY);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog on " + name);
                    save(dialog.getWindow().getDecorView(), n + "-" + name + "-dialog", View.MeasureSpec.AT_MOST);
                }
                if (name.equals("ManageUserLoginGen") && System.getProperty("manager") != null) {
                    ((TextView) screen.findViewById(R.id.et_manage_user_name)).setText(System.getProperty("manager"));
                    ((TextView) screen.findViewById(R.id.et_manage_user_pass)).setText(System.getProperty("password", ""));
                    System.out.println("  login as " + System.getProperty("manager"));
                    screen.findViewById(R.id.btn_login).performClick();
                    settle(Duration.ofSeconds(5));
                    if (ShadowToast.getTextOfLatestToast() != null) {
                        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                    }
                }
            }
            // the latest started screen; a permission request (no component) is no screen
            do {
                intent = shadowOf(screen).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
            shadowOf(app).clearNextStartedActivities();
        }
        System.out.println("PNGs in " + dir.getAbsolutePath());
    }

    /** Lets the main looper and the worker threads run for the given time. */
    private static void settle(Duration time) throws InterruptedException {
        for (long i = 0; i < time.toMillis() / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Draws the view 480 px wide and 800 px high (or at most, for a dialog) into target/screens/name.png. */
    private void save(View view, String name, int heightMode) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, heightMode));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
