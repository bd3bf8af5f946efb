/*
 * Drives the document list screen, the channel selector, and the create, edit and state web pages
 * against the CMS server that the base class starts. Each test logs in as the editor and builds
 * screens from the intents the app itself starts. It reads outcomes through Robolectric shadows:
 * started intents, result codes, toasts and popups. Some tests change the server's shared JSON
 * data to force a case, and they restore it in finally blocks so later tests see the original
 * data. The helpers read rows through the list adapter, send finger drags and click options in the
 * latest popup window.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.Gen.Channel.ChannelSelectorGen;
import com.brisaza.SenseCMS.Gen.home.ItemIntent;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.util.SharePrefUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The document list, the channel selector and the document web pages, against the CMS stand-in. */
public class DocumentNewsManageGenTest extends AppTestBase {

    /** The editor's list, opened as the document module opens it (ItemIntent), with page 1 shown. */
    private static DocumentNewsManageGen open() throws Exception {
        // Leaves the stored login state that the screens below start from.
        loggedIn("editor");
        // A home activity serves as the context that ItemIntent starts from.
        BaseGen home = Robolectric.buildActivity(BaseGen.class).setup().get();
        new ItemIntent(home, ItemIntent.TAG_DOCUMENT_NEWS, 0, "文档管理").goItem();
        // Under Robolectric the started activity is not launched; its intent is taken from the
        // home shadow. Only create() runs at first, so the buttons can be checked before any reply
        // arrives.
        ActivityController<DocumentNewsManageGen> created = Robolectric.buildActivity(DocumentNewsManageGen.class, shadowOf(home).getNextStartedActivity()).create();
        // 频道 and 新建 wait for the site list and page 1
        assertFalse(created.get().findViewById(R.id.open_channel_selector_btn).isEnabled() || created.get().findViewById(R.id.create_document_btn).isEnabled());
        // The remaining lifecycle steps are driven by hand, in the order setup() would run them
        // after create.
        DocumentNewsManageGen gen = created.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        // Page 1 has arrived once the list has an adapter.
        waitFor(() -> rows(gen).getAdapter() != null);
        return gen;
    }

    private static ListView rows(Activity gen) {
        return gen.findViewById(R.id.document_news_list_view);
    }

