/*
 * Builds the manage user's profile screen inside the base fragment's body layout and handles every
 * action on it. The screen shows the version, name and avatar, and offers web pages, logout, QR
 * scanning, a one-time password, a location-sharing switch and an avatar change. Each server call
 * goes through a ManageUserData or ManageUserPositionData object that reports back to one of the
 * inner Handler classes, whose dispatchMessage updates the views. An avatar change runs from the
 * chooser dialog through a permission check to the camera or album, then onActivityResult,
 * CompressAvatarTask, uploadFile, and finally the avatar handler, which reloads the image. For
 * location, the client created in initLocation is started or stopped only by the handlers when the
 * server reports the sharing state, and the listener uploads each fix it gets.
 */
package com.brisaza.SenseCMS.Gen.Manage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brisaza.SenseCMS.Control.zxing.android.CaptureActivity;
import com.brisaza.SenseCMS.Gen.BaseFragment;
import com.brisaza.SenseCMS.Gen.WebViewManageGen;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.config.preference.Preferences;
import com.brisaza.SenseCMS.util.FragmentDialogUtil;
import com.brisaza.SenseCMS.util.ImageUtil;
import com.brisaza.SenseCMS.util.ViewFinder;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Manage.ManageUserDataOperateType;
import sense.support.v1.DataProvider.Manage.ManageUserPosition;
import sense.support.v1.DataProvider.Manage.ManageUserPositionData;
import sense.support.v1.DataProvider.Manage.ManageUserPositionDataOperateType;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.StringUtils;

/**
 * The inner Handler and AsyncTask classes are non-static and hold a reference to this fragment,
 * which is what this lint suppression covers.
 */
@SuppressLint("HandlerLeak")
public class ManageUserCenterFragment extends BaseFragment  implements View.OnClickListener {

	/**
	 * Extra key under which the scan activity returns the decoded text; read in onActivityResult.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final int MY_PERMISSIONS_REQUEST_LOCATION = 101;
	/**
	 * Shared by the take-photo and album paths; the value of type decides which one runs once the
	 * permission is granted.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1004;
	/**
	 * Request code for the scan activity; the camera permission request for scanning uses the
	 * literal 1003 instead.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	
	private ManageUserConfig manageUserConfig;
	private TextView tv_version;
	private TextView tv_name;

	private TextView tv_equipment;

	private TextView tv_document;
	private TextView tv_task;
	private TextView tv_file;
	private TextView tv_bt;
	private TextView tv_log;
	private ImageView iv_location_switch;
	/**
	 * Shows a placeholder while a request is in flight, then the password or an error text written
	 * by ManageUserHandler.
	 */
	private TextView txtOneTimePassWord;
	private Button btnGetOneTimePassword;

	/**
	 * Holds "photo" or "ablum"; only "photo" is compared, so any other value leads to the album.
	 */
	private String type;
	/**
	 * File the camera app writes to; set in takePhoto and read when result 102 arrives.
	 */
	private File img_crop;
	/**
	 * Written on the background thread by CompressAvatarTask.
	 */
	private Bitmap bitmap;

	/**
	 * Inflated once in initView but not attached there; showFramentDialogView shows or removes it.
	 */
	public View diaglogView;
	private CircleImageView iv_icon;
	private RelativeLayout mRelRelative;
	private TextView mTvSelectAlbum;
	private TextView mTvTakePhoto;
	private TextView mTvCancel;

	private RelativeLayout rl_login_out;

	private TextView tv_is_location;
	private boolean is_location = false;

	/**
	 * Created in initLocation, started and stopped by the two location handlers, and released in
	 * onDestroy.
	 */
	private AMapLocationClient mLocationClient = null;

	private RelativeLayout rl_manage_sao;


	private TextView tv_user_center_privacy_instructions;


	private TextView about_video;

	private TextView tv_user_center_service_instructions;
	private TextView txtAboutUs;
	private AbortableFuture<LoginInfo> loginRequest;

