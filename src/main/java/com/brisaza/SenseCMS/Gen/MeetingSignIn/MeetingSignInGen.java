/*
 * Shows a meeting sign-in screen: a WebView loads the address passed in the launching intent, with
 * the current Wi-Fi SSID and BSSID appended, and a scan button signs the user in from a QR code.
 * onCreate runs initView, initData and initWebView in that order, because initWebView needs both
 * the inflated webView and the url read by initData. A scan goes through the camera permission
 * check and CaptureActivity to onActivityResult, which turns the scanned text into WifiData, adds
 * that network through WifiAdmin and calls signIn three seconds later. signIn sends a SIGN_IN
 * request, and its reply reaches ManageMeetingSignHandler, which shows the outcome and, on
 * success, asks WifiAdmin to disconnect the current network. The fields wifiData and wifiAdmin
 * carry state from the scan result to signIn and the handler.
 */
package com.brisaza.SenseCMS.Gen.MeetingSignIn;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaza.SenseCMS.Control.zxing.android.CaptureActivity;
import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.util.WifiAdmin;
import com.brisaza.SenseCMS.util.WifiData;

import sense.support.v1.DataProvider.Manage.ManageMeetingSign;
import sense.support.v1.DataProvider.Manage.ManageMeetingSignData;
import sense.support.v1.DataProvider.Manage.ManageMettingSignDataOperateType;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.DesUtils;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.ToastObject;

public class MeetingSignInGen extends BaseGen implements View.OnClickListener {
    /**
     * Request code for the scanner launch; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_CODE_MEETING = 1;

    private WebView webView;

    private TextView backBtn, web_page_refresh_btn;
    private WebChromeClient webChromeClient;
    private TextView tv_meeting_wifi;
    private TextView tv_meeting_sao;
    private String title;

    private String url;
    private ValueCallback mUploadMessage;

    /**
     * Intent extra key from which the scanner's decoded text is read.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * Created only after a valid code is scanned, so it is set before signIn can run and before
     * the success handler uses it.
     */
    private WifiAdmin wifiAdmin;
    private ManageMeetingSignData manageMeetingSignData;
    private WifiData wifiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameMainContentView();

        // Holds a single load flag; slot 0 is set to true by setCompleteFlag(0, true) in
        // onPageFinished.
        loadCompleteFlagArr = new Boolean[]{false};

        // 初始化界面
        initView();

        // 初始化数据
        initData();