    private static int count(Activity gen, int listId) {
        ListView list = gen.findViewById(listId);
        // -1 tells "no adapter yet" apart from an empty list, which gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View row(Activity gen, int position) {
        // Builds a fresh row view without a recycled one, so any position can be read even when it
        // is off screen.
        return rows(gen).getAdapter().getView(position, null, rows(gen));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger drag on the pull view from y to y + dy. */
    private static void drag(View view, float dy) {
        // All four events share the down time t, which marks them as one gesture; event times step
        // by 10 ms.
        long t = SystemClock.uptimeMillis();
        // Starts at (100, 300). A positive dy drags down, which is a pull-down at the top, and a
        // negative dy drags up, which is a pull-up at the end.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The halfway move gives an intermediate position; dy 200 moves to y 400, then 500.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** Scrolls the list to its last row, set again on each pass so that a late relayout cannot undo it. */
    private static void scrollToEnd(Activity gen, int lastRow) throws Exception {
        waitFor(() -> {
            rows(gen).setSelection(lastRow);
            // The list is at its end when it can no longer scroll downward (direction 1).
            return !rows(gen).canScrollVertically(1);
        });
    }

    private static void choose(String option) {
        // Takes the latest popup window shown anywhere in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the option, ignoring case, so "示例新闻" also
        // matches "示例新闻客户端"; the first match in view order is clicked.
        popup.getContentView().findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Choosing an option must dismiss the popup.
        assertTrue(!popup.isShowing());
    }

    private static JsonObject document(int id) {
        // Linear search of the server's document_news array by DocumentNewsId. It returns the live
        // element, so the tests' edits go into the server's data, or null when no id matches.
        for (com.google.gson.JsonElement element : cms.data.getAsJsonArray("document_news")) {
            if (element.getAsJsonObject().get("DocumentNewsId").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listPagesReloadsSearchesFiltersAndOpensDetail() throws Exception {
        DocumentNewsManageGen gen = open();
        assertEquals("示例新闻", ((TextView) gen.findViewById(R.id.title_txt)).getText().toString());
        // Site 1 is the site that loggedIn stored.
        assertEquals(1, ((com.brisaza.SenseCMS.AppApplication) gen.getApplication()).getCurrentSite().getSiteId());
        assertEquals(30, count(gen, R.id.document_news_list_view));
        // The title bar's height must be 48dp converted to pixels with the screen density and
        // rounded.
        assertEquals(Math.round(48 * gen.getResources().getDisplayMetrics().density), ((View) gen.findViewById(R.id.title_txt).getParent()).getHeight());
        View first = row(gen, 0);
        assertEquals("地铁新线：本地新闻稿件1", text(first, R.id.news_title));
        assertEquals("11-30", text(first, R.id.news_time));
        assertEquals("已编", text(first, R.id.news_state));
        assertEquals("本地新闻", text(first, R.id.channel_name));
        // A date 45 minutes old is shown as relative time instead of a month-day such as "11-30".
        gen.documentNewsCollections.get(0).setShowFullDate(new Date(System.currentTimeMillis() - 45 * 60000L));
        assertEquals("45分钟前", text(row(gen, 0), R.id.news_time));
        // row 3 has a title picture on the stand-in: Glide loads it into the row
        ImageView picture = row(gen, 2).findViewById(R.id.news_title_pic_1);
        // The picture loads asynchronously, so the test waits for the drawable.
        waitFor(() -> picture.getDrawable() != null);

        // pull down at the top reloads page 1; pull up at the end of the list appends page 2
        View pull = gen.findViewById(R.id.pull_to_refresh_view);
        // A 200 px drag down at the top of the list.
        drag(pull, 200);
        // page 1 is on the list before the pull-down: its reply has been handled once the header bar is gone
        waitFor(() -> ((ViewGroup) pull).getChildAt(0).getVisibility() == View.GONE && count(gen, R.id.document_news_list_view) == 30);
        // Row 29 is the last of 30.
        scrollToEnd(gen, 29);
        // a failed pull-up says so, closes the footer and leaves page 2 for the next one
        String siteUrl = gen.productConfig.getSiteUrl();
        // Pointing the request at port 1, where nothing answers, makes the pull-up fail.
        gen.productConfig.setSiteUrl("http://127.0.0.1:1");
        drag(pull, -200);
        waitFor(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Child 2 of the pull view is the footer, which the failed pull-up must close.
        assertEquals(View.GONE, ((ViewGroup) pull).getChildAt(2).getVisibility());
        // With the URL restored, the next pull-up loads page 2: 30 + 6 = 36 rows.
        gen.productConfig.setSiteUrl(siteUrl);
        drag(pull, -200);
        waitFor(() -> count(gen, R.id.document_news_list_view) == 36);
        // Index 35 is the last of the 36 rows.
        assertEquals("暴雨预警：新闻稿件36", text(row(gen, 35), R.id.news_title));

        // a search after the pull-up replaces the list with page 1 of the results
        ((TextView) gen.findViewById(R.id.search_txt)).setText("文化节");
        gen.findViewById(R.id.search_btn).performClick();
        // The search returns 6 matches, all on page 1.
        waitFor(() -> count(gen, R.id.document_news_list_view) == 6);
        assertTrue(text(row(gen, 5), R.id.news_title).contains("文化节"));

        // a pull-up on the results (there is no page 2), then a state: the list starts again from page 1
        scrollToEnd(gen, 5);
        drag(pull, -200);
        // With no page 2, the footer closes and the 6 rows stay.
        waitFor(() -> ((ViewGroup) pull).getChildAt(2).getVisibility() == View.GONE);

        ((TextView) gen.findViewById(R.id.search_txt)).setText("");
        // The search text was cleared first, so only the state filter applies.
        gen.findViewById(R.id.search_state_btn).performClick();
        choose("已发");
        assertEquals("已发", ((TextView) gen.findViewById(R.id.search_state_btn)).getText().toString());
        // The "已发" filter gives 4 rows from page 1.
        waitFor(() -> count(gen, R.id.document_news_list_view) == 4);
        assertEquals("已发", text(row(gen, 3), R.id.news_state));

        rows(gen).performItemClick(row(gen, 0), 0, 0);
        DocumentNewsDetailManageGen detail = next(gen, DocumentNewsDetailManageGen.class);
        // The first filtered row is document 8, and its detail page URL carries that id.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_details)).getLastLoadedUrl()
                .contains("m=detail&plat_forms=2&document_news_id=8"));
    }

    @Test
    public void withoutASiteTheListClosesAndTheSelectorAsksForOne() throws Exception {
        loggedIn("editor");
        // The first manage_users entry is the editor; its SiteIds are emptied and restored in
        // finally.
        JsonObject editor = cms.data.getAsJsonArray("manage_users").get(0).getAsJsonObject();
        JsonArray sites = editor.getAsJsonArray("SiteIds");
        editor.add("SiteIds", new JsonArray());
        try {
            DocumentNewsManageGen none = Robolectric.buildActivity(DocumentNewsManageGen.class).setup().get();
            // With no site to manage, the list screen finishes itself and shows a toast.
            waitFor(none::isFinishing);
            assertEquals("没有可管理的站点", ShadowToast.getTextOfLatestToast());
        } finally {
            editor.add("SiteIds", sites);
        }

        // no current site (the process was recreated): the selector offers the sites first
        ChannelSelectorGen selector = Robolectric.buildActivity(ChannelSelectorGen.class, new Intent().setAction("document_news_list")).setup().get();
        // The selector shows a site popup when no current site is set.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        choose("示例新闻");
        // After a site is chosen, the tree shows one root node.
        waitFor(() -> count(selector, R.id.id_tree) == 1);

        // the site list does not come: the list closes with a notice
        String config = SharePrefUtil.getString(selector, "product_config", null);
        // Rewriting the stored config to port 1 makes the site list request fail.
        SharePrefUtil.put(selector, "product_config", config.replace(":" + cms.port, ":1"));
        DocumentNewsManageGen failed = Robolectric.buildActivity(DocumentNewsManageGen.class).setup().get();
        waitFor(failed::isFinishing);
        // The list screen closes with the load-failure toast.
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAsksForChannelThroughSelectorThenOpensCreatePage() throws Exception {
        DocumentNewsManageGen gen = open();
        gen.findViewById(R.id.create_document_btn).performClick();
        // With no channel chosen, create shows a toast and opens the selector for a result.
        assertEquals("请先选择要新建文档的频道", ShadowToast.getTextOfLatestToast());
        IntentForResult toSelector = shadowOf(gen).getNextStartedActivityForResult();
        // The action tells the selector which flow opened it; the create flow below uses
        // "document_news_create".
        assertEquals("document_news_list", toSelector.intent.getAction());
        // Only create() runs, so the select button can be checked while the channels are still
        // loading.
        ActivityController<ChannelSelectorGen> selecting = Robolectric.buildActivity(ChannelSelectorGen.class, toSelector.intent).create();
        // 选择 shows once the channels are in
        assertEquals(View.GONE, selecting.get().findViewById(R.id.btn_select_channel).getVisibility());
        ChannelSelectorGen selector = selecting.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        ListView tree = selector.findViewById(R.id.id_tree);
        // Only the root node is shown at first.
        waitFor(() -> count(selector, R.id.id_tree) == 1);

        // 全部频道 → 新闻, 专题; 新闻 → its two children; 新闻 again folds them
        tree.performItemClick(null, 0, 0);
        // Expanding the root shows it with its two children: 3 rows.
        assertEquals(3, count(selector, R.id.id_tree));
        tree.performItemClick(null, 1, 1);
        assertEquals("本地新闻", text(tree.getAdapter().getView(2, null, tree), R.id.id_treenode_label));
        // Expanding "新闻" adds its two children: 5 rows. A second click folds them back to 3.
        assertEquals(5, count(selector, R.id.id_tree));
        tree.performItemClick(null, 1, 1);
        assertEquals(3, count(selector, R.id.id_tree));

        // another site from the popup reloads the tree; 视频 is chosen there
        selector.findViewById(R.id.site_selector_btn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Choosing the second site reloads the tree to its root only.
        choose("示例新闻客户端");
        waitFor(() -> count(selector, R.id.id_tree) == 1);
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 1);
        // Clicks at positions 0, 1 and 3 expand the root and a child, then select "视频"; the test
        // expects that choice to be site 2, channel 32.
        tree.performItemClick(null, 3, 3);
        selector.findViewById(R.id.btn_select_channel).performClick();
        assertTrue(selector.isFinishing());
        Intent chosen = shadowOf(selector).getResultIntent();
        // The selector reports a choice with result code 1.
        assertEquals(1, shadowOf(selector).getResultCode());
        assertEquals(2, chosen.getIntExtra("select_site_id", 0));
        assertEquals(32, chosen.getIntExtra("select_channel_id", 0));

        // Hands the selector's result back to the list, as returning from it would.
        shadowOf(gen).receiveResult(toSelector.intent, 1, chosen);
        // Channel 32 has 2 documents, and the title and site button switch to the chosen channel
        // and site.
        waitFor(() -> count(gen, R.id.document_news_list_view) == 2);
        assertEquals("视频", ((TextView) gen.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("示例新闻客户端", ((TextView) gen.findViewById(R.id.open_channel_selector_btn)).getText().toString());

        // with a channel, create opens the page; its success marker (after the server made the document) reloads the list
        gen.findViewById(R.id.create_document_btn).performClick();
        IntentForResult toCreate = shadowOf(gen).getNextStartedActivityForResult();
        assertEquals(DocumentNewsManageGen.DOCUMENT_NEWS_CREATE_REQUESTCODE, toCreate.requestCode);
        // The create URL ends with the chosen channel id, 32.
        assertTrue(toCreate.intent.getStringExtra("url").endsWith("m=create&document_news_editor=h5&channel_id=32"));
        DocumentNewsCreateManageGen create = Robolectric.buildActivity(DocumentNewsCreateManageGen.class, toCreate.intent).setup().get();
        // Copying document 44 as id 99 into the server data makes the reload after creating find
        // one more row: 2 becomes 3. The copy is removed in finally.
        JsonObject made = document(44).deepCopy();
        made.addProperty("DocumentNewsId", 99);
        cms.data.getAsJsonArray("document_news").add(made);
        try {
            WebView page = create.findViewById(R.id.web_details);
            // a file picked for the page comes back to it
            Uri[][] picked = new Uri[1][];
            // Calls the page's file chooser with image parameters; the page then starts a picker
            // for a result.
            shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
                public int getMode() { return MODE_OPEN; }
                public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                public boolean isCaptureEnabled() { return false; }
                public CharSequence getTitle() { return null; }
                public String getFilenameHint() { return null; }
                public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            });
            Uri file = Uri.parse("content://media/external/images/1");
            // Returning a content URI for that picker delivers it to the page's callback.
            shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
            assertEquals(file, picked[0][0]);
            // Loading the create_success URL ends the create page.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/client/create_success");
            // Passes on the create page's result code with no data; the list reloads.
            shadowOf(gen).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), null);
            waitFor(() -> count(gen, R.id.document_news_list_view) == 3);
        } finally {
            cms.data.getAsJsonArray("document_news").remove(made);
        }

        // the selector opened for creating goes on to the create page of the chosen channel
        ChannelSelectorGen forCreate = Robolectric.buildActivity(ChannelSelectorGen.class,
                new Intent(gen, ChannelSelectorGen.class).setAction("document_news_create")).setup().get();
        // A selector opened for creating also starts from the root node alone.
        waitFor(() -> count(forCreate, R.id.id_tree) == 1);
        ((ListView) forCreate.findViewById(R.id.id_tree)).performItemClick(null, 0, 0);
        ((ListView) forCreate.findViewById(R.id.id_tree)).performItemClick(null, 1, 1);
        forCreate.findViewById(R.id.btn_select_channel).performClick();
        Intent createPage = shadowOf(forCreate).getNextStartedActivity();
        assertEquals(DocumentNewsCreateManageGen.class.getName(), createPage.getComponent().getClassName());
        // The create page opens for channel 3, the first child chosen above, and the selector
        // finishes.
        assertTrue(createPage.getStringExtra("url").endsWith("channel_id=3"));
        assertTrue(forCreate.isFinishing());

        // 选择 on 全部频道 (id 0) is no channel to create in: create goes to the selector again
        shadowOf(gen).receiveResult(toSelector.intent, 1, new Intent().putExtra("select_site_id", 1).putExtra("select_channel_id", 0));
        // Channel id 0 is "全部频道", so the list returns to the 30 rows of page 1.
        waitFor(() -> count(gen, R.id.document_news_list_view) == 30);
        gen.findViewById(R.id.create_document_btn).performClick();
        // With no real channel, create opens the selector again.
        assertEquals(ChannelSelectorGen.class.getName(), shadowOf(gen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void editAndStatePagesReportBackAndTheRowIsReloaded() throws Exception {
        DocumentNewsManageGen gen = open();
        row(gen, 1).findViewById(R.id.document_modify_btn).performClick();
        IntentForResult toModify = shadowOf(gen).getNextStartedActivityForResult();
        assertEquals(DocumentNewsManageGen.DOCUMENT_NEWS_MODIFY_REQUESTCODE, toModify.requestCode);
        // Row 1 is document 2, and the edit URL carries its id.
        assertTrue(toModify.intent.getStringExtra("url").endsWith("m=modify&document_news_editor=h5&document_news_id=2"));

        // The title is changed in the server data and restored in finally.
        JsonObject stored = document(2);
        String title = stored.get("DocumentNewsTitle").getAsString();
        stored.addProperty("DocumentNewsTitle", "改后的标题");
        try {
            Activity modify = Robolectric.buildActivity(DocumentNewsModifyManageGen.class, toModify.intent).setup().get();
            WebView page = modify.findViewById(R.id.web_details);
            // The page URL carries a device_code after the document id.
            assertTrue(shadowOf(page).getLastLoadedUrl().contains("document_news_id=2&device_code="));
            // The modify_success URL finishes the page with result code 1.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/client/modify_success");
            assertTrue(modify.isFinishing());
            assertEquals(1, shadowOf(modify).getResultCode());
            shadowOf(gen).receiveResult(toModify.intent, 1, shadowOf(modify).getResultIntent());
            // Only that row is reloaded: row 1 takes the new title while the list keeps 30 rows.
            waitFor(() -> "改后的标题".equals(gen.documentNewsCollections.get(1).getDocumentNewsTitle()));
            assertEquals(30, count(gen, R.id.document_news_list_view));
        } finally {
            stored.addProperty("DocumentNewsTitle", title);
        }

        // the fail marker finishes with RESULT_OK and no data, which the list does not take as a change
        Activity failed = Robolectric.buildActivity(DocumentNewsModifyManageGen.class, toModify.intent).setup().get();
        // This page is built from the same edit intent, to test the fail marker.
        WebView page = failed.findViewById(R.id.web_details);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/client/modify_fail");
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        // The fail marker shows "修改失败！" and returns RESULT_OK with no data.
        assertEquals("修改失败！", ShadowToast.getTextOfLatestToast());
        // back with no history: the edit page reports 0, the state page 1 with the position
        DocumentNewsModifyManageGen backed = Robolectric.buildActivity(DocumentNewsModifyManageGen.class, toModify.intent).setup().get();
        // a picked file that reaches a recreated page (no chooser callback) is dropped
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/1"));
        // A picked file that reaches a page with no chooser callback waiting is dropped without
        // error.
        backed.onActivityResult(1, Activity.RESULT_OK, picked);
        backed.findViewById(R.id.back_btn).performClick();
        // Back with no web history returns result code 0 from the edit page.
        assertEquals(0, shadowOf(backed).getResultCode());

        row(gen, 1).findViewById(R.id.document_modify_state_btn).performClick();
        IntentForResult toState = shadowOf(gen).getNextStartedActivityForResult();
        assertEquals(DocumentNewsManageGen.DOCUMENT_NEWS_MODIFY_STATE_REQUESTCODE, toState.requestCode);
        // The state page URL carries document 2.
        assertTrue(toState.intent.getStringExtra("url").endsWith("m=get_modify_state_view&document_news_id=2"));
        DocumentNewsModifyStateManageGen state = Robolectric.buildActivity(DocumentNewsModifyStateManageGen.class, toState.intent).setup().get();
        state.onActivityResult(1, Activity.RESULT_OK, picked);
        state.findViewById(R.id.back_btn).performClick();
        assertEquals(1, shadowOf(state).getResultCode());
        // Back on the state page returns code 1 with the row position (1), so the list can reload
        // that row.
        assertEquals(1, shadowOf(state).getResultIntent().getIntExtra("position", -1));
    }
}