	/**
	 * initLocation must run before getIsLocation, because the reply handler for that request calls
	 * start or stop on mLocationClient.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setFrameMainContentView(inflater, container, savedInstanceState);
		this.manageUserConfig = new ManageUserConfig(this.base_context);
		initView();
		initParamData();
		LoadData();
		//初始化定位
		initLocation();
		getIsLocation();
		return rootView;
	}

	private void initView() {
		// Every rootView lookup below depends on this layout being added first.
		this.bodyLayout.addView(this.base_context.getLayoutInflater().inflate(R.layout.manage_user_center, null));
		this.bottomBarLayout.setVisibility(View.GONE); // 隐藏底部条

		iv_location_switch = rootView.findViewById(R.id.iv_location_switch);

		iv_location_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tag "on" means sharing is active, so a tap asks the server to turn it off.
				// Otherwise, on Android M and later, the coarse-location permission is checked
				// first, and onRequestPermissionsResult finishes the request. The switch image
				// changes only when the server reply reaches a handler.
				String tag = iv_location_switch.getTag().toString();
				if (tag.equals("on")) {
					openLocationButton(0);
				}else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(base_context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
						}else {
							openLocationButton(1);
						}
					}else {
						openLocationButton(1);
					}
				}
			}
		});

		rl_login_out = rootView.findViewById(R.id.rl_login_out);
		rl_login_out.setOnClickListener(this);

		txtOneTimePassWord = rootView.findViewById(R.id.one_time_password_txt);
		btnGetOneTimePassword = rootView.findViewById(R.id.get_one_time_password_btn);
		btnGetOneTimePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The placeholder stays until ManageUserHandler replaces it with the reply.
				txtOneTimePassWord.setText("获取中...");
				getOneTimePassword();
			}
		});

		tv_version = rootView.findViewById(R.id.tv_version);
		// GetCurrentVersion returns "" on failure, so the label then reads just "v ".
		tv_version.setText("v " + GetCurrentVersion());
		tv_name = rootView.findViewById(R.id.tv_name);
		// A ManageUserData with no handler is used only to read the user stored in shared
		// preferences; no request is sent.
		tv_name.setText(new ManageUserData(null)
				.GetManageUserFromSharedPreferences(this.base_context)
				.getManageUserName());
		iv_icon = rootView.findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFramentDialogView();
			}
		});

		String url = productConfig.getSiteUrl();
		String filepath = new ManageUserData(null)
				.GetManageUserFromSharedPreferences(this.base_context)
				.getAvatarUploadFilePath();
		// The avatar URL is the site URL followed by the stored relative path; for example, site
		// URL S and path "/upload/a.jpg" give "S/upload/a.jpg". If loading fails, the user_icon
		// drawable is shown.
		Glide.with(base_context)
				.load(url + filepath)
				.apply(new RequestOptions().error(R.drawable.user_icon))
				.into(iv_icon);

		tv_equipment = rootView.findViewById(R.id.tv_equipment);
		tv_equipment.setOnClickListener(this);

		tv_is_location = rootView.findViewById(R.id.tv_is_location);

		// The chooser dialog's buttons and its background report to this fragment's onClick.
		diaglogView = LayoutInflater.from(base_context).inflate(R.layout.fragment_dialog_account_info, null);
		ViewFinder find = new ViewFinder(diaglogView);
		mTvSelectAlbum = find.find(R.id.tv_select_album);
		mTvTakePhoto = find.find(R.id.tv_take_photo);
		mTvCancel = find.find(R.id.tv_cancel);
		mRelRelative = find.find(R.id.relative_dialog);
		mTvSelectAlbum.setOnClickListener(this);
		mTvTakePhoto.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mRelRelative.setOnClickListener(this);

		tv_document = rootView.findViewById(R.id.tv_document);
		tv_document.setOnClickListener(this);
		tv_bt = rootView.findViewById(R.id.tv_bt);
		tv_bt.setOnClickListener(this);
		tv_task = rootView.findViewById(R.id.tv_task);
		tv_task.setOnClickListener(this);
		tv_file = rootView.findViewById(R.id.tv_file);
		tv_file.setOnClickListener(this);
		tv_log = rootView.findViewById(R.id.tv_log);
		tv_log.setOnClickListener(this);

		rl_manage_sao = rootView.findViewById(R.id.rl_manage_sao);

		rl_manage_sao.setOnClickListener(this);

		tv_user_center_service_instructions = rootView.findViewById(R.id.tv_user_center_service_instructions);
		tv_user_center_service_instructions.setOnClickListener(this);
		tv_user_center_privacy_instructions = rootView.findViewById(R.id.tv_user_center_privacy_instructions);
		tv_user_center_privacy_instructions.setOnClickListener(this);
	}

	/**
	 * Routes the three request codes. A denied location permission still sends cmd 0, so the
	 * server state becomes off. A denial for the camera (1003) or for storage does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openLocationButton(1);
			}else {
				openLocationButton(0);
			}
		}
		else if (requestCode == 1003) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent();
				intent.setClass(base_context, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);
			}
		}
		else if (requestCode == MY_PERMISSIONS_REQUEST_READ_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// type was set by the click that asked for the permission, so the same action
				// resumes after the grant.
				if ("photo".equals(type)) {
					takePhoto();
				} else {
					selectAlbum();
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id for the menu rows and the chooser dialog.
		switch (v.getId()) {
			case R.id.relative_dialog:
			// The dialog is showing when these are tapped, so the toggle hides it.
			case R.id.tv_cancel:
				showFramentDialogView();
				break;

			case R.id.tv_take_photo:             //拍照
				// Hides the dialog before the permission check or the camera launch.
				showFramentDialogView();
				type = "photo";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(base_context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_STORAGE);
					} else {
						takePhoto();
					}
				}else {
					takePhoto();
				}
				break;
			case R.id.tv_select_album:           //从相册选择
				showFramentDialogView();
				type = "ablum";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(base_context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_STORAGE);
					} else {
						selectAlbum();
					}
				}else {
					selectAlbum();
				}
				break;


			case R.id.tv_equipment:
				Intent Equipment = new Intent(base_context, WebViewManageGen.class);
				Bundle Equipmentbundle = new Bundle();
				// The site id is filled into %d, so a site id of 2 gives "site_id=2".
				// WebViewManageGen receives the page URL, its title and a tag.
				Equipmentbundle.putString("url", String.format("https://manage.example/default.php?secu=manage&mod=manage_fixed_asset&m=list_for_manage_user&site_id=%d&h5=h5", productConfig.getSiteId()));
				Equipmentbundle.putString("name", "我的设备");
				Equipmentbundle.putString("tag", "default");
				Equipment.putExtras(Equipmentbundle);
				base_context.startActivity(Equipment);
				break;
			case R.id.rl_login_out:
				// Clears the stored user, the auto-login flag (set to 0), the token and the IM
				// session. It then opens the login screen with CLEAR_TOP and finishes the host
				// activity.
				ManageUserData manageUserData = new ManageUserData(null);
				manageUserData.DeleteManageUserFromSharedPreferences(this.base_context);
				new ManageUserConfig(this.base_context).setAutoLoginFlagFromSharedPreferences(0);
				removeLoginState();
				NIMClient.getService(AuthService.class).logout();
				Intent it = new Intent(base_context, ManageUserLoginGen.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				base_context.startActivity(it);
				base_context.finish();
				break;
			case R.id.tv_task:
				Intent task = new Intent();
				task.setClass(base_context, WebViewManageGen.class);
				Bundle bundle = new Bundle();
				// The task list URL is built from the config_share_url resource with site_id 2,
				// tab_index 2 and ps 31.
				bundle.putString("url", base_context.getString(R.string.config_share_url)+"/default.php?secu=manage&mod=manage_task_project&m=list&site_id="+2+"&tab_index=2&ps=31&h5=_h5");
				bundle.putString("name", "任务");
				bundle.putString("tag", "default");
				task.putExtras(bundle);
				base_context.startActivity(task);
				break;

			case R.id.rl_manage_sao:
				// Without the camera permission it asks with code 1003, and the scan opens from
				// onRequestPermissionsResult after a grant.
				if (ContextCompat.checkSelfPermission(base_context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
				}else {
					Intent intent = new Intent();
					intent.setClass(base_context, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SCAN);

				}
				break;

			case R.id.tv_user_center_service_instructions:
				Intent intent = new Intent(base_context, WebViewManageGen.class);
				Bundle bundleext = new Bundle();
				bundleext.putString("name", "服务协议");
				// The service and privacy pages are fixed paths under the config_site_url
				// resource, opened with this fragment's startActivity.
				bundleext.putString("url", getString(R.string.config_site_url) + "/h/8/29.html");
				bundleext.putString("tag", "default");
				intent.putExtras(bundleext);
				startActivity(intent);
				break;

			case R.id.tv_user_center_privacy_instructions:
				Intent intentxt = new Intent(base_context, WebViewManageGen.class);
				Bundle bundlePrivacy = new Bundle();
				bundlePrivacy.putString("name", "隐私协议");
				bundlePrivacy.putString("url", getString(R.string.config_site_url) + "/h/8/27.html");
				bundlePrivacy.putString("tag", "default");
				intentxt.putExtras(bundlePrivacy);
				startActivity(intentxt);
				break;

		}
	}


	private void removeLoginState() {
		// Logging out stores an empty token.
		Preferences.saveUserToken("");
	}

	private void LoadData() {

	}


	private void initParamData() {
	}

	/**
	 * The reply comes back asynchronously to ManageUserHandler; the button has already shown the
	 * placeholder.
	 */
	public void getOneTimePassword() {
		String siteUrl = productConfig.getSiteUrl();
		Site site = new Site();
		site.setSiteId(productConfig.getSiteId());
		site.setSiteUrl(siteUrl);
		ManageUserHandler manageUserHandler = new ManageUserHandler();
		ManageUserData manageUserData = new ManageUserData(manageUserHandler);
		manageUserData.setSite(site);
		manageUserData.RequestFromHttp(ManageUserDataOperateType.AsyncGetOneTimePassWord);
	}

