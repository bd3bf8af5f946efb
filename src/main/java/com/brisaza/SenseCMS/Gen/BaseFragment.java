/*
 * Base class for fragments hosted by a BaseGen activity. onAttach takes the host and its product
 * config. setFrameMainContentView inflates the same frame layout the activities use into rootView.
 * setCompleteFlag hides the progress layer once every load flag is true.
 */
package com.brisaza.SenseCMS.Gen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisaza.SenseCMS.R;

import sense.support.v1.DataProvider.Product.ProductConfig;

/**
 * Fragment 基类：宿主界面、产品配置和与 BaseGen 相同的框架布局
 */
public class BaseFragment extends Fragment {
    public BaseGen base_context;
    public View rootView;
    protected LinearLayout topBarLayout, bodyLayout, bottomBarLayout;
    public ProductConfig productConfig;
    public String name;
    private View progressLayout;
    /**
     * Holds a single slot that starts false, so only index 0 is valid, and setCompleteFlag(0,
     * true) hides the progress layer.
     */
    private Boolean[] loadCompleteFlagArr = new Boolean[]{false};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseGen, or the cast throws. The config is copied here, so a later
        // setProductConfig on the host is not seen.
        base_context = (BaseGen) context;
        productConfig = base_context.productConfig;
    }

    // 把框架布局载入 rootView
    protected void setFrameMainContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds rootView to the container
        // itself.
        rootView = inflater.inflate(R.layout.base_frame, container, false);
        topBarLayout = rootView.findViewById(R.id.base_top_bar_layout);
        bodyLayout = rootView.findViewById(R.id.base_body_layout);
        bottomBarLayout = rootView.findViewById(R.id.base_bottom_bar_layout);
        progressLayout = rootView.findViewById(R.id.base_progress_layout);
    }

    public void setCompleteFlag(int index, boolean flag) {
        loadCompleteFlagArr[index] = flag;
        // Returns at the first false flag, so the progress layer is hidden only when every slot is
        // true.
        for (Boolean f : loadCompleteFlagArr) {
            if (!f) {
                return;
            }
        }
        hiddenProgressLayout();
    }

    public void hiddenProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
