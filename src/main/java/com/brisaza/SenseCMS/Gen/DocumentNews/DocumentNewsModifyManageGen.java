/*
 * Shows a server-side document edit page in a WebView inside the BaseManageGen frame and reports
 * the outcome to the activity that launched it. The URL and row position come from the launching
 * intent's extras. When the page navigates to a success or failure marker path, a result is set
 * and the activity finishes. File inputs on the page are served by starting a chooser, and the
 * picked URIs are passed back through the stored mUploadMessage callback in onActivityResult. The
 * WebView follows the activity's pause, resume and destroy.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brisaza.SenseCMS.Gen.BaseManageGen;
import com.brisaza.SenseCMS.R;

import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.ToastObject;

public class DocumentNewsModifyManageGen extends BaseManageGen {
    private TextView backBtn;//返回按钮
    private TextView detailTxt;//标题文本对象
    private TextView webPageShareBtn;//分享按钮
    private TextView webPageRefreshBtn;//刷新按钮

    private WebView webView;//网页显示
    private String url;
    private String name;

    private int position;

    Bundle shareBundle;//分享bundle

    private WebChromeClient webChromeClient;

    /**
     * onActivityResult handles only this request code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;//文件选择请求码
    /**
     * Holds either a ValueCallback of Uri (older openFileChooser paths) or of Uri[]
     * (onShowFileChooser). The raw type fits both, and onActivityResult picks the value shape by
     * SDK level.
     */
    private ValueCallback mUploadMessage;//文件选择结果回调
    /**
     * Set to true when the back button navigates inside the WebView history instead of closing.
     */
    boolean isGoback;//是否后退

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGoback = false;
        // The order matters. The frame layouts must exist before initView adds into them, and
        // initData must read the url before initWebView loads it.
        setFrameMainContentView();
        initView();
        initData();
        initListener();
        // This is a single completion slot, which onPageFinished sets as index 0 to hide the
        // progress layout.
        loadCompleteFlagArr = new Boolean[]{false};
        displayProgressLayout();
        initWebView();
    }

    /**
     * 在Activity的方法屏幕旋转调用，以适应屏幕旋转后的UI布局
     *
     * @param newConfig 方向设置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only when the activity handles the orientation change itself. In landscape the
        // top bar is hidden so the WebView gets the full height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBarLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            topBarLayout.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 实例化UI界面相关对象
     */
    private void initView() {
        topBarLayout.addView(LayoutInflater.from(this).inflate(R.layout.common_top_nav, null));
        bodyLayout.addView(LayoutInflater.from(this).inflate(R.layout.out_web_view, null));
        bottomBarLayout.setVisibility(View.GONE);
        backBtn = findViewById(R.id.back_btn);
        detailTxt = findViewById(R.id.title_txt);
        detailTxt.setText("编辑文档");
        webPageShareBtn = findViewById(R.id.web_page_share_btn);
        webView = findViewById(R.id.web_details);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The launcher must supply extras. The list adapter's launches put position and url but
        // not name, so name stays null for them.
        position = bundle.getInt("position");
        url = bundle.getString("url");
        name = bundle.getString("name");
    }

    /**
     * 监听listener初始化
     */
    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first walks the WebView's own history, and leaves the activity only when no
                // earlier page remains.
                if (webView.canGoBack()) {
                    isGoback = true;
                    webView.goBack();
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    // RESULT_CANCELED means the user backed out unsaved. A save returns 1 with the
                    // position, and a failure returns RESULT_OK with no data.
                    DocumentNewsModifyManageGen.this.setResult(RESULT_CANCELED, intent);
                    DocumentNewsModifyManageGen.this.finish();
                }
            }
        });
    }

    /**
     * 网页初始化
     */
    private void initWebView() {
        // The launch URL is passed through DeviceInfoHelper.attachForManage before it is loaded.
        String manageUrl = DeviceInfoHelper.getInstance().attachForManage(url);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // These version gates keep the calls off API levels that lack setDisplayZoomControls or
        // setOverScrollMode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String newUrl) {
                // Outcomes are detected by marker substrings in the navigated URL. The failure
                // marker is checked first. Returning false afterwards still lets the WebView
                // handle the navigation itself.
                if (newUrl.indexOf("/client/modify_fail") >= 0) {//修改失败
                    setResult(RESULT_OK, null);
                    new ToastObject(getApplicationContext(), "修改失败！");
                    finish();
                }
                else {
                    if (newUrl.indexOf("/client/modify_success") >= 0) {//修改成功
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        // Result code 1 with the position tells the host that this row's document
                        // was saved.
                        DocumentNewsModifyManageGen.this.setResult(1, intent);
                        new ToastObject(getApplicationContext(), "修改成功！");
                        finish();
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Index 0 matches the single-element loadCompleteFlagArr created in onCreate.
                DocumentNewsModifyManageGen.this.setCompleteFlag(0, true);
                DocumentNewsModifyManageGen.this.hiddenProgressLayout();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the WebView steps back to the previous page and a toast is
                // shown.
                view.goBack();
                new ToastObject(getApplicationContext(), "页面错误");
            }
        });

        webChromeClient = new WebChromeClient() {
            // These openFileChooser overloads are not public WebChromeClient overrides. Older
            // WebView versions look them up and call them. The three-argument and one-argument
            // forms restrict picks to images, while the two-argument form allows any type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                DocumentNewsModifyManageGen.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                DocumentNewsModifyManageGen.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                DocumentNewsModifyManageGen.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null first, so
                // that earlier page request is not left waiting.
                if (mUploadMessage != null) {
                    mUploadMessage
                            .onReceiveValue(null);
                    mUploadMessage = null;
                }

                mUploadMessage = filePathCallback;

                // The chooser intent is built from the page's accept parameters.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {
                    // 没有可处理的文件选择器
                    mUploadMessage = null;
                    // Returning false tells the WebView that no chooser was shown, and the
                    // callback is dropped.
                    return false;
                }
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(manageUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                       Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Android 5.0以下
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (null == mUploadMessage)
                    return;
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
            } else {
                if (null == mUploadMessage)
                    return;
                // results stays null on cancel, which the page treats as no file chosen.
                Uri[] results = null;
                if (resultCode == RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A non-null data string replaces any ClipData list. For example, three clip
                    // items plus a data string give a one-element array.
                    if (dataString != null)
                        results = new Uri[] { Uri.parse(dataString) };
                }
                mUploadMessage.onReceiveValue(results);
            }
            // Cleared so the next chooser request starts without a stale callback.
            mUploadMessage = null;
        }
    }

    @Override
    protected void onPause() {
        if (webChromeClient != null) {
            // Hides any custom view the chrome client may be showing before the activity is
            // paused.
            webChromeClient.onHideCustomView();
        }

        // webView切换至后台时暂停
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pausing the WebView while the activity is in the background stops its page
            // processing. onResume restores it.
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // webView切换至前台时恢复
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        super.onResume();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown, and it must not be used
        // after this.
        webView.destroy();
    }
}