	/**
	 * Asks the server whether location sharing is on; ManageUserLocationHandler then syncs the
	 * switch and the client.
	 */
	public void getIsLocation() {
		String siteUrl = productConfig.getSiteUrl();
		Site site = new Site();
		site.setSiteId(productConfig.getSiteId());
		site.setSiteUrl(siteUrl);
		ManageUserLocationHandler manageUserHandler = new ManageUserLocationHandler();
		ManageUserData manageUserData = new ManageUserData(manageUserHandler);
		manageUserData.setSite(site);
		manageUserData.RequestFromHttp(ManageUserDataOperateType.IsOpenLocation);
	}

	/**
	 * cmd 1 asks for sharing on and cmd 0 for off; the switch changes only when
	 * ManageUserSetLocationHandler gets the reply.
	 */
	public void openLocationButton(int cmd) {
		String siteUrl = productConfig.getSiteUrl();
		Site site = new Site();
		site.setSiteId(productConfig.getSiteId());
		site.setSiteUrl(siteUrl);
		ManageUserSetLocationHandler manageUserHandler = new ManageUserSetLocationHandler();
		ManageUserData manageUserData = new ManageUserData(manageUserHandler);
		manageUserData.setSite(site);
		manageUserData.setOpenLocation(cmd);
		manageUserData.RequestFromHttp(ManageUserDataOperateType.SetOpenLocation);
	}

