/*
 * Drives ManageUserCenterFragment inside a DefaultGen built by Robolectric and checks what its
 * views show and what its buttons start, request and store. Each test first calls loggedIn(...)
 * from AppTestBase and then open(), which selects the fragment through the bottom bar and waits
 * for its root view. The text and avatar helpers read shown text and fields of the Glide request
 * tagged on the avatar. Results are checked against the activity's shadow (started intents and
 * permission requests), toasts, and cms.data and cms.files, the JSON and uploaded files that the
 * app's calls change. The album test puts back the avatar path it changes.
 */
package com.brisaza.SenseCMS.Gen.Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.Control.zxing.android.CaptureActivity;
import com.brisaza.SenseCMS.Gen.DefaultGen;
import com.brisaza.SenseCMS.Gen.StartGen;
import com.brisaza.SenseCMS.Gen.WebViewManageGen;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.config.preference.Preferences;
import com.bumptech.glide.request.Request;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;

public class ManageUserCenterFragmentTest extends AppTestBase {
    /**
     * Expected prefix of server-built URLs: the avatar model, the agreement pages and the scanned
     * page. The assertions compare against it exactly, so it has to agree with the address the app
     * under test uses.
     */
    private static final String SITE = "http://127.0.0.1:18080";

    /** DefaultGen with tab 3 selected through the bottom bar, once the fragment's view is up. */
    static ManageUserCenterFragment open() throws Exception {
        DefaultGen gen = Robolectric.buildActivity(DefaultGen.class).setup().get();
        // item_4 selects the entry at index 3 of gen.fragments, which is cast to the center
        // fragment on the next line.
        gen.findViewById(R.id.item_4).performClick();
        ManageUserCenterFragment f = (ManageUserCenterFragment) gen.fragments.get(3);
        // The fragment's view can appear after the click returns, so this polls until rootView is
        // set. Reading views before that would hit a null rootView.
        waitFor(() -> f.rootView != null);
        return f;
    }

    /**
     * Returns the current text of a view inside the fragment's root view. The id must name a
     * TextView, or the cast fails.
     */
    private static String text(ManageUserCenterFragment f, int id) {
        return ((TextView) f.rootView.findViewById(id)).getText().toString();
    }

    /** A field of the Glide request last set on the avatar. */
    private static Object avatar(ManageUserCenterFragment f, String field) {
        // Glide keeps its Request as the view's tag. The named field is read by reflection, for
        // example "model" for the address being loaded.
        return ReflectionHelpers.getField(f.rootView.findViewById(R.id.iv_icon).getTag(), field);
    }

