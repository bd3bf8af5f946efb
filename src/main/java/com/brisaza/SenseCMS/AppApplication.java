/*
 * Sets up process-wide services when the app starts and holds the objects the user currently has
 * selected, so one screen can read what another stored. onCreate registers push and a push logger
 * only on devices whose brand matches, publishes this object through instance(), then starts the
 * local database, caches, device info, the NIM SDK (with stored login and options from
 * NimSDKOptionConfig), UIKit in the main process only, the device code, the downloader and the
 * Alivc SDK. The get/set pairs store and return plain references with no copying or locking. The
 * static StartGen reference is shared with MiHandler and exit(), which finishes that screen before
 * ending the process.
 */
package com.brisaza.SenseCMS;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.svideo.downloader.DownloaderManager;
import com.aliyun.sys.AlivcSdkCore;
import com.brisaza.SenseCMS.Gen.StartGen;
import com.brisaza.SenseCMS.config.YunXinCache;
import com.brisaza.SenseCMS.config.preference.Preferences;
import com.brisaza.SenseCMS.config.preference.UserPreferences;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.litepal.LitePal;

import sense.support.v1.DataProvider.Activity.Activity;
import sense.support.v1.DataProvider.Channel.Channel;
import sense.support.v1.DataProvider.DocumentNews.DocumentNews;
import sense.support.v1.DataProvider.Forum.Forum;
import sense.support.v1.DataProvider.Forum.ForumTopic;
import sense.support.v1.DataProvider.Newspaper.Newspaper;
import sense.support.v1.DataProvider.Newspaper.NewspaperArticle;
import sense.support.v1.DataProvider.Newspaper.NewspaperPage;
import sense.support.v1.DataProvider.Newspaper.NewspaperPageCollections;
import sense.support.v1.DataProvider.PicSlider.PicSlider;
import sense.support.v1.DataProvider.PicSlider.PicSliderCollections;
import sense.support.v1.DataProvider.Product.Product;
import sense.support.v1.DataProvider.Search.Search;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.DataProvider.User.UserCarCollections;
import sense.support.v1.DataProvider.User.UserFavorite;
import sense.support.v1.Tools.ACache;
import sense.support.v1.Tools.CommonUtil;
import sense.support.v1.Tools.DeviceInfoHelper;
import sense.support.v1.Tools.DeviceUtils;
import sense.support.v1.Tools.FileHelper;

public class AppApplication extends MultiDexApplication {

    /**
     * Instance getter over a static field: every caller sees whatever the static setStartGen last
     * stored, or null if it was never called.
     */
    public StartGen getStartGen() {
        return startGen;
    }

    /**
     * Null until setStartGen is called; MiHandler.handleMessage and exit() both check for null
     * before using it.
     */
    private static StartGen startGen;

    public static void setStartGen(StartGen gen){
        startGen = gen;
    }

    /**
     * Assigned in onCreate, so instance() returns null for any code that runs before the
     * Application is created.
     */
    private static AppApplication mInstance;

    /**
     * Created only inside the brand check in onCreate, so getHandler() returns null on every other
     * device.
     */
    private static MiHandler miHandler;

    public static MiHandler getHandler()
    {
        return miHandler;
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * builds it; onCreate builds it on the main thread.
     */
    public static class MiHandler extends Handler{
        private Context context;

        public MiHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be a String, since any other type throws ClassCastException here;
            // it returns early when no StartGen is registered or the text is null or empty.
            String logText = (String) msg.obj;
            if (startGen ==  null || TextUtils.isEmpty(logText)) {
                return;
            }
        }
    }

    /**
     * APP_ID and APP_KEY are passed to MiPushClient.registerPush; TAG is the Log tag used by the
     * push logger installed in onCreate.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String TAG = "com.brisaza.SenseCMSPush";

    public static AppApplication instance()
    {
        return mInstance;
    }

    private Boolean isFirstFrameRefreshed = false   ;

    /**
     * Copies the value of isFirstFrameRefreshed at construction, so both flags start as false and
     * are not linked afterwards.
     */
    private Boolean isSecondFrameRefreshed = isFirstFrameRefreshed;

    /**
     * Each holder field below stays null until its setter runs, and the setter stores the caller's
     * reference as is.
     */
    private PicSliderCollections StartFlipPicSliderCollections;

    public PicSliderCollections getCurrentStartFlipPicSliderCollections() {
        return StartFlipPicSliderCollections;
    }

    public void setCurrentStartFlipPicSliderCollections(PicSliderCollections currentStartFlipPicSliderCollections) {
        StartFlipPicSliderCollections = currentStartFlipPicSliderCollections;
    }

    private Product CurrentProduct;   //当前选择商品

    public Product getCurrentProduct() {
        return CurrentProduct;
    }

    public void setCurrentProduct(Product currentProduct) {
        CurrentProduct = currentProduct;
    }

