/*
 * Checks application start-up and the splash screen. The first test reads what AppApplication sets
 * up when Robolectric creates it: a device code kept in preferences and sent with public requests,
 * the LitePal database, the cache, and the context of the IM cache. splash builds StartGen and
 * advances the main looper three seconds. With no stored login the splash finishes toward
 * ManageUserLoginGen; after loggedIn it logs the manager in again and opens DefaultGen.
 */
package com.brisaza.SenseCMS.Gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brisaza.SenseCMS.AppApplication;
import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Gen.Manage.ManageUserLoginGen;
import com.brisaza.SenseCMS.config.YunXinCache;
import com.brisaza.SenseCMS.config.preference.Preferences;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sense.support.v1.Tools.ACache;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.DeviceUtils;

public class StartGenTest extends AppTestBase {

    @Test
    public void applicationSetsUpDatabaseCacheDeviceInfoImAndDeviceCode() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        assertSame(app, AppApplication.instance()); // whatever the brand
        // The code stored under "viadirial" must equal what DeviceUtils computes and what
        // attachForPublic adds as device_code.
        String code = app.getSharedPreferences("viadirial", 0).getString("viadirial", null);
        assertEquals(new DeviceUtils(app).getDeviceCode(), code);
        HashMap<String, Object> post = new HashMap<>();
        DeviceInfoHelper.getInstance().attachForPublic(post);
        assertEquals(code, post.get("device_code"));
        assertNotNull(Connector.getDatabase());
        // A put followed by a get in the "probe" group shows the cache reads back what it stores.
        ACache.getInstance().put("probe", "k", "v");
        assertEquals("v", ACache.getInstance().getAsString("probe", "k"));
        assertEquals(app, YunXinCache.getContext());
    }

    private static StartGen splash() {
        StartGen gen = Robolectric.buildActivity(StartGen.class).setup().get();
        // Three seconds of main-looper time lets the splash's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return gen;
    }

    @Test
    public void firstStartGoesToLoginAndStoredManagerLogsInAgain() throws Exception {
        StartGen gen = splash();
        assertTrue(gen.isFinishing());
        next(gen, ManageUserLoginGen.class);

        loggedIn("editor");
        StartGen again = splash();
        // With a stored manager, moving on waits on the login, so the test polls for finishing
        // instead of asserting it at once.
        waitFor(again::isFinishing);
        next(again, DefaultGen.class);
        // The login stores the IM account as "im_" plus the user name, marks the IM cache LOGIN
        // and binds the push alias, which is seen in the GetuiPush log.
        assertEquals("im_editor", Preferences.getUserAccount());
        assertEquals("LOGIN", YunXinCache.getLogin());
        assertTrue(ShadowLog.getLogsForTag("GetuiPush").stream().anyMatch(l -> l.msg.equals("bindAlias SensCMS")));
    }
}
