/*
 * Runs AppAutoUpdate.CheckAndUpdate against a CmsServer started once for the class, editing its
 * first client_apps record to announce a newer version. check builds the updater with the dialog
 * texts and an apk cache directory, waits until the main looper has work, and returns the newest
 * AlertDialog. restore resets the fields the two tests change after each one, because both share
 * the record. One test follows the update button to a downloaded package and an install intent.
 * The other marks the update forced and presses the exit button, which finishes the activity and
 * kills the process.
 */
package sense.support.v1.Tools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppAutoUpdateTest {

    /**
     * Static because the server, and this record in its data, are set up once in startCms and
     * shared by all tests.
     */
    private static JsonObject record;
    private Activity activity;
    private File dir;

    @BeforeClass
    public static void startCms() throws Exception {
        record = CmsServer.start().data.getAsJsonArray("client_apps").get(0).getAsJsonObject();
    }

    @Before
    public void setUp() {
        DeviceInfoHelper.getInstance().mangeInit(RuntimeEnvironment.getApplication(), "key", "secret", "1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package is downloaded into this cache subdirectory and read back as SenseCMS.apk.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk");
    }

    @After
    public void restore() {
        // Resets the fields both tests change: version 118 / 1.1.8, not forced, and no title.
        record.addProperty("VersionCode", 118);
        record.addProperty("VersionName", "1.1.8");
        record.addProperty("ForceUpdateApp", 0);
        record.addProperty("ShowVersionTitle", "");
    }

    /**
     * Polls every 10 ms for up to 10 seconds, failing with "timed out". It then runs the main
     * looper's queued work, so callbacks posted from background threads take effect.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    private AlertDialog check() throws InterruptedException {
        new AppAutoUpdate(activity, "http://127.0.0.1:18080", dir.getPath(), "发现新版本", "是否更新？", "更新", "取消", "取消并退出")
                .CheckAndUpdate();
        // The version check runs off the main thread; work posted to the main looper marks that
        // the result has arrived, and waitFor's idle then shows the dialog.
        waitFor(() -> !shadowOf(getMainLooper()).isIdle());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        record.addProperty("VersionCode", 119);
        record.addProperty("VersionName", "1.1.9");
        record.addProperty("ShowVersionTitle", "1.1.9 上线了");
        AlertDialog dialog = check();
        // A ShowVersionTitle replaces the default title; the forced test has none and gets 发现新版本.
        assertEquals("1.1.9 上线了", shadowOf(dialog).getTitle().toString());
        assertEquals("是否更新？", shadowOf(dialog).getMessage().toString());
        // An update that is not forced offers a plain cancel.
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs in the background. Each poll idles the looper so the install start,
        // posted back to it, can happen.
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File apk = new File(dir, "SenseCMS.apk");
        // The install intent points at the downloaded file.
        assertEquals(apk.getPath(), intent.getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            // The downloaded package carries version.txt naming the package, version and code,
            // which shows the 1.1.9 build was fetched.
            assertEquals("com.brisaza.SenseCMS 1.1.9 (119)", new BufferedReader(new InputStreamReader(
                    zip.getInputStream(zip.getEntry("version.txt")), "UTF-8")).readLine());
        }
    }

    @Test
    public void forcedUpdateOffersCancelAndExit() throws Exception {
        // Version 120 is above 118, and ForceUpdateApp 1 makes the update forced.
        record.addProperty("VersionCode", 120);
        record.addProperty("ForceUpdateApp", 1);
        AlertDialog dialog = check();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // A forced dialog cannot be dismissed without choosing a button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("取消并退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exiting also kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
