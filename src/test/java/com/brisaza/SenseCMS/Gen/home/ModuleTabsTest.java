/*
 * Exercises the three module tabs of DefaultGen against the CMS server data. Each test logs in as
 * "editor" and builds DefaultGen, and closeMainScreen tears it down again. tab selects a tab
 * through the bottom bar, waits for the fragment's module list to get an adapter, and lays it out
 * at 1080×1920 so RecyclerView creates its rows; rows, titles, cell and common then read the
 * rendered rows and cells. Taps are stored as ModClick rows per user, module and tab, which count
 * and clicks read back from LitePal. A tab's common row lists its tapped modules, most tapped
 * first.
 */
package com.brisaza.SenseCMS.Gen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppApplication;
import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Control.DefaultBottomBar;
import com.brisaza.SenseCMS.Gen.BaseFragment;
import com.brisaza.SenseCMS.Gen.DefaultGen;
import com.brisaza.SenseCMS.Gen.DocumentNews.DocumentNewsManageGen;
import com.brisaza.SenseCMS.Gen.EmptyManageFragment;
import com.brisaza.SenseCMS.Gen.MeetingSignIn.MeetingSignInGen;
import com.brisaza.SenseCMS.Gen.WebViewManageGen;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.model.ModClick;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The module tabs of DefaultGen and the modules they open, against the CMS stand-in. */
public class ModuleTabsTest extends AppTestBase {
    /**
     * Position i holds the module list id of tab i; tab and the recreate test index this array
     * with the tab number, so the order matters.
     */
    private static final int[] LISTS = {R.id.rv_mod_main, R.id.rv_mod_cooperation, R.id.rv_mod_data_statistics};
    /**
     * Icon bytes, decoded from Base64 and served at the first module's upload path in the first
     * test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    /**
     * Kept so that closeMainScreen can take the activity through pause, stop and destroy.
     */
    private ActivityController<DefaultGen> controller;
    private DefaultGen gen;

    @Before
    public void openMainScreen() throws Exception {
        loggedIn("editor");
        controller = Robolectric.buildActivity(DefaultGen.class).setup();
        gen = controller.get();
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy(); // the tabs leave the EventBus
    }

    /** Selects the tab and waits for its module list; the RecyclerView laid out at a phone's size. */
    private RecyclerView tab(int index) throws Exception {
        ((DefaultBottomBar) gen.findViewById(R.id.bottom_bar_common)).selectTab(index);
        // gen.fragments is indexed by tab, matching the bottom bar's index.
        BaseFragment fragment = gen.fragments.get(index);
        // The fragment's view and the list's adapter may appear only after selection and loading,
        // so both are polled for before use.
        waitFor(() -> fragment.rootView != null && ((RecyclerView) fragment.rootView.findViewById(LISTS[index])).getAdapter() != null);
        return laidOut(fragment.rootView.findViewById(LISTS[index]));
    }

