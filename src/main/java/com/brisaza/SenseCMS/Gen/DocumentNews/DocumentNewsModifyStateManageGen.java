/*
 * Shows a management web page for changing one document's state inside a WebView and turns the
 * page's own navigation into an activity result. onCreate reads the caller's extras, wires the
 * back button, shows the progress layout and then loads the page. onPageFinished hides the
 * progress layout again. The WebViewClient checks each navigated URL for the success and failure
 * paths and finishes the screen on either. The WebChromeClient and onActivityResult share
 * mUploadMessage to hand a picked file back to an upload field in the page, while the lifecycle
 * overrides pause, resume and destroy the WebView with the activity.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaza.SenseCMS.Gen.BaseManageGen;
import com.brisaza.SenseCMS.R;

import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.ToastObject;

/**
 * Web page for changing a document's state. Result code 1 with the "position" extra means modified
 * or backed out; RESULT_OK with no data means failure.
 */
public class DocumentNewsModifyStateManageGen extends BaseManageGen {

	// 返回按钮
	private TextView backBtn;
	private TextView detailTxt;
	// 分享按钮
	private TextView webPageShareBtn;
	private ImageView webPageRefreshBtn;
	
	private WebView webView;
	private String url;
	/**
	 * Index supplied by the caller and handed back unchanged in the "position" extra, so the
	 * caller can tell which row this result belongs to.
	 */
	private int position;
	boolean isGoback;
	private String name;

	Bundle shareBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		isGoback = false;

		setFrameMainContentView();
		initView();
		initData();
		initListener();

		// One completion slot, index 0, which onPageFinished marks through setCompleteFlag once
		// the page has loaded.
		loadCompleteFlagArr = new Boolean[1];
		loadCompleteFlagArr[0] = false;

		displayProgressLayout();