    private DocumentNews CurrentDocumentNews;

    public DocumentNews getCurrentDocumentNews() {
        return CurrentDocumentNews;
    }

    public void setCurrentDocumentNews(DocumentNews currentDocumentNews) {
        CurrentDocumentNews = currentDocumentNews;
    }

    private  Site CurrentSite;

    public Site getCurrentSite() {
        return CurrentSite;
    }

    public void setCurrentSite(Site currentSite) {
        CurrentSite = currentSite;
    }

    private  Channel CurrentChanel;

    public Channel getCurrentChanel() {
        return CurrentChanel;
    }

    public void setCurrentChanel(Channel currentChanel) {
        CurrentChanel = currentChanel;
    }

    private NewspaperPageCollections NewspaperPageCollections;

    public NewspaperPageCollections getCurrentNewspaperPageCollections() {
        return NewspaperPageCollections;
    }

    public void setCurrentNewspaperPageCollections(NewspaperPageCollections newspaperPageCollections) {
        NewspaperPageCollections = newspaperPageCollections;
    }

    private Newspaper Newspaper;

    public Newspaper getCurrentNewspaper() {
        return Newspaper;
    }

    public void setCurrentNewspaper(Newspaper newspaper) {
        Newspaper = newspaper;
    }

    private NewspaperPage NewspaperPage;

    public NewspaperPage getCurrentNewspaperPage() {
        return NewspaperPage;
    }

    public void setCurrentNewspaperPage(NewspaperPage newspaperPage) {
        NewspaperPage = newspaperPage;
    }


    private NewspaperArticle NewspaperArticle;

    public NewspaperArticle getCurrentNewspaperArticle() {
        return NewspaperArticle;
    }

    public void setCurrentNewspaperArticle(NewspaperArticle newspaperArticle) {
        NewspaperArticle = newspaperArticle;
    }

    private UserCarCollections CurrentSelectUserCarCollections;

    public UserCarCollections getCurrentSelectUserCarCollections() {
        return CurrentSelectUserCarCollections;
    }

    public void setCurrentSelectUserCarCollections(UserCarCollections currentSelectUserCarCollections) {
        CurrentSelectUserCarCollections = currentSelectUserCarCollections;
    }


    /**
     * The latitude and longitude default to 0.0 until set, so 0.0 cannot be told apart from a real
     * reading at that coordinate.
     */
    private double NowLatitude;

    public double getNowLatitude() {
        return NowLatitude;
    }

    public void setNowLatitude(double nowLatitude) {
        NowLatitude = nowLatitude;
    }

    private double NowLongitude;

    public double getNowLongitude() {
        return NowLongitude;
    }

    public void setNowLongitude(double nowLongitude) {
        NowLongitude = nowLongitude;
    }

    private PicSlider PicSlider;

    public PicSlider getCurrentPicSlider() {
        return PicSlider;
    }

    public void setCurrentPicSlider(PicSlider picSlider) {
        PicSlider = picSlider;
    }

    private UserFavorite CurrentUserFavorite;

    public UserFavorite getCurrentUserFavorite() {
        return CurrentUserFavorite;
    }

    public void setCurrentUserFavorite(UserFavorite currentUserFavorite) {
        CurrentUserFavorite = currentUserFavorite;
    }

    /**
     * The Bundle is kept by reference, so later changes the caller makes to it are visible to
     * anyone who reads it through the getter.
     */
    private Bundle CurrentWeiXinShareBundle;

    public Bundle getCurrentWeiXinShareBundle() {
        return CurrentWeiXinShareBundle;
    }

    public void setCurrentWeiXinShareBundle(Bundle currentShareBundle) {
        CurrentWeiXinShareBundle = currentShareBundle;
    }

    private Activity Activity;

    public Activity getCurrentActivity() {
        return Activity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        Activity = currentActivity;
    }

    private Forum Forum;

    public Forum getCurrentForum() {
        return Forum;
    }

    public void setCurrentForum(Forum currentForum) {
        Forum = currentForum;
    }

    private ForumTopic ForumTopic;

    public ForumTopic getCurrentForumTopic() {
        return ForumTopic;
    }

    public void setCurrentForumTopic(ForumTopic currentForumTopic) {
        ForumTopic = currentForumTopic;
    }

    private Search Search;

    public Search getCurrentSearch() {
        return Search;
    }