    /**
     * A RecyclerView creates its child views only during layout, so without measure and layout
     * getChildAt would find nothing. An exact 1080×1920 gives a phone-sized screen.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Per row of a module list: "section|description|cell titles". */
    private static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A section whose grid has no cells ends with an empty last field, as in "采编|稿件与会议|".
            rows.add(text(row, R.id.tv_mod_item_class_name) + "|" + text(row, R.id.tv_mod_item_class_des) + "|"
                    + titles((RecyclerView) row.findViewById(R.id.rv_mod_item)));
        }
        return rows;
    }

    private static String titles(RecyclerView grid) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Titles are joined by commas without spaces, as in "审批,任务".
            s.append(i == 0 ? "" : ",").append(text(grid.getChildAt(i), R.id.tv_mod_item_title));
        }
        return s.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View cell(RecyclerView list, int row, int column) {
        // Cells live in the row's nested rv_mod_item grid; column is the child index within that
        // grid.
        return ((RecyclerView) list.getChildAt(row).findViewById(R.id.rv_mod_item)).getChildAt(column);
    }

    private RecyclerView common(int tab) {
        // The row is laid out only once it has an adapter. With no adapter it is returned as is,
        // so a test can assert that an empty row has none.
        RecyclerView rv = gen.fragments.get(tab).rootView.findViewById(R.id.rv_mod_common);
        return rv.getAdapter() == null ? rv : laidOut(rv);
    }

    private Intent started() {
        return shadowOf(gen).getNextStartedActivity();
    }

    private static int count(int modId, int tab) {
        // Only the first matching row is read, and no row means 0 taps. Ids are passed as strings,
        // matching the where arguments.
        List<ModClick> rows = DataSupport.where("ManageClientModId = ? AND tab_index = ?", "" + modId, "" + tab).find(ModClick.class);
        return rows.isEmpty() ? 0 : rows.get(0).getCount();
    }

    @Test
    public void eachTabShowsItsSectionsAndCellsAndHomeSetsTheCurrentSite() throws Exception {
        cms.files.put("/upload/mod/1.png", Base64.getDecoder().decode(PNG)); // the icon of 文档管理
        RecyclerView home = tab(0);
        ImageView icon = cell(home, 0, 0).findViewById(R.id.iv_mod_item_icon);
        // The icon loads asynchronously from the server. The file is removed afterwards, which
        // leaves cms.files as it was.
        waitFor(() -> icon.getDrawable() != null);
        cms.files.remove("/upload/mod/1.png");
        // Home has two sections, with three cells in the first and two in the second.
        assertEquals(Arrays.asList("采编|稿件与会议|文档管理,会议签到,通知公告", "直播|直播与活动|直播管理,活动报名"), rows(home));
        // The first section's grid has four columns.
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) home.getChildAt(0).findViewById(R.id.rv_mod_item)).getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("协同办公|任务、审批与通讯录|任务,审批,通讯录"), rows(tab(1)));
        assertEquals(Arrays.asList("数据统计|稿件、点击与设备|稿件统计,点击统计,设备统计"), rows(tab(2)));
        AppApplication app = (AppApplication) gen.getApplication();
        // The current site is set after home loads, so the test waits for it; it is site 1.
        waitFor(() -> app.getCurrentSite() != null);
        assertEquals(1, app.getCurrentSite().getSiteId());
    }

    @Test
    public void tapsAreCountedPerTabAndTheCommonRowLeadsWithTheMostTapped() throws Exception {
        tab(0);
        RecyclerView cooperation = tab(1);
        cell(cooperation, 0, 0).performClick(); // 任务 once
        cell(cooperation, 0, 1).performClick(); // 审批 twice
        cell(cooperation, 0, 1).performClick();
        // Module ids are 6 for 任务 and 7 for 审批, both counted in tab 1.
        assertEquals(1, count(6, 1));
        assertEquals(2, count(7, 1));
        assertNull(common(0).getAdapter()); // home's common row stays empty: the clicks count for tab 1 only
        // The common row orders modules by count: 审批 with 2 comes before 任务 with 1.
        assertEquals("审批,任务", titles(common(1)));

        // The intent read here is one of the 审批 taps: WebViewManageGen, named 审批, with a
        // manage_approval URL.
        Intent intent = started();
        assertEquals(WebViewManageGen.class.getName(), intent.getComponent().getClassName());
        assertEquals("审批", intent.getStringExtra("name"));
        assertTrue(intent.getStringExtra("url").contains("mod=manage_approval"));

        // The second entry of the common row is 任务. Tapping it raises its tab 1 count from 1 to 2
        // and opens the task project module.
        common(1).getChildAt(1).performClick(); // the common row opens and counts the same way
        assertEquals(2, count(6, 1));
        assertTrue(started().getStringExtra("url").contains("mod=manage_task_project"));
    }

    /**
     * Saves a ModClick row directly, so a test can seed counts for other users or tabs.
     */
    private static void stored(int user, int modId, int tab, int count) {
        ModClick row = new ModClick();
        row.setUserId(user);
        row.setManageClientModId(modId);
        row.setTab_index(tab);
        row.setCount(count);
        row.saveOrUpdate();
    }

    /** The rows of a module as "user/tab/count", oldest first. */
    private static List<String> clicks(int modId) {
        List<String> rows = new ArrayList<>();
        // Ordering by id puts rows in insertion order, so a row created by a tap comes last.
        for (ModClick c : DataSupport.where("ManageClientModId = ?", "" + modId).order("id").find(ModClick.class)) {
            rows.add(c.getUserId() + "/" + c.getTab_index() + "/" + c.getCount());
        }
        return rows;
    }

    @Test
    public void aTapCountsOnlyThisUsersRowOfThisTab() throws Exception {
        stored(6, 1, 0, 5); // writer (user 6) tapped 文档管理 in tab 0
        stored(1, 1, 1, 3); // editor (user 1) has a row of it in tab 1
        cell(tab(0), 0, 0).performClick(); // editor taps it in the home list
        common(0).getChildAt(0).performClick(); // and in the common row
        // Only the new editor row for tab 0 is created, and it takes both taps. The writer's row
        // and the editor's tab 1 row keep their counts.
        assertEquals(Arrays.asList("6/0/5", "1/1/3", "1/0/2"), clicks(1));
    }

    @Test
    public void aRecreatedTabViewShowsItsListsAndCommonRowOnce() throws Exception {
        // The module that heads each tab's list; after one tap it is the only entry of that tab's
        // common row.
        String[] first = {"文档管理", "任务", "稿件统计"};
        for (int index = 0; index < 3; index++) {
            RecyclerView list = tab(index);
            // Rebinding must not add a second decoration to the nested grid; exactly one is
            // expected.
            list.getAdapter().notifyDataSetChanged(); // the rows are bound again
            assertEquals(1, ((RecyclerView) laidOut(list).getChildAt(0).findViewById(R.id.rv_mod_item)).getItemDecorationCount());
            cell(list, 0, 0).performClick();
            BaseFragment fragment = gen.fragments.get(index);
            // Detaching and attaching recreates the fragment's view. After that, the common row
            // must still hold just the one tapped title.
            gen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            gen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            tab(index);
            assertEquals(first[index], titles(common(index)));
        }
    }

    @Test
    public void aTabWithNoModulesShowsAnEmptyList() throws Exception {
        // The server's module list is emptied and put back in finally, so the other tests see it
        // unchanged.
        JsonArray mods = cms.data.getAsJsonArray("mods");
        cms.data.add("mods", new JsonArray());
        try {
            // With no modules, each tab still gets an adapter (tab waits for one) but shows no
            // rows.
            assertEquals(0, tab(1).getChildCount());
            assertEquals(0, tab(2).getChildCount());
        } finally {
            cms.data.add("mods", mods);
        }
    }

    @Test
    public void modulesOpenTheirScreensOrTheEmptyPageWithItsSignTile() throws Exception {
        RecyclerView home = tab(0);
        cell(home, 0, 0).performClick();
        Intent intent = started();
        assertEquals(DocumentNewsManageGen.class.getName(), intent.getComponent().getClassName());
        // The document module is opened through its action, document_news_list.
        assertEquals("document_news_list", intent.getAction());

        cell(home, 0, 1).performClick();
        intent = started();
        assertEquals(MeetingSignInGen.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").contains("mod=manage_meeting&m=sign_in_view"));

        cell(home, 1, 0).performClick(); // 直播管理: a tag with no screen of its own
        waitFor(() -> true);
        EmptyManageFragment empty = null;
        // Of the activity's fragments, the shown EmptyManageFragment is the one that is not
        // hidden.
        for (android.support.v4.app.Fragment f : gen.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmptyManageFragment && !f.isHidden()) empty = (EmptyManageFragment) f;
        }
        assertEquals("直播管理", text(empty.rootView, R.id.title_txt));

        // The connection has a BSSID that is not among the scan results, so the sign tile answers
        // with 请连接wifi.
        WifiManager wifi = (WifiManager) gen.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        empty.rootView.findViewById(R.id.rl_fragment_empty_sign).performClick();
        assertEquals("请连接wifi", ShadowToast.getTextOfLatestToast());

        // Resetting the toasts lets a null latest toast prove that the second click showed none.
        ShadowToast.reset();
        ScanResult seen = new ScanResult();
        seen.BSSID = "02:00:00:00:00:01";
        // Once the connected BSSID appears among the scan results, the tile shows no toast.
        shadowOf(wifi).setScanResults(Arrays.asList(seen));
        empty.rootView.findViewById(R.id.rl_fragment_empty_sign).performClick();
        assertNull(ShadowToast.getLatestToast());
    }
}