    @Test
    public void opensWithVersionNameAvatarAndGetsOneTimePassword() throws Exception {
        ManageUser user = loggedIn("editor");
        user.setAvatarUploadFilePath("/upload/avatar/none.png"); // 服务器上没有的头像
        // Saving the altered user before open() makes the fragment build its view from the missing
        // avatar path.
        new ManageUserData(null).SaveManageUserToSharedPreferences(RuntimeEnvironment.getApplication(), user);
        ManageUserCenterFragment f = open();
        assertEquals("v 1.1.8", text(f, R.id.tv_version));
        assertEquals("editor", text(f, R.id.tv_name));
        assertEquals(SITE + "/upload/avatar/none.png", avatar(f, "model"));
        ImageView icon = f.rootView.findViewById(R.id.iv_icon);
        // The server has no such file, so the request ends failed and the view falls back to the
        // user_icon drawable.
        waitFor(() -> ((Request) icon.getTag()).isFailed());
        assertEquals(R.drawable.user_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        f.rootView.findViewById(R.id.get_one_time_password_btn).performClick();
        // The placeholder text is set at once on click, before the request answers.
        assertEquals("获取中...", text(f, R.id.one_time_password_txt));
        waitFor(() -> !text(f, R.id.one_time_password_txt).equals("获取中..."));
        JsonObject editor = cms.data.getAsJsonArray("manage_users").get(0).getAsJsonObject();
        // The shown password has to equal the one recorded for the first manage user in cms.data.
        // remove reads that value and also takes it out.
        assertEquals(editor.remove("OneTimePassword").getAsString(), text(f, R.id.one_time_password_txt));

        // 服务器认不出管理员时没有口令
        new ManageUserData(null).DeleteManageUserFromSharedPreferences(f.base_context);
        // With no manager left in preferences, the click still shows the placeholder first, and
        // the failure text replaces it.
        f.rootView.findViewById(R.id.get_one_time_password_btn).performClick();
        waitFor(() -> !text(f, R.id.one_time_password_txt).equals("获取中..."));
        assertEquals("口令获取失败，请重试", text(f, R.id.one_time_password_txt));
    }

    @Test
    public void pageRowsAndScanOpenWebViewManageGen() throws Exception {
        loggedIn("editor");
        ManageUserCenterFragment f = open();
        Activity gen = f.base_context;
        // rows[i] and pages[i] run in parallel: each row's click must start WebViewManageGen with
        // name pages[i][0] and url pages[i][1]. The task address is built from the
        // config_share_url string resource, so the expected value reads that resource.
        int[] rows = {R.id.tv_equipment, R.id.tv_task, R.id.tv_user_center_service_instructions, R.id.tv_user_center_privacy_instructions};
        String[][] pages = {
                {"我的设备", "https://manage.example/default.php?secu=manage&mod=manage_fixed_asset&m=list_for_manage_user&site_id=1&h5=h5"},
                {"任务", gen.getString(R.string.config_share_url) + "/default.php?secu=manage&mod=manage_task_project&m=list&site_id=2&tab_index=2&ps=31&h5=_h5"},
                {"服务协议", SITE + "/h/8/29.html"},
                {"隐私协议", SITE + "/h/8/27.html"}};
        for (int i = 0; i < rows.length; i++) {
            f.rootView.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent out of the queue, so each turn of the loop
            // sees only the intent its own click started.
            Intent page = shadowOf(gen).getNextStartedActivity();
            assertEquals(WebViewManageGen.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("name"));
            assertEquals(pages[i][1], page.getStringExtra("url"));
        }

        // 扫一扫：先要相机权限，有了才打开扫码界面，扫到的地址在网页界面打开
        f.rootView.findViewById(R.id.rl_manage_sao).performClick();
        ShadowActivity.PermissionsRequest camera = shadowOf(gen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        // Without the grant, the click only requests the permission. Robolectric records that
        // request as a started ACTION_REQUEST_PERMISSIONS activity, and taking it here lets the
        // scan intent be found next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gen).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the granted result is fed back by
        // hand. Only after this does the fragment start CaptureActivity.
        gen.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The same intent object is handed to receiveResult below to route the scan result back.
        Intent scan = shadowOf(gen).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text travels in the "codedContent" extra.
        shadowOf(gen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", SITE + "/h/8/30.html"));
        WebViewManageGen page = next(gen, WebViewManageGen.class);
        assertEquals("扫一扫", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
        // Only the start of the address is compared, because the page adds a query string after
        // "?".
        assertTrue(shadowOf(page.<android.webkit.WebView>findViewById(R.id.web_details)).getLastLoadedUrl().startsWith(SITE + "/h/8/30.html?"));
    }

    @Test
    public void logoutForgetsTheManagerAndTheSplashThenGoesToLogin() throws Exception {
        loggedIn("editor");
        // A saved user token lets the test see that logout empties it.
        Preferences.saveUserToken("token_editor");
        ManageUserCenterFragment f = open();
        Activity gen = f.base_context;
        List<StatusCode> im = new ArrayList<>();
        Observer<StatusCode> observer = im::add;
        // Recording IM online-status events shows that logout also ends the NIM session.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, true);

        f.rootView.findViewById(R.id.rl_login_out).performClick();
        // Unregistering right after the click keeps later events out of im.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, false);
        assertNull(new ManageUserData(null).GetManageUserFromSharedPreferences(gen));
        assertEquals(0, new ManageUserConfig(gen).getAutoLoginFlagFromSharedPreferences());
        assertEquals("", Preferences.getUserToken());
        // Only the last recorded status is checked.
        assertEquals(StatusCode.UNLOGIN, im.get(im.size() - 1));
        Intent login = shadowOf(gen).getNextStartedActivity();
        assertEquals(ManageUserLoginGen.class.getName(), login.getComponent().getClassName());
        assertTrue(gen.isFinishing());

        StartGen start = Robolectric.buildActivity(StartGen.class).setup().get();
        // The splash moves on only after a delay, so the main looper is idled three seconds of
        // test time. With the manager gone, it starts ManageUserLoginGen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ManageUserLoginGen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's media store as far as the album pick reads it: one picture at {@link #path}. */
    public static class Media extends ContentProvider {
        /**
         * Set by the album test before each pick. Null gives a row with no file path.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any query with one row whose value is path, whatever the uri, selection or
         * order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The album pick only reads from this provider: insert returns null, and delete and update
         * report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Native graphics mode makes Bitmap encoding and decoding real, so the width of the uploaded
     * picture can be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureIsCompressedUploadedAndShown() throws Exception {
        loggedIn("editor");
        ManageUserCenterFragment f = open();
        Activity gen = f.base_context;
        f.rootView.findViewById(R.id.iv_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first opening of the dialog checks that cancel only closes it. The second opening
        // goes on to the album.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        f.rootView.findViewById(R.id.iv_icon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_select_album).performClick();
        assertFalse(dialog.isShowing());
        // 没有存储权限时先申请，允许后打开相册
        ShadowActivity.PermissionsRequest ask = shadowOf(gen).getLastRequestedPermission();
        // As in the camera case, the recorded permission request is taken from the queue so the
        // ACTION_PICK intent is found next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gen).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(gen).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The source picture is 2000 by 1500. Its width is compared with the width of the
            // upload further down.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media.path = picture.getPath();
        // Registers Media under the "media" authority used by MediaStore addresses, so the
        // fragment's lookup of the picked item reaches Media.query.
        Robolectric.setupContentProvider(Media.class, "media");
        JsonObject editor = cms.data.getAsJsonArray("manage_users").get(0).getAsJsonObject();
        // before is the server's avatar path ahead of the upload. A change from it shows the
        // upload finished, and the finally block puts it back.
        String before = editor.get("AvatarUploadFilePath").getAsString();
        try {
            Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            Media.path = null; // 相册项没有文件路径：不上传，提示失败
            // Delivered straight to the fragment. With a null path, it shows the 压缩图片失败 toast and
            // leaves the server path as it was.
            f.onActivityResult(101, Activity.RESULT_OK, picked);
            waitFor(() -> "压缩图片失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before, editor.get("AvatarUploadFilePath").getAsString());
            Media.path = picture.getPath();
            // The second attempt goes through receiveResult with the real pick intent, so the
            // usual route back to the fragment is exercised.
            shadowOf(gen).receiveResult(pick, Activity.RESULT_OK, picked);
            waitFor(() -> !editor.get("AvatarUploadFilePath").getAsString().equals(before));
            String path = editor.get("AvatarUploadFilePath").getAsString();
            // The stored upload decodes to width 1000 from a 2000-wide source, which shows the
            // picture was scaled down before upload.
            assertEquals(1000, BitmapFactory.decodeByteArray(cms.files.get(path), 0, cms.files.get(path).length).getWidth());
            waitFor(() -> avatar(f, "model").equals(SITE + path));
        } finally {
            // The uploaded file is dropped only if the path moved. The path itself is always
            // restored, so later tests see the original avatar.
            if (!editor.get("AvatarUploadFilePath").getAsString().equals(before)) {
                cms.files.remove(editor.get("AvatarUploadFilePath").getAsString());
            }
            editor.addProperty("AvatarUploadFilePath", before);
        }
    }
}