	/**
	 * dispatchMessage is overridden, so every message reaches this code whatever its what value.
	 */
	private class ManageUserHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			Object ret_msg =  msg.obj;
			// A non-null reply is shown as the password; a null one shows the retry text.
			if (!StringUtils.isNull(ret_msg)) {
				txtOneTimePassWord.setText(ret_msg.toString());
			}
			else {
				txtOneTimePassWord.setText("口令获取失败，请重试");
			}
		}
	}

	private class ManageUserLocationHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// The reply object is unboxed to an int, where 0 means off and anything else on. For
			// example, 1 sets the tag to "on", shows the on image and starts the client, so the
			// tag, the image and the client stay in step.
			int cmd = (int) msg.obj;
			if (!StringUtils.isNull(cmd)) {
				if (cmd==0) {
					iv_location_switch.setTag("off");
					iv_location_switch.setImageResource(R.drawable.base_switch_btn_off);
					mLocationClient.stopLocation();
				}else {
					iv_location_switch.setTag("on");
					iv_location_switch.setImageResource(R.drawable.base_switch_btn_on);
					mLocationClient.startLocation();
				}
			}
		}
	}

	private class ManageUserSetLocationHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// Same handling as the status handler, applied to the state the server returns after a
			// set request.
			int cmd = (int)msg.obj;
			if (!StringUtils.isNull(cmd)) {
				if (cmd==0) {
					iv_location_switch.setTag("off");
					iv_location_switch.setImageResource(R.drawable.base_switch_btn_off);
					mLocationClient.stopLocation();
				}else {
					iv_location_switch.setTag("on");
					iv_location_switch.setImageResource(R.drawable.base_switch_btn_on);
					mLocationClient.startLocation();
				}
			}
		}
	}

	/**
	 * Replies to position uploads are ignored.
	 */
	private class ManageUserPositionHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {

		}
	}



	/**
	 * Needs mounted external storage, or it only shows a toast. The photo goes to brisaza/upload
	 * under a millisecond-named .jpg whose file URI is passed as EXTRA_OUTPUT, and the result
	 * returns with code 102. Any exception is only printed.
	 */
	private void takePhoto() {
		try {

			//检测有无SD卡片
			String sdState = Environment.getExternalStorageState();
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//设置图片路径
				File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "brisaza" + File.separator + "upload");
				if (!folder.exists()) {
					folder.mkdirs();
				}
				this.img_crop = new File(folder, System.currentTimeMillis() + ".jpg");
				Uri uri = Uri.fromFile(this.img_crop);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(base_context, "没有SD卡", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void selectAlbum() {
		// The picked image returns to onActivityResult with code 101.
		Intent phoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(phoIntent, 101);
	}



	/**
	 * Reads versionName of this app's own package; if the package is not found, it logs the error
	 * and returns "".
	 */
	private String GetCurrentVersion() {

		PackageManager manager;
		PackageInfo info = null;
		String version = "";
		manager = this.base_context.getPackageManager();
		try {
			info = manager.getPackageInfo(this.base_context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
		}
		return version;
	}

	private AMapLocationListener mLocationListener = new AMapLocationListener(){
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// On success the address is the province, city, district, street and street number
				// joined with no separators (for example "P" + "C" + "D" gives "PCD"), and it is
				// uploaded with the coordinates. A failed fix is only logged.
				if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					//定位成功回调信息，设置相关消息
					Log.e("fsl" ,"location = " + amapLocation.getProvince() + amapLocation.getCity() +
							amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());
					postLocation(amapLocation.getLongitude(),  amapLocation.getLatitude(), amapLocation.getProvince() + amapLocation.getCity() +
							amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());
				}else {
					//定位失败
					Log.e("AmapError","location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
	};

	/**
	 * Uploads one fix for the configured site; ManageUserPositionHandler discards the reply.
	 */
	private void postLocation(double longitude, double latitude, String address) {
		String siteUrl = productConfig.getSiteUrl();
		Site site = new Site();
		site.setSiteId(productConfig.getSiteId());
		site.setSiteUrl(siteUrl);
		ManageUserPositionHandler manageUserPositionHandler = new ManageUserPositionHandler();
		ManageUserPositionData manageUserPositionData = new ManageUserPositionData(manageUserPositionHandler);
		manageUserPositionData.setSite(site);
		ManageUserPosition manageUserPosition = new ManageUserPosition(longitude, latitude, address);
		manageUserPositionData.setManageUserPosition(manageUserPosition);
		manageUserPositionData.RequestFromHttp(ManageUserPositionDataOperateType.UPLOADPOSITION);
	}

	@Override
	public void onDestroy() {
		// Releases the location client created in initLocation.
		super.onDestroy();
		// 页面销毁时停止定位并释放定位客户端
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	/**
	 * Configures the client but does not start it; the location handlers start it. The application
	 * context keeps the client from holding the activity. Fixes repeat every 300000 ms (5 minutes)
	 * in high-accuracy mode with address lookup, mock locations off and a 20000 ms (20 second)
	 * network timeout.
	 */
	private void initLocation(){

		//初始化定位
		mLocationClient = new AMapLocationClient(getContext().getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);

		AMapLocationClientOption mLocationOption  = null;
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(300000);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位超时时间
		mLocationOption.setHttpTimeOut(20000);
		// With caching off, each fix is a fresh lookup rather than a cached result.
		mLocationOption.setLocationCacheEnable(false);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * Returns the connected network's BSSID only when that BSSID also appears in the latest scan
	 * results. If the manager, the scan list or the connection info is null, or there is no match,
	 * it returns null. The loop keeps the last match.
	 */
	public static String getConnectedWifiMacAddress(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(android.content.Context.WIFI_SERVICE);
		String connectedWifiMacAddress = null;
		if (wifiManager != null) {
			List<ScanResult> scanResult = wifiManager.getScanResults();
			WifiInfo mWifiInfo = wifiManager.getConnectionInfo();

			if ((null == scanResult) || (null == mWifiInfo)) {

				return connectedWifiMacAddress;
			}

			for(int i = 0; i < scanResult.size(); i++) {

				ScanResult mScanResult = scanResult.get(i);

				if (mWifiInfo.getBSSID().equals(mScanResult.BSSID)) {
					connectedWifiMacAddress = mScanResult.BSSID;
				}
			}
		}

		return connectedWifiMacAddress;
	}

	/**
	 * 对话框未显示时显示，已显示时隐藏
	 */
	public void showFramentDialogView() {
		// Shows the dialog when it is not on screen and removes it otherwise, so every call
		// toggles it.
		if (!diaglogView.isShown()) {
			FragmentDialogUtil.showFragment(diaglogView);
		} else {
			FragmentDialogUtil.removeDialog(diaglogView.getContext());
		}
	}

	/**
	 * 上传文件
	 * */
	public void uploadFile(String path) {
		// Sends the local compressed file path with an empty ManageUser;
		// ManageUserAvatarUploadFilePathHandler handles the reply.
		String siteUrl = productConfig.getSiteUrl();
		Site site = new Site();
		site.setSiteId(productConfig.getSiteId());
		site.setSiteUrl(siteUrl);
		ManageUser manageUser = new ManageUser();
		ManageUserAvatarUploadFilePathHandler manageUserAvatarUploadFilePathHandler = new ManageUserAvatarUploadFilePathHandler();
		ManageUserData manageUserData = new ManageUserData(manageUserAvatarUploadFilePathHandler);
		manageUserData.setSite(site);
		manageUserData.setManageUser(manageUser);
		manageUserData.setAvatarUploadFilePath(path);
		manageUserData.RequestFromHttp(ManageUserDataOperateType.UpdateAvatar);
	}

	//配置ManageUserAvatarUploadFilePathHandler将服务器返回的头像配置显示到页面中
	private class ManageUserAvatarUploadFilePathHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Only what == 1 is acted on, with obj being the new relative path appended to the
			// site URL; other replies leave the avatar unchanged.
			if(msg.what==1){
				String file_path = (String)msg.obj;
				String url = productConfig.getSiteUrl();
				Glide.with(base_context)
						.load(url + file_path)
						.into(iv_icon);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For an album pick, the media store DATA column turns the content URI into a file path.
		// Before Honeycomb it uses managedQuery; otherwise it calls loadInBackground directly on
		// this thread. Any failure shows a toast, and the cursor is always closed.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {				//选择相册
			Uri uri = data.getData();
			Cursor cursor = null;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					cursor = base_context.managedQuery(uri, proj, null, null, null);
				}else {
					CursorLoader cursorLoader = new CursorLoader(base_context, uri, proj, null, null, null);
					cursor = cursorLoader.loadInBackground();
				}

				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				// Moves the cursor onto the first row before it is read.
				cursor.moveToFirst();// 此步一定要做，否则报角标越界异常
				String path = cursor.getString(column_index);
				new CompressAvatarTask().execute(path);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(base_context, "读取图片失败", Toast.LENGTH_SHORT).show();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (requestCode ==102 && resultCode == Activity.RESULT_OK) {                        //拍照
			// data is not checked here, because the camera wrote the image to img_crop through
			// EXTRA_OUTPUT.
			String path = this.img_crop.getAbsolutePath();
			new CompressAvatarTask().execute(path);
		} else if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
			//处理扫描结果
			String content = data.getStringExtra(DECODED_CONTENT_KEY);

			Intent intent = new Intent(base_context, WebViewManageGen.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", content);
			bundle.putString("name", "扫一扫");
			bundle.putString("tag", "default");
			intent.putExtras(bundle);
			Log.e("fsl", "content = " + content);
			base_context.startActivity(intent);
		}
	}

	/**
	 * Compresses the chosen image off the main thread and uploads the result; a null or empty
	 * result stops with a toast.
	 */
	@SuppressLint("StaticFieldLeak")
	private class CompressAvatarTask extends AsyncTask<String,Integer,File> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected File  doInBackground(String... params) {
			// params[0] is the source image path passed to execute.
			String path = params[0];
			//压缩图片
			File myCaptureFile = null;
			BufferedOutputStream bos = null;
			try {
				//设置图片路径
				File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "brisaza" + File.separator + "upload");
				if (!folder.exists()) {
					folder.mkdirs();
				}
				bitmap = ImageUtil.getCompressBitmap(path);
				// The name is the current milliseconds, an underscore and the source file name;
				// for example, 123 and "/x/a.jpg" give "123_a.jpg".
				String fileName = System.currentTimeMillis() + "_" + path.substring(path.lastIndexOf("/") + 1, path.length());
				myCaptureFile = new File(folder, fileName);
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// The output file is created before this check, so a null bitmap leaves an empty
				// file, which onPostExecute rejects by its zero length.
				if(bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();	//必须有刷新操作
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, which onPostExecute also treats as failure.
				myCaptureFile = null;
			}finally{
				if(bos != null){
					try {
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return myCaptureFile;

		}


		@Override
		protected void onPostExecute(File bmpFile) {
			super.onPostExecute(bmpFile);
			// A null or zero-length file shows the failure toast and skips the upload.
			if (bmpFile == null || bmpFile.length() == 0) {
				Toast.makeText(base_context, "压缩图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			uploadFile(bmpFile.getPath());
		}
	}


}
