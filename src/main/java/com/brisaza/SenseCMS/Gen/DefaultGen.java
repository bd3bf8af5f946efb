/*
 * Hosts the main screen: a bottom tab bar switches one frame container among four fragments built
 * in a fixed order, so tab index i shows fragments.get(i). onCreate wires the bar, rebuilds the
 * fragment list after clearing any fragments the system restored, and selects tab 0. It then runs
 * an app update check and shows the agreement dialog on the first launch only. The back key works
 * with the tab state: away from tab 0 it returns home, and on tab 0 it starts a two-press exit
 * that backHandler resets after two seconds.
 */
package com.brisaza.SenseCMS.Gen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brisaza.SenseCMS.Control.DefaultBottomBar;
import com.brisaza.SenseCMS.Gen.Manage.ManageUserCenterFragment;
import com.brisaza.SenseCMS.Gen.cooperation.CooperationFragment;
import com.brisaza.SenseCMS.Gen.dataStatistics.DataStatisticsFragment;
import com.brisaza.SenseCMS.Gen.home.HomeFragment;
import com.brisaza.SenseCMS.Plugins.CommonDialog;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.util.SprfUtil;

import java.util.ArrayList;
import java.util.List;

import sense.support.v1.Tools.AppAutoUpdate;

public class DefaultGen extends BaseManageGen implements DefaultBottomBar.OnSelectBottomTabListener {
    private DefaultBottomBar defaultBottomBar;

    private boolean isActive = true; // 标记App是在前台还是后台

    /**
     * True during the two-second window after the first back press on the home tab; backHandler
     * clears it again.
     */
    private boolean isNeedExit = false;

    /**
     * Index of the tab last reported by the bottom bar; onKeyDown reads it to choose between
     * exiting and going back to tab 0.
     */
    private int fragmentSelectIndex = 0;

    /**
     * Only target for forwarded activity results, and only for request code 100; while it is null
     * such results go no further than the superclass.
     */
    private WebViewManageFragment taskFragment;

    private String nowSetAreaAddress;   // 当前设置的地区地址

    public List<BaseFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivityIndex = 0;
        setContentView(R.layout.default_page);

        // initView must run before initListener, because the listener is attached to the bar it
        // looks up; it also records frame_container as fragmentBodyLayoutRes.
        initView();
        initListener();
        LoadData();

        //页面重建恢复时先移除系统恢复的旧Fragment,再与新建时一样建立
        if (savedInstanceState != null) {
            // commitNow applies the removals synchronously, so the restored copies are gone before
            // initFragments and the first tab switch run.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        }
        // Fragments are built before the first tab selection because OnSelectBottomTabClick
        // indexes into this list.
        initFragments();
        defaultBottomBar.selectTab(0);


        this.nowSetAreaAddress = this.GetDefaultAreaAddressPreferences();

        String newUrl = this.getString(R.string.config_client_app_get_new_url);
        String filePath = this.getString(R.string.config_client_app_file_save_path);
        String updateTitle = this.getString(R.string.client_app_title);
        String updateContent = this.getString(R.string.client_app_message);
        String btnOKMessage = this.getString(R.string.client_app_confirm_to_update);
        String btnCancelMessage = this.getString(R.string.client_app_cancel_to_update);
        String btnCancelAndExitMessage = this.getString(R.string.client_app_cancel_to_update_and_exit);

        // Update check built entirely from string resources: the server URL, the download save
        // path and the dialog texts, including a cancel-and-exit choice.
        AppAutoUpdate appAutoUpdate = new AppAutoUpdate(
                this,
                newUrl,
                filePath,
                updateTitle,
                updateContent,
                btnOKMessage,
                btnCancelMessage,
                btnCancelAndExitMessage);
        appAutoUpdate.CheckAndUpdate();

        // The stored counter defaults to 0, so a fresh install shows the agreement dialog and at
        // once stores 1; every later launch reads 1 and skips it, whichever button was pressed.
        int dialog_times = SprfUtil.getInt(this, "show_dialog", 0);
        if (dialog_times < 1) {
            initDialog();
            SprfUtil.setInt(this, "show_dialog", 1);
        }

    }

    /**
     * Builds a single-button dialog whose message carries HTML links to the service and privacy
     * texts; each button dismisses it.
     */
    private void initDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("请你务必审慎阅读、充分理解\"服务协议\"和\"隐私协议\"各条款、包括不限于：为了向你提供及内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。你可以阅读<a href=\"https://www.cms-portal.example/h/8/29.html\">服务协议</a> 和<a href=\"https://www.cms-portal.example/h/8/27.html\">隐私政策</a> 了解详细信息。")
                .setTitle("服务协议和隐私政策")
                .setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();

            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                Toast.makeText(DefaultGen.this, "ssss", Toast.LENGTH_SHORT).show();

            }
        }).show();
    }

    /**
     * 初始化View
     */
    private void initView() {
        defaultBottomBar = findViewById(R.id.bottom_bar_common);
        fragmentBodyLayoutRes = R.id.frame_container;
    }

    /**
     * 初始化数据
     */
    private void LoadData() {

    }

    // 初始化监听器
    protected void initListener() {
        defaultBottomBar.setOnSelectBottomTabListener(this);
    }

    // 初始化各个Fragment，添加到集合中
    private void initFragments() {

        // The add order fixes the tab mapping: 0 home, 1 cooperation, 2 data statistics, 3 user
        // center; an index outside 0..3 makes fragments.get throw.
        HomeFragment homeFragment = new HomeFragment();
        CooperationFragment cooperationFragment = new CooperationFragment();
        DataStatisticsFragment dataStatisticsFragment = new DataStatisticsFragment();
        ManageUserCenterFragment manageUserCenterFragment = new ManageUserCenterFragment();

        fragments = new ArrayList<>();
        fragments.add(0, homeFragment);
        fragments.add(1, cooperationFragment);
        fragments.add(2, dataStatisticsFragment);
        fragments.add(3, manageUserCenterFragment);
    }

    @Override
    public void OnMainActivity(int code, Bundle params, Object obj) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;

    }


    @Override
    public void OnSelectBottomTabClick(int index) {
        // The index is stored before switching so the back key sees the current tab;
        // switchFragment then shows the matching list entry in frame_container.
        this.fragmentSelectIndex = index;
        this.switchFragment(R.id.frame_container, fragments.get(index));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (taskFragment != null) {
            if (requestCode == 100) {
                taskFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Runs 2000 ms after the first back press and clears isNeedExit. Example: presses at 0 s and
     * 1.5 s exit; presses at 0 s and 2.5 s only show the toast a second time.
     */
    Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isNeedExit = false;
        }
    };

    //退出程序
    public void exit() {
        if (!isNeedExit) {
            isNeedExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            backHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // finish closes the activity, then System.exit(0) ends the whole process.
            this.finish();
            System.exit(0);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // On a non-home tab the back key returns to tab 0 instead of exiting.
            if (fragmentSelectIndex == 0) {
                exit();
            } else {
                defaultBottomBar.selectTab(0);
            }

            // Returning true consumes the back key, so the activity's default back handling does
            // not run.
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onRequestPermissionsResult(int permsREQCode,
                                           String permission[],
                                           int grantResults[]) {
        super.onRequestPermissionsResult(permsREQCode, permission, grantResults);

    }

}
