/*
 * Shows a user-center placeholder: the inherited frame gets a top bar and a body layout, the title
 * comes from the "name" argument, and three rows use this fragment as their click listener.
 * Tapping the sign row asks getConnectedWifiMacAddress for the BSSID of the joined Wi-Fi access
 * point, toasts a prompt to connect when there is none and logs the value otherwise.
 */
package com.brisaza.SenseCMS.Gen;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaza.SenseCMS.R;

import java.util.List;

/**
 * 空白用户中心
 */
public class EmptyManageFragment extends BaseFragment implements View.OnClickListener{
    private TextView txtTitle, txtContent;
    private RelativeLayout rl_fragment_empty_manage;
    private RelativeLayout rl_fragment_empty_live;
    private RelativeLayout rl_fragment_empty_sign;
    /**
     * setFrameMainContentView has to come first: it provides rootView, topBarLayout and
     * bodyLayout, which initView fills and then searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setFrameMainContentView(inflater, container, savedInstanceState);

        //获取fragment的布局
        initView(inflater);
        initData();
        return rootView;
    }
    private void initView(LayoutInflater inflater) {
        //填充头部
        this.topBarLayout.addView(inflater.inflate(R.layout.manage_user_center_top_nav,null));
        //填充主体
        this.bodyLayout.addView(inflater.inflate(R.layout.fragment_empty_manage,null));

        // Lookups go through rootView, so they find these views only after both layouts were added
        // above.
        txtTitle = rootView.findViewById(R.id.title_txt);
        rl_fragment_empty_manage = rootView.findViewById(R.id.rl_fragment_empty_manage);
        rl_fragment_empty_live = rootView.findViewById(R.id.rl_fragment_empty_live);
        rl_fragment_empty_sign = rootView.findViewById(R.id.rl_fragment_empty_sign);


        rl_fragment_empty_manage.setOnClickListener(this);
        rl_fragment_empty_live.setOnClickListener(this);
        rl_fragment_empty_sign.setOnClickListener(this);

    }
    /**
     * The title shows the "name" argument; the value is also kept in the inherited name field.
     */
    private void initData(){
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        txtTitle.setText(name);


    }

    @Override
    public void onClick(View v) {
        // The switch has a case only for the sign row.
        switch (v.getId()){
            case R.id.rl_fragment_empty_sign:
                // A null or empty result means there is no connected network.
                if(TextUtils.isEmpty(getConnectedWifiMacAddress(base_context))) {
                    Toast.makeText(base_context, "请连接wifi", Toast.LENGTH_SHORT).show();
                }else {
                    // On success the BSSID is fetched a second time and only written to the error
                    // log.
                    Log.e("fsl", "mac_address = " + getConnectedWifiMacAddress(base_context));
                }
                break;
        }
    }

    /**
     * 获取当前连接wifi的MAC地址
     */
    public static String getConnectedWifiMacAddress(Context mContext) {
        String bssid = null;
        WifiManager mWiFiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (mWiFiManager != null) {
            List<ScanResult> mWifiList = mWiFiManager.getScanResults();
            WifiInfo wifiinfo = mWiFiManager.getConnectionInfo();
            if (mWifiList != null && wifiinfo != null) {
                // A scan result is taken only when its BSSID equals the connection's, so a match
                // just confirms the connection's own value and repeated entries change nothing.
                for (int i = 0; i < mWifiList.size(); i++) {
                    ScanResult sr = mWifiList.get(i);
                    if (wifiinfo.getBSSID() != null && wifiinfo.getBSSID().equals(sr.BSSID)) {
                        bssid = sr.BSSID;
                    }
                }
            }
            // 扫描列表为空或没有当前热点时，以已连接网络的 BSSID 为准
            if (bssid == null && wifiinfo != null && wifiinfo.getNetworkId() != -1) {
                bssid = wifiinfo.getBSSID();
            }
        }
        return bssid;
    }
}