        // 初始化控件
        initWebView();

    }

    /**
     * Reads the page address and display name from the launching intent; url must be set here
     * before initWebView appends to it.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        url = bundle.getString("url");
        title = bundle.getString("name");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The top bar goes into BaseGen's topBarLayout and the inflated body into bodyLayout; the
        // findViewById lookups below depend on that body having been added first.
        topBarLayout.addView(new MeetingSignInTopBar(this, null));

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.meeting_sign_in, null);
        bodyLayout.addView(view);

        backBtn = findViewById(R.id.back_btn);

        tv_meeting_wifi = findViewById(R.id.tv_meeting_wifi);
        tv_meeting_sao = findViewById(R.id.tv_meeting_sao);
        webView = findViewById(R.id.web_details);

        web_page_refresh_btn = findViewById(R.id.web_page_refresh_btn);

        backBtn.setOnClickListener(this);
        tv_meeting_sao.setOnClickListener(this);
        web_page_refresh_btn.setOnClickListener(this);

        // 获取当前连接wifi
        WifiManager wifimanager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        if (wifimanager != null) {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            // getSSID normally returns the name wrapped in double quotes, and it is shown as
            // returned, e.g. "Office" with its quotes.
            tv_meeting_wifi.setText("当前wifi：" + wifiinfo.getSSID());
        }
    }

    /**
     * 初始化 webview
     */
    private void initWebView() {
        // 将当前wifi的ssid与mac附加到地址上
        WifiManager wifimanager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        if (wifimanager != null) {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            // The parameters are joined with "&", so the incoming url is expected to already carry
            // a query string; e.g. "…?id=5" with SSID "Office" becomes
            // "…?id=5&ssid=%22Office%22&mac=" followed by the BSSID, which is not encoded.
            url += "&ssid=" + Uri.encode(wifiinfo.getSSID()) + "&mac=" + wifiinfo.getBSSID();
        }

        // 附加设备信息
        String attachedURL = DeviceInfoHelper.getInstance().attachForManage(url);
        webView.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Use Web Storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http resources may load inside an https page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 隐藏缩放控件
            webView.getSettings().setDisplayZoomControls(false);
        }
        // 关闭越界滚动效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including reloads from the refresh button, so
                // the progress layout is hidden each time.
                setCompleteFlag(0, true);
                hiddenProgressLayout();
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing it.
                handler.cancel(); // 证书无效时不加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the view steps back one entry in its history and a "页面错误" toast
                // is shown.
                view.goBack();
                new ToastObject(getApplicationContext(), "页面错误");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this screen.
                return false;
            }

        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(attachedURL);

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_meeting_sao:
                // Without camera permission, the request uses code 1003 and the scanner is
                // launched later from onRequestPermissionsResult; with it, the scanner starts at
                // once.
                if (ContextCompat.checkSelfPermission(MeetingSignInGen.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(MeetingSignInGen.this, mPermissionList, 1003);
                } else {
                    intent = new Intent();
                    intent.setClass(this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MEETING);
                }
                break;
            case R.id.web_page_refresh_btn:
                webView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Intent intent = new Intent();
        switch (requestCode) {
            case 1003:
                // Only a granted first result starts the scanner; a denial or an empty result
                // array, as from a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent();
                    intent.setClass(this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MEETING);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MEETING) {
            // A cancelled scan, or one with no data, returns without any message.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }

                String content = data.getStringExtra(DECODED_CONTENT_KEY);

                Gson gson = new Gson();
                try {
                    // Any exception from decrypting or parsing, such as malformed JSON, leaves
                    // wifiData null, which leads to the invalid-code toast below.
                    content = DesUtils.decrypt(content, "YOUR_KEY");
                    wifiData = gson.fromJson(content, WifiData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    wifiData = null;
                }
                if (wifiData == null) {
                    Toast.makeText(MeetingSignInGen.this, "无效的签到二维码", Toast.LENGTH_LONG).show();
                    return;
                }

                wifiAdmin = new WifiAdmin(this);
                wifiAdmin.openWifi();

                Log.e("fsl", "pan3 = " + wifiData.getWifi_ssid());
                // The network is built from the SSID and password in the scanned code; sign-in is
                // scheduled only if addNetwork reports success, otherwise nothing further happens.
                boolean added = wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifiData.getWifi_ssid(), wifiData.getWifi_password(), 3));
                Log.e("fsl", "pan = " + added);
                if (added) {
                    // 等待wifi连接后再签到
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tv_meeting_wifi.setText("当前wifi：" + wifiAdmin.getSSID());
                            signIn();
                        }

                    }, 3000);
                }
            }

        }
    }

    private void signIn() {

        // The target site comes from productConfig, and the handler passed to the data provider
        // receives the request's result.
        String url = productConfig.getSiteUrl();
        Site site = new Site();
        site.setSiteId(productConfig.getSiteId());
        site.setSiteUrl(url);
        ManageMeetingSignHandler mHandler = new ManageMeetingSignHandler();
        manageMeetingSignData = new ManageMeetingSignData(mHandler);
        manageMeetingSignData.setSite(site);

        ManageMeetingSign manageMeetingSign = new ManageMeetingSign();
        manageMeetingSignData.setManageMeetingSign(manageMeetingSign);

        WifiManager wifimanager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        if (wifimanager != null) {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            // The meeting id comes from the scanned code, and the SSID is sent without quotes,
            // e.g. "\"Office\"" becomes "Office"; if WifiManager is null, no request is sent.
            manageMeetingSignData.setManage_meeting_id(wifiData.getManage_meeting_id());
            manageMeetingSignData.setWifi_ssid(wifiinfo.getSSID().replace("\"", ""));
            manageMeetingSignData.RequestFromHttp(ManageMettingSignDataOperateType.SIGN_IN);
        }
    }

    /**
     * Overrides dispatchMessage, so every message is handled here; a what above 0 means success,
     * and 0 or below means failure.
     */
    private class ManageMeetingSignHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what > 0) {
                Toast.makeText(MeetingSignInGen.this, "签到成功", Toast.LENGTH_LONG).show();
                WifiManager wifimanager = (WifiManager) getApplicationContext()
                        .getSystemService(WIFI_SERVICE);
                if (wifimanager != null) {
                    WifiInfo wifiinfo = wifimanager.getConnectionInfo();

                    // The network id is the one current when the reply arrives, and the label is
                    // updated only when disconnectWifi returns true.
                    if (wifiAdmin.disconnectWifi(wifiinfo.getNetworkId())) {
                        tv_meeting_wifi.setText("当前wifi：" + wifiAdmin.getSSID());
                    }

                }
            } else {
                Toast.makeText(MeetingSignInGen.this, "签到失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
