/*
 * Runs the splash screen: a two-second fade-in plays while saved login data is checked, and only
 * when both have finished does redirectTo open either the login screen or the main screen and
 * close this one. With auto-login on and a stored user id above 0, an HTTP login runs first; its
 * result handler saves the user, starts the instant-messaging login in the background and
 * registers a push alias. Push setup depends on the device brand, and mHandler carries push events
 * sent to this activity. The online-status observer registered in onCreate is removed again in
 * onDestroy.
 */
package com.brisaza.SenseCMS.Gen;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.huawei.android.pushagent.api.PushManager;
import com.brisaza.SenseCMS.AppApplication;
import com.brisaza.SenseCMS.Gen.Manage.ManageUserConfig;
import com.brisaza.SenseCMS.Gen.Manage.ManageUserLoginGen;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.config.YunXinCache;
import com.brisaza.SenseCMS.config.preference.Preferences;
import com.brisaza.SenseCMS.config.preference.UserPreferences;
import com.brisaza.SenseCMS.service.GetuiIntentService;
import com.brisaza.SenseCMS.service.GetuiService;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

import sense.support.v1.DataProvider.Channel.ChannelData;
import sense.support.v1.DataProvider.ClientColumn.ClientColumnData;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsData;
import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Manage.ManageUserDataOperateType;
import sense.support.v1.DataProvider.PicSlider.PicSliderCollections;
import sense.support.v1.DataProvider.PicSlider.PicSliderData;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.ToastObject;

/**
 * 应用启动界面
 */
public class StartGen extends BaseManageGen {
    View view;
    private ManageUserData manageUserData;
    private int redirectFlag;   //跳转标识，为1表示跳转到登录界面，为2表示跳转到首页
    private AlphaAnimation start_anima;
    private PicSliderCollections picSliderCollections;    //图片幻灯片集合
    private List<List> picImgInfoList = new ArrayList< >();
    private int picCompleteNum = 0;

    //提示框
    private ToastObject toastObject;

    public static final String TAG = "iCMS";


    /**
     * Message codes for mHandler: token, notification-click and push messages are only logged with
     * a time stamp, while the tag/location result is shown as a toast.
     */
    public static final int RECEIVE_PUSH_MSG = 256;
    public static final int RECEIVE_TOKEN_MSG = 257;
    public static final int RECEIVE_NOTIFY_CLICK_MSG = 258;
    public static final int RECEIVE_TAG_LBS_MSG = 259;

