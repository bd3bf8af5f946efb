/*
 * Base for screen tests. It starts the CMS server before each test class and offers three helpers.
 * One pumps the main looper until a condition holds. One logs a manager in against that server and
 * stores what a finished login leaves in shared preferences. One builds the activity that an
 * earlier one started. Subclasses call loggedIn before building screens that need a manager and a
 * site. They call waitFor after any step whose reply is delivered on the main looper.
 */
package com.brisaza.SenseCMS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brisaza.SenseCMS.Gen.Manage.ManageUserConfig;
import com.brisaza.SenseCMS.util.SharePrefUtil;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cms.CmsServer;
import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Product.ProductConfig;
import sense.support.v1.DataProvider.Site.Site;

/** Screens under the app's own AppApplication, against the running CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by all tests of the class; tests read its port and edit its data and files maps.
     */
    protected static CmsServer cms;

    @BeforeClass
    public static void startCms() throws Exception {
        cms = CmsServer.start();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 000 ms; a condition that is already true returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Replies posted by worker threads reach the main looper and only run when it is idled
            // here; the 10 ms sleep gives those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever was posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves what a successful login leaves: the stored manager, auto-login flag 1, the product config. */
    protected static ManageUser loggedIn(String name) throws Exception {
        // A one-element array lets the anonymous handler hand the user back to this method.
        final ManageUser[] result = new ManageUser[1];
        ManageUser manageUser = new ManageUser();
        manageUser.setManageUserName(name);
        // The password is sent as the MD5 hex of "123456", the form the login request carries.
        manageUser.setManageUserPass(sense.support.v1.Tools.FormatObject.MD5("123456"));
        // dispatchMessage is overridden so that any message, whatever its what code, stores its
        // obj; it runs only when waitFor idles the main looper.
        ManageUserData data = new ManageUserData(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                result[0] = (ManageUser) msg.obj;
            }
        });
        Site site = new Site();
        site.setSiteId(1);
        // Points the request at the local server's port.
        site.setSiteUrl("http://127.0.0.1:" + cms.port);
        data.setSite(site);
        data.setManageUser(manageUser);
        data.RequestFromHttp(sense.support.v1.DataProvider.Manage.ManageUserDataOperateType.Login);
        waitFor(() -> result[0] != null);
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Only after the reply has arrived is the returned user stored, together with auto-login
        // flag 1 and the product config under "product_config".
        data.SaveManageUserToSharedPreferences(context, result[0]);
        new ManageUserConfig(context).setAutoLoginFlagFromSharedPreferences(1);
        ProductConfig pc = new ProductConfig();
        pc.setSiteId(1);
        pc.setSiteUrl("http://127.0.0.1:" + cms.port);
        SharePrefUtil.put(context, "product_config", new Gson().toJson(pc));
        return result[0];
    }

    /** The activity the given one started last, built and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent fails with "started null"; otherwise the started class must equal the
        // requested type exactly.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        // setup() drives create, start and resume, so the returned activity is visible.
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }
}
