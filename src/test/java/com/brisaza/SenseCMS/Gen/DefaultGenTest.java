/*
 * Exercises the main tabbed screen as a logged-in editor. It covers the first-launch agreement
 * dialog, tab switching and the back key, the update check against the CMS server, and recreation
 * from saved state. The update check is observed through the server's files map and its
 * client_apps data. The test edits that data and restores it afterwards.
 */
package com.brisaza.SenseCMS.Gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;

import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Plugins.CommonDialog;
import com.brisaza.SenseCMS.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DefaultGenTest extends AppTestBase {

    @Test
    public void tabsAgreementOnceBackAndUpdateCheck() throws Exception {
        // The screen starts from the stored manager and product config that loggedIn leaves.
        loggedIn("editor");
        String apk = "/upload/app/SenseCMS.apk"; // the stand-in keeps it when it answers the update check
        // Removing the apk first lets the wait below prove that this launch's update check reached
        // the server.
        cms.files.remove(apk);
        ActivityController<DefaultGen> controller = Robolectric.buildActivity(DefaultGen.class).setup();
        DefaultGen gen = controller.get();
        // The agreement dialog shown on first launch is the latest dialog.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof CommonDialog && agreement.isShowing());
        agreement.findViewById(R.id.common_dialog_positive).performClick();
        assertFalse(agreement.isShowing());

        // item_3 is the third tab, fragment index 2.
        gen.findViewById(R.id.item_3).performClick();
        // Fragment changes are committed asynchronously, so the test waits for the fragment to be
        // added.
        waitFor(() -> gen.fragments.get(2).isAdded());
        assertTrue(gen.fragments.get(0).isHidden() && !gen.fragments.get(2).isHidden());
        // Back on a tab other than the first is consumed and returns to tab 0 without a toast.
        assertTrue(gen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> !gen.fragments.get(0).isHidden());
        assertTrue(gen.fragments.get(2).isHidden());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Back on the first tab shows the "再按一次退出程序" toast but does not finish the activity.
        gen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(gen.isFinishing());

        // the check was answered with the shipped version; on a second launch (no agreement) a newer one asks
        waitFor(() -> cms.files.containsKey(apk));
        JsonObject app = cms.data.getAsJsonArray("client_apps").get(0).getAsJsonObject();
        // A VersionCode above the one the server answered with makes the second launch offer an
        // update dialog.
        app.addProperty("VersionCode", 119);
        try {
            Robolectric.buildActivity(DefaultGen.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // 118 is restored in finally, even if the wait times out, so later tests see the
            // server's original data.
            app.addProperty("VersionCode", 118);
        }
        // one agreement dialog (first launch), one update dialog (second launch)
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonDialog).count());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());

        // recreated with saved state (rotation): the tabs switch again, old fragments gone
        DefaultGen again = controller.recreate().get();
        again.findViewById(R.id.item_3).performClick();
        waitFor(() -> again.fragments.get(2).isAdded());
        // Two BaseFragments remain: the first tab and the third tab just opened. Fragments kept
        // from the saved state alongside new ones would raise the count.
        assertEquals(2, again.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof BaseFragment).count());
    }
}
