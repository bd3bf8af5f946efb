/*
 * Activity that shows a web page inside the frame layout. onCreate reads "url" and "name", builds
 * the top bar and body, shows the progress layer and calls initWebView. initWebView loads the url
 * after DeviceInfoHelper.attachForManage rewrites it. Each navigation the page starts is passed to
 * onNavigate for subclasses and still loads normally. A page file input opens a chooser under
 * FILECHOOSER_RESULTCODE, and onActivityResult hands the chosen URIs back to the page.
 */
package com.brisaza.SenseCMS.Gen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brisaza.SenseCMS.Control.OutWebViewTopBar;
import com.brisaza.SenseCMS.R;

import sense.support.v1.Tools.DeviceInfoHelper;

/**
 * 网页页面：extras "url"（附加设备与管理员参数后加载）、"name"（标题）。
 * 返回键先在网页历史中后退，没有历史时关闭。文档网页页面继承它，在 onNavigate 中识别结果标记地址。
 */
public class WebViewManageGen extends BaseGen {
    /**
     * Request code for the file chooser; onActivityResult matches on it.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    protected WebView webView;
    protected TextView titleTxt;
    protected String url;
    protected String name;
    /**
     * The page's pending file callback. Each one must get exactly one value, where null means
     * nothing was chosen.
     */
    private ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameMainContentView();
        // The views looked up by id below come from the bar and body added here, so these
        // additions must come first.
        topBarLayout.addView(new OutWebViewTopBar(this, null));
        bodyLayout.addView(LayoutInflater.from(this).inflate(R.layout.out_web_view, null));
        bottomBarLayout.setVisibility(View.GONE);

        // The Intent must carry extras, or getString is called on null.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        name = bundle.getString("name");

        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(name);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One load flag; slot 0 is set when the page finishes loading.
        loadCompleteFlagArr = new Boolean[]{false};
        displayProgressLayout();
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.web_details);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Returning false lets the WebView load the URL itself, so onNavigate only
                // observes. The initial loadUrl does not pass through here.
                onNavigate(newUrl);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // May fire for each page load, including redirects; repeating it only sets the
                // same flag again.
                setCompleteFlag(0, true);
                hiddenProgressLayout();
                super.onPageFinished(view, finishedUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier callback that is still pending gets null before it is replaced, so it
                // is never left unanswered.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = filePathCallback;
                // Returning true tells the WebView that the app will answer filePathCallback,
                // which happens in onActivityResult.
                startActivityForResult(fileChooserParams.createIntent(), FILECHOOSER_RESULTCODE);
                return true;
            }
        });
        webView.loadUrl(DeviceInfoHelper.getInstance().attachForManage(url));
    }

    /** 网页跳转到新地址时调用（网页仍照常加载该地址） */
    protected void onNavigate(String newUrl) {
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE && uploadMessage != null) {
            // 选择的文件：data string，或多选的 clip data；取消时为 null
            Uri[] results = null;
            // A cancel or missing data leaves results null. A single pick comes as the data
            // string; a multiple pick comes as clip data, where 3 items give 3 URIs.
            if (resultCode == RESULT_OK && data != null) {
                if (data.getDataString() != null) {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                } else if (data.getClipData() != null) {
                    results = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
            }
            uploadMessage.onReceiveValue(results);
            // Cleared so the next chooser starts with no pending callback.
            uploadMessage = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is destroyed.
        webView.destroy();
    }
}
