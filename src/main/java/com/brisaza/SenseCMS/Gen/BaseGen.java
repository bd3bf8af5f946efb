/*
 * Base activity shared by the app's screens. onCreate restores productConfig from JSON saved under
 * "product_config". setFrameMainContentView installs the frame layout and binds its bars and
 * progress layer. Subclasses size loadCompleteFlagArr with one slot per load and mark each slot
 * done with setCompleteFlag; when every slot is true, the progress layer is hidden and
 * allFinishLoad runs. switchFragment keeps one fragment visible in a container and hides the one
 * shown before.
 */
package com.brisaza.SenseCMS.Gen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaza.SenseCMS.Plugins.PullToRefresh.PullToRefreshView;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.util.SharePrefUtil;
import com.google.gson.Gson;

import sense.support.v1.DataProvider.Product.ProductConfig;

/**
 * 界面基类：产品配置、框架布局（顶部栏、主体、底部栏、加载进度层）、加载完成标志与 Fragment 切换
 */
public class BaseGen extends FragmentActivity {
    public ProductConfig productConfig;
    public String sProductConfig;
    protected LinearLayout topBarLayout, bodyLayout, bottomBarLayout;
    /** 各项加载的完成标志，全部为 true 时隐藏进度层并调用 allFinishLoad */
    protected Boolean[] loadCompleteFlagArr;
    protected int refreshType;
    protected PullToRefreshView pullToRefreshView;
    protected int currentActivityIndex;
    protected int fragmentBodyLayoutRes;
    private View progressLayout;
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录界面保存的产品配置（Gson JSON），未保存时为 null
        sProductConfig = SharePrefUtil.getString(this, "product_config", null);
        // A missing or empty string leaves productConfig null.
        if (!TextUtils.isEmpty(sProductConfig)) {
            productConfig = new Gson().fromJson(sProductConfig, ProductConfig.class);
        }
    }

    public void setProductConfig(ProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    // 以框架布局为内容视图
    protected void setFrameMainContentView() {
        // Must be called before the bar fields are used; until then they are null, and the
        // progress methods do nothing.
        setContentView(R.layout.base_frame);
        topBarLayout = findViewById(R.id.base_top_bar_layout);
        bodyLayout = findViewById(R.id.base_body_layout);
        bottomBarLayout = findViewById(R.id.base_bottom_bar_layout);
        progressLayout = findViewById(R.id.base_progress_layout);
    }

    public void setCompleteFlag(int index, boolean flag) {
        loadCompleteFlagArr[index] = flag;
        for (Boolean f : loadCompleteFlagArr) {
            // A null slot counts as not done. For example, with {true, false}, setCompleteFlag(1,
            // true) completes the set; any later call made while every slot is true runs
            // allFinishLoad again.
            if (f == null || !f) {
                return;
            }
        }
        hiddenProgressLayout();
        allFinishLoad();
    }

    public void displayProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    // 全部加载完成时调用，子类按需覆盖
    public void allFinishLoad() {
    }

    public void hiddenHeaderRefreshLayout() {
        // pullToRefreshView must be assigned by the subclass before either hidden*RefreshLayout
        // method is called.
        pullToRefreshView.onHeaderRefreshComplete();
    }

    public void hiddenFooterRefreshLayout() {
        pullToRefreshView.onFooterRefreshComplete();
    }

    // 在容器中显示 fragment：首次添加，之后显示；隐藏当前的
    public void switchFragment(int containerId, BaseFragment fragment) {
        // Switching to the fragment already shown starts no transaction.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment added earlier is shown again rather than re-added, so it keeps its views and
        // state.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        // Allows committing after the state is saved; such a change can be lost if the activity is
        // later restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void OnMainActivity(int code, Bundle params, Object obj) {
    }

    public String GetDefaultAreaAddressPreferences() {
        // Returns an empty string when no default area address has been saved.
        return SharePrefUtil.getString(this, "default_area_address", "");
    }
}