    public void setCurrentSearch(Search currentSearch) {
        Search = currentSearch;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // An exact, case-sensitive match on Build.BRAND; any other brand skips push registration,
        // the logger and the handler entirely.
        if(Build.BRAND.equals("Xiaomi")) {
            // Application.onCreate runs once in every process of the app, so shouldInit limits
            // push registration to the process named after the package.
            if (shouldInit()) {
                MiPushClient.registerPush(this, APP_ID, APP_KEY);
            }
            // The logger is installed in every process on a matching device, not only the main
            // one; both log calls forward to Log.d under TAG, and setTag ignores its argument.
            Logger.setLogger(this, new LoggerInterface() {
                @Override
                public void log(String s) {
                    Log.d(TAG, s);
                }

                @Override
                public void log(String s, Throwable throwable) {
                    Log.d(TAG, s, throwable);
                }

                @Override
                public void setTag(String s) {
                }
            });

            // The handler is static, so the null check keeps the first instance created in this
            // process.
            if (miHandler == null){
                miHandler = new MiHandler(getApplicationContext());
            }
        }
        mInstance = this;


        LitePal.initialize(this);//创建数据库

        ACache.getInstance().init(getApplicationContext());

        DeviceInfoHelper.getInstance().mangeInit(getApplicationContext(),"MANAGE_KEY_PLACEHOLDER","MANAGE_SECRET_PLACEHOLDER",getString(R.string.config_manage_api_version));

        ACache.getInstance().init(getApplicationContext());

        // 初始化云信
        YunXinCache.setContext(this);
        // YunXinCache must hold the context before this call, because NimSDKOptionConfig reads
        // YunXinCache.getContext() for the user info provider, the notification color and the
        // fallback cache path. NIMClient.init runs in every process, while the UIKit and
        // notification setup below run only in the main process.
        NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));

        if (NIMUtil.isMainProcess(this)) {
            // 注意：以下操作必须在主进程中进行
            // 初始化UIKit模块
            initUIKit();

            // Applies the notification on/off choice stored in UserPreferences on each start of
            // the main process.
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            NIMInitManager.getInstance().init(true);
        }
        // Runs in every process and rewrites the stored code on each start.
        writeDeviceCode(); //写入设备标识码
        DownloaderManager.getInstance().init(this);//初始化下载器管理类
        AlivcSdkCore.register(getApplicationContext());
//设置log级别
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogWarn);
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // Puts the UIKit cache beside the SDK storage: the SDK uses <cache root>/nim and UIKit
        // uses <cache root>/app.
        String appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app";
        options.appCacheDir = appCacheDir;
        return options;
    }

    /**
     * 初始化UIKit模块
     */
    private void initUIKit() {
        NimUIKit.init(this,buildUIKitOptions());
    }

    // 如果返回值为 null，则全部使用默认参数。
    private LoginInfo getLoginInfo() {
        // Login info is built only when both account and token are non-empty. The cache gets the
        // lower-cased account while LoginInfo keeps the original case, e.g. "Alice" is cached as
        // "alice" but logs in as "Alice".
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            YunXinCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Deletes the installation directory under the app's files dir and a directory below the root
     * returned by CommonUtil.getRootFilePath().
     */
    protected void deleteInstallationFile() {
        FileHelper.deleteDirectory(getFilesDir() + "/installation");//删除原始安装标识文件
        FileHelper.deleteDirectory(CommonUtil.getRootFilePath()+"Android/data/leancloud"); //删除原始缓存在leancloud下的版本库
    }
    /*
 * 保存设备唯一ID到sharedpreference
 * */
    private void writeDeviceCode() {
        String deviceCode = "";
        // On API 26 (O) and above the code comes from DeviceUtils; below that it is Build.SERIAL.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.O) {
            DeviceUtils deviceUtils = new DeviceUtils(AppApplication.this);
            deviceCode = deviceUtils.getDeviceCode();

        } else {
            deviceCode = Build.SERIAL;
        }
        // The same string is used as both the preferences file name and the key; commit() writes
        // synchronously, so onCreate waits until the write finishes.
        SharedPreferences mPreferences = getSharedPreferences("viadirial", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();

        mEditor.putString("viadirial" , deviceCode);
        mEditor.commit();

    }

    private Activity NowSelectActivity;

    public Activity getNowSelectActivity() {
        return NowSelectActivity;
    }

    public void setNowSelectActivity(Activity nowSelectActivity) {
        NowSelectActivity = nowSelectActivity;
    }

    /**
     * Stays 0 until a caller sets it.
     */
    private int DisplayWidth;

    public int getDisplayWidth() {
        return DisplayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        DisplayWidth = displayWidth;
    }

    /**
     * 判断当前是否运行在主进程中
     */
    private boolean shouldInit() {
        // Returns true only when some running process has this pid and a name equal to the package
        // name. A secondary process such as "<package>:push" fails the equals check and gets
        // false.
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * System.exit(0) ends the whole process, so the finish() call must come before it.
     */
    public void  exit() {
        if(startGen != null) {
            startGen.finish();

        }
        System.exit(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc() only asks the VM to collect; it does not free any of the held references.
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Routes termination through exit(), which finishes StartGen and then ends the process.
        exit();
    }
}