    /**
     * Static and copy-on-write, so entries can be added from other threads while refreshLogInfo
     * iterates; the list outlives this activity.
     */
    public static List<String> logList = new CopyOnWriteArrayList<String>();

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread; what
     * values without a case are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case RECEIVE_TOKEN_MSG:
                    showMsg((String) msg.obj);
                    break;
                case RECEIVE_NOTIFY_CLICK_MSG:
                    showMsg((String) msg.obj);
                    break;
                case RECEIVE_PUSH_MSG:
                    showMsg((String) msg.obj);
                    break;
                case RECEIVE_TAG_LBS_MSG:
                    showToast((String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Holds the pending instant-messaging login started after a successful HTTP login.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    private Observer<StatusCode> statusCodeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.start, null);
        setContentView(view);

        //初始化部件
        this.initView();


        /**
         * 跳转前需全部完成的标志：
         * [0] 封面动画已结束
         * [1] 登录验证已完成
         */
        loadCompleteFlagArr = new Boolean[]{false, false};


        //加载数据
        this.loadData();


        // Build.BRAND is matched exactly and case-sensitively: the two named brands register this
        // activity with the application (the second also requests a push token), and every other
        // value initializes the Getui client with its service and intent service.
        if (Build.BRAND.equals("Xiaomi")) {
            AppApplication.setStartGen(this);
        } else if (Build.BRAND.equals("Huawei")) {
            AppApplication.instance().setStartGen(this);
            //参数示例：this;
            //含义：Activity上下文环境
            PushManager.requestToken(this);
            Log.i(TAG, "try to get Token ,current packageName is " + getPackageName());
        } else {
            //初始化个推
            com.igexin.sdk.PushManager manager = com.igexin.sdk.PushManager.getInstance();
            manager.initialize(this.getApplicationContext(), GetuiService.class);

            manager.registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
        }


        // Maps each online status of the messaging SDK into YunXinCache: statuses from which it
        // won't log back in by itself become NOTLOGIN, all others LOGIN.
        statusCodeObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                Log.e("fsl", "User status changed to: " + code);
                if (code.wontAutoLogin()) {
                    Log.e("fsl", "ti");
                    YunXinCache.setLogin("NOTLOGIN");
                } else {
                    Log.e("fsl", "shang");
                    YunXinCache.setLogin("LOGIN");
                }
            }
        };

        // true registers the observer; onDestroy passes false with the same instance to remove it,
        // so the field must keep that instance.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusCodeObserver, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLogInfo();
    }

    @Override
    protected void onDestroy() {
        // 启动页关闭时注销在线状态观察者
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusCodeObserver, false);
        super.onDestroy();
    }

    /**
     * Joins the logList entries, each followed by a blank line, into one debug log entry; an empty
     * list logs an empty string.
     */
    public void refreshLogInfo() {
        String info = "";
        for (String log : logList) {
            info += log + "\n\n";
        }
        Log.d(TAG, info);
    }

    // 加载数据
    private void loadData() {
        //清除模型缓存
        this.clearCache();

        // 0 matches no case in redirectTo, so nothing opens until verifyLogin or the login handler
        // sets 1 or 2.
        redirectFlag = 0;
        //加载首页封面数据
        this.loadCoverData();

        // Runs after the animation has started; both later call redirectTo, and whichever finishes
        // second does the navigation.
        verifyLogin();
    }

    //清理缓存
    private void clearCache() {
        // Each data class is built with a null handler only to call clearDirCache on its directory
        // cache.
        ClientColumnData clientColumnData = new ClientColumnData(null);
        clientColumnData.clearDirCache();
        ChannelData channelData = new ChannelData(null);
        channelData.clearDirCache();
        DocumentNewsData documentNewsData = new DocumentNewsData(null);
        documentNewsData.clearDirCache();
        PicSliderData picSliderData = new PicSliderData(null);
        picSliderData.clearDirCache();
    }


    //加载封面数据
    private void loadCoverData() {
        // Requests Wi-Fi, network-state and coarse-location permissions at runtime; the result
        // callback is empty, so the splash goes on whether or not they are granted.
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(new Action1< Boolean >() {
            @Override
            public void call(Boolean granted) {
            }
        });


        // Opacity rises from 0.3 to 1.0 over 2000 ms; the end of this animation is what marks
        // completion slot 0.
        start_anima = new AlphaAnimation(0.3f, 1.0f);
        start_anima.setDuration(2000);
        view.startAnimation(start_anima);
        start_anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //封面动画结束之后才去执行跳转
                //设置加载完成标志数组
                setCompleteFlag(0, true);
                redirectTo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    // 验证是否已登录
    private void verifyLogin() {
        // Auto-login runs only when the flag is 1 and a stored user exists with an id above 0.
        // Example: flag 1 with id 42 logs in; flag 0, or id 0, marks slot 1 done and targets the
        // login screen.
        ManageUser manageUser = new ManageUserData(null).GetManageUserFromSharedPreferences(this);
        //增加免登陆标识，当是1 时直接进行登陆
        ManageUserConfig manageUserConfig = new ManageUserConfig(this);
        int autoLoginFlag = manageUserConfig.getAutoLoginFlagFromSharedPreferences();
        if (autoLoginFlag == 1 && manageUser != null && manageUser.getManageUserId() > 0) {
            this.Login();
        } else {
            redirectFlag = 1;
            setCompleteFlag(1, true);
            redirectTo();
        }
    }

    //自动登录
    private void Login() {
        toastObject = new ToastObject(this, "正在登录...");

        // Site id and URL come from the inherited productConfig and the stored user supplies the
        // credentials; the Login request reports back to ManageUserLoginHandler.
        String siteUrl = this.productConfig.getSiteUrl(); //站点地址
        Site site = new Site();
        site.setSiteId(this.productConfig.getSiteId());
        site.setSiteUrl(siteUrl);

        ManageUserLoginHandler manageUserLoginHandler = new ManageUserLoginHandler();
        manageUserData = new ManageUserData(manageUserLoginHandler);
        ManageUser manageUser = manageUserData.GetManageUserFromSharedPreferences(this);
        manageUserData.setSite(site);
        manageUserData.setManageUser(manageUser);
        manageUserData.RequestFromHttp(ManageUserDataOperateType.Login);
    }

    /**
     * Overrides dispatchMessage, so every message sent to it, including posted Runnables, lands
     * here; what values that valueOf maps to null are ignored.
     */
    private class ManageUserLoginHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (ManageUserData.ManageUserLoginResultCode.valueOf(msg.what) != null) {
                ManageUserData.ManageUserLoginResultCode resultCode = ManageUserData.ManageUserLoginResultCode.valueOf(msg.what);
                switch (resultCode) {
                    case MANAGE_LOGIN_RESULT_SUCCESS:
                        final ManageUser manageUser = (ManageUser) msg.obj;

                        //保存企业用户信息
                        manageUserData.SaveManageUserToSharedPreferences(StartGen.this, manageUser);
                        // After the user is saved, the instant-messaging login starts
                        // asynchronously; on success it records the account in YunXinCache and
                        // Preferences and applies notification settings, while failures are only
                        // logged.
                        toastObject = new ToastObject(StartGen.this, "登录成功");

                        //云信登录
                        loginRequest = NimUIKit.login(new LoginInfo(manageUser.getWyyxId(), manageUser.getWyyxToken()), new RequestCallback< LoginInfo >() {
                            @Override
                            public void onSuccess(LoginInfo param) {
                                Log.e("fsl", "login success");
                                YunXinCache.setAccount(manageUser.getWyyxId());

                                saveLoginInfo(manageUser.getWyyxId(), manageUser.getWyyxToken());
                                // 初始化消息提醒
                                initNotificationConfig();
                            }

                            @Override
                            public void onFailed(int code) {
                                Log.e("fsl", "login Failed = " + code);

                            }

                            @Override
                            public void onException(Throwable exception) {
                                Log.e("fsl", "login Exception");
                            }
                        });


                        //跳转到首页
                        redirectFlag = 2;
                        // Navigation does not wait for the messaging login; if the animation is
                        // still running, redirectTo returns and the animation's end opens the main
                        // screen.
                        setCompleteFlag(1, true);
                        // register still runs after this call, because finish only schedules the
                        // end of the activity.
                        redirectTo();
                        //登录成功，注册推送
                        register();
                        break;
                    // Any other result code sends the user to the login screen.
                    default:
                        //跳转到登录
                        redirectFlag = 1;
                        setCompleteFlag(1, true);
                        redirectTo();
                        break;
                }
            }
        }
    }

    /**
     * 保存登录信息
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    // 初始化消息提醒配置
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status-bar config, the default from YunXinCache is stored so later runs
        // read it from UserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = YunXinCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    //根据标志跳转到指定页面
    private void redirectTo() {
        // This local flag hides the field of the same name; this.redirectFlag below still reads
        // the field.
        boolean redirectFlag = true;
        // Navigation needs every completion slot to be true. Example: login fails at 0.5 s and
        // sets slot 1, but slot 0 is still false, so nothing happens; at 2 s the animation end
        // sets slot 0 and the login screen opens.
        for (int i = 0; i < loadCompleteFlagArr.length; i++) {
            if (!loadCompleteFlagArr[i]) {
                redirectFlag = false;
            }
        }


        if (redirectFlag == true) {
            // 1 opens the login screen and 2 the main screen; any other value, such as the initial
            // 0, does nothing, and finish takes the splash off the back stack.
            switch (this.redirectFlag) {
                case 1:
                    Intent intent_login = new Intent(StartGen.this, ManageUserLoginGen.class);
                    startActivity(intent_login);
                    this.overridePendingTransition(R.anim.activity_right_in, R.anim.acitivity_left_out);
                    finish();
                    break;
                case 2:
                    Intent intent = new Intent(StartGen.this, DefaultGen.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.activity_right_in, R.anim.acitivity_left_out);
                    finish();
                    break;
            }
        }
    }

    private void initView() {

    }

    /**
     * 注册推送别名
     */
    private void register() {

        // Registers the same alias or tag with the push client onCreate chose by brand; the second
        // brand also enables notification and normal messages.
        if (Build.BRAND.equals("Xiaomi")) {
            MiPushClient.setAlias(this, "SensCMS", null);
        } else if (Build.BRAND.equals("Huawei")) {
            Map< String, String > tagMap = new HashMap<>();
            tagMap.put("SensCMS", "SensCMS");
            PushManager.setTags(this, tagMap);
            PushManager.enableReceiveNotifyMsg(this, true);
            PushManager.enableReceiveNormalMsg(this, true);
        } else {
            com.igexin.sdk.PushManager.getInstance().bindAlias(this, "SensCMS");
        }

    }


    /**
     * Posts to mHandler so formatting runs on the main thread; the text goes only to the debug log
     * with an HH:mm:ss receive time, and the catch covers only the post call.
     */
    public void showMsg(final String msg) {
        try {

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String currentTime = sdf.format(new Date(System.currentTimeMillis()));

                    String text = "接收时间：" + currentTime + " , 消息内容：" + msg;

                    Log.d(TAG, "showMsg:" + text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toast needs a thread with a looper; mHandler calls this on the main thread.
     */
    public void showToast(final String msg) {
        Log.d(TAG, "showToast:" + msg);
        Toast.makeText(StartGen.this, msg, Toast.LENGTH_LONG).show();

    }

    /**
     * Lets holders of this activity send the RECEIVE_* messages.
     */
    public Handler getHandler() {
        return mHandler;
    }


}
