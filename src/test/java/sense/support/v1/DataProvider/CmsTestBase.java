package sense.support.v1.DataProvider;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cms.CmsServer;
import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Manage.ManageUserDataOperateType;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.ACache;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.FormatObject;

/** The data classes against the running CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class CmsTestBase {

    protected static CmsServer cms;
    protected Context context;

    @BeforeClass
    public static void startCms() throws Exception {
        cms = CmsServer.start();
    }

    @Before
    public void setUpDevice() {
        context = RuntimeEnvironment.getApplication();
        DeviceInfoHelper.getInstance().mangeInit(context, "key", "secret", "1");
        ACache.getInstance().init(context);
    }

    protected static Site site(int siteId) {
        Site site = new Site();
        site.setSiteId(siteId);
        site.setSiteUrl("http://127.0.0.1:18080");
        return site;
    }

    /** Logs in through ManageUserData and returns the message (what = result code, obj = ManageUser). */
    protected static Message login(String name, String pass, ManageUserDataOperateType type) {
        ManageUser manageUser = new ManageUser();
        manageUser.setManageUserName(name);
        manageUser.setManageUserPass(pass.isEmpty() ? "" : FormatObject.MD5(pass));
        Capture capture = new Capture();
        ManageUserData data = new ManageUserData(capture);
        data.setSite(site(1));
        data.setManageUser(manageUser);
        data.RequestFromHttp(type);
        return capture.await(1).get(0);
    }

    /** Logs in and stores the manager as the login screen does. */
    protected ManageUser loginAndStore(String name) {
        ManageUser manageUser = (ManageUser) login(name, "123456", ManageUserDataOperateType.Login).obj;
        new ManageUserData(null).SaveManageUserToSharedPreferences(context, manageUser);
        return manageUser;
    }

    /** Records what a data class sends on the main looper. */
    protected static class Capture extends Handler {
        final List<Message> messages = new ArrayList<>();

        public Capture() {
            super(Looper.getMainLooper());
        }

        @Override
        public void dispatchMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }

        /** Runs the main looper until count messages came (at most 10 s). */
        public List<Message> await(int count) {
            long end = System.currentTimeMillis() + 10000;
            while (messages.size() < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            if (messages.size() < count) {
                throw new AssertionError("got " + messages.size() + " of " + count + " messages");
            }
            return messages;
        }
    }
}
