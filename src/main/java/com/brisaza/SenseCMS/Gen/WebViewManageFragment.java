package com.brisaza.SenseCMS.Gen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brisaza.SenseCMS.Control.OutWebViewTopBar;
import com.brisaza.SenseCMS.R;

import sense.support.v1.Tools.DeviceInfoHelper;

/**
 * 嵌在主界面里的网页：arguments "url"、"name"。网页的文件选择用请求码 100 由宿主 Activity 发起，
 * 结果由 DefaultGen 转发回这里。
 */
public class WebViewManageFragment extends BaseFragment {
    private static final int FILECHOOSER_RESULTCODE = 100;

    private WebView webView;
    private ValueCallback<Uri[]> uploadMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFrameMainContentView(inflater, container, savedInstanceState);
        topBarLayout.addView(new OutWebViewTopBar(base_context, null));
        bodyLayout.addView(inflater.inflate(R.layout.out_web_view, null));

        Bundle arguments = getArguments();
        name = arguments.getString("name");
        ((TextView) rootView.findViewById(R.id.title_txt)).setText(name);
        webView = (WebView) rootView.findViewById(R.id.web_details);
        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = filePathCallback;
                base_context.startActivityForResult(fileChooserParams.createIntent(), FILECHOOSER_RESULTCODE);
                return true;
            }
        });
        webView.loadUrl(DeviceInfoHelper.getInstance().attachForManage(arguments.getString("url")));
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE && uploadMessage != null) {
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }
}