		// 开始Unit的View初始化（应用具体内容）
		initWebView();

	}

	// 监听手机旋转动作
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Landscape hides the top bar so the page gets the full height; any other orientation
		// value, such as undefined, leaves the bar as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横向
			topBarLayout.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖向
			topBarLayout.setVisibility(View.VISIBLE);
		}

		super.onConfigurationChanged(newConfig);

	}

	private void initView() {

		// 装入顶部导航栏Part
		topBarLayout.addView(LayoutInflater.from(this).inflate(
				R.layout.common_top_nav, null));

		// 主体内容layout
		bodyLayout.addView(LayoutInflater.from(this).inflate(
				R.layout.out_web_view, null));
		
		bottomBarLayout.setVisibility(View.GONE);

		backBtn = this.findViewById(R.id.back_btn);
		detailTxt = this.findViewById(R.id.title_txt);
		detailTxt.setText("修改状态");
		
		webPageShareBtn = this.findViewById(R.id.web_page_share_btn);

		webView = this.findViewById(R.id.web_details);
	}

	/**
	 * The launching intent must carry extras, since getExtras() would otherwise be null; a missing
	 * "position" reads as 0 and a missing "url" or "name" as null.
	 */
	private void initData() {
		Bundle bundle  = getIntent().getExtras();
		position = bundle.getInt("position");
		url = bundle.getString("url");
		name = bundle.getString("name");
	}

	private void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back walks the page history first; the screen closes only once there is no
				// history left, and then it sends the same result code 1 and position that the
				// success path sends.
				if (webView.canGoBack()) {
					isGoback = true;
					webView.goBack();
				} else {
					Intent intent = new Intent();
					intent.putExtra("position", position);
					// Code 1 equals Activity.RESULT_FIRST_USER, which keeps it distinct from
					// RESULT_OK (-1) used on the failure path.
					setResult(1,intent);
					finish();
				}
			}
		});

	}

	private void initWebView() {

		// The page loaded is the caller's url after it passes through
		// DeviceInfoHelper.attachForManage, not the raw extra.
		String manageUrl = DeviceInfoHelper.getInstance().attachForManage(url);
		
		webView.setVisibility(View.VISIBLE);
		
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Pinch zoom stays enabled but the on-screen zoom buttons are hidden; this setter
			// exists only from API 11, hence the version check.
			webView.getSettings().setDisplayZoomControls(false);
		}

		// 禁用越界滚动效果
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		webView.requestFocus();

		// 加载链接(客户端可以自定义页面布局以及管理页面跳转逻辑)
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching is a substring test on the whole URL, so a link such as
				// ".../client/modify_success?id=5" still counts as success. Every branch returns
				// false, which leaves the WebView to load the URL itself even after finish() has
				// been called.
				if(url.indexOf("/client/modify_fail")>=0){
					setResult(RESULT_OK,null);
					new ToastObject(getApplicationContext(), "修改失败！");
					finish();
				}else if(url.indexOf("/client/modify_success")>=0){
					Intent intent = new Intent();
					intent.putExtra("position", position);
					setResult(1,intent);
					new ToastObject(getApplicationContext(), "修改成功！");
					finish();
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Slot 0 is marked before the progress layout is hidden, tying this page load to
				// the flag array set up in onCreate.
				setCompleteFlag(0, true);
				hiddenProgressLayout();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The WebView steps back from the failed load and a toast reports the error; the
				// screen stays open.
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.goBack();
				new ToastObject(getApplicationContext(), "页面错误");
			}

		});

		// 处理网页中的文件选择
		webChromeClient = new WebChromeClient() {
			// These overloads carry no @Override because WebChromeClient does not declare them
			// publicly; older WebView versions call them by name. They store a ValueCallback<Uri>
			// that onActivityResult answers with a single Uri.
			public void openFileChooser(ValueCallback callback) {
				mUploadMessage = callback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				DocumentNewsModifyStateManageGen.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				DocumentNewsModifyStateManageGen.this.startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				DocumentNewsModifyStateManageGen.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(WebView mWebView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// A request the page is still waiting on is answered with null first, so that
				// callback is not left pending when the field is overwritten.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}

				mUploadMessage = filePathCallback;

				Intent intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent, FILECHOOSER_RESULTCODE);
				} catch (ActivityNotFoundException e) {
					// Clearing the field and returning false tells the WebView that this method
					// will not invoke the callback.
					mUploadMessage = null;

					return false;
				}
				return true;
			}
		};
		webView.setWebChromeClient(webChromeClient);

		webView.loadUrl(manageUrl);

	}

	/**
	 * Raw type because it holds either a ValueCallback<Uri> from the openFileChooser overloads or
	 * a ValueCallback<Uri[]> from onShowFileChooser; onActivityResult chooses the argument type by
	 * API level to match.
	 */
	private ValueCallback mUploadMessage;
	/**
	 * Request code checked in onActivityResult; it shares the value 1 with the result code sent
	 * back to the caller, but the two are unrelated.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private WebChromeClient webChromeClient;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Below Lollipop the stored callback expects one Uri, which is null when the picker
			// was cancelled or returned no intent.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (null == mUploadMessage)
					return;
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();
				mUploadMessage.onReceiveValue(result);

			} else {
				if (null == mUploadMessage)
					return;
				Uri[] results = null;
				// Check that the response is a good one
				if (resultCode == RESULT_OK) {
					if (intent != null) {
						// 单个结果优先于多选结果
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						// With three clip items and a non-null data string, the array is first
						// filled with three Uris and then replaced by a one-element array holding
						// the data string.
						if (clipData != null) {
							results = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								results[i] = item.getUri();
							}
						}
						if (dataString != null)
							results = new Uri[] { Uri.parse(dataString) };
					}
				}
				// results stays null when the user cancelled, and the page sees that as no file
				// chosen.
				mUploadMessage.onReceiveValue(results);
			
			}
			// Cleared after each answer, so a later result cannot reach the same callback again.
			mUploadMessage = null;
		}
	}

	@Override
	protected void onPause() {
		if (webChromeClient != null) {
			// Closes any fullscreen custom view the page opened before the WebView is paused.
			webChromeClient.onHideCustomView();
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released after the activity's own teardown, so no WebView call may follow
		// this.
		webView.destroy();
	}

}
