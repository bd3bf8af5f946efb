/*
 * Runs the administrator login screen. Login validates the typed name and password, puts the MD5
 * of the password into a ManageUser, and sends it through ManageUserData with
 * ManageUserLoginHandler, which acts on the server's result code. On success it saves the user,
 * registers push by device brand, starts the NIM login and moves on to the caller's activity or
 * DefaultGen. If the server says the account must first be bound to this device, a confirm dialog
 * calls bindDevice, whose handler repeats the success path. The screen can also open the dialer,
 * or compose an SMS holding the user name and a device code.
 */
package com.brisaza.SenseCMS.Gen.Manage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.android.pushagent.api.PushManager;
import com.brisaza.SenseCMS.Gen.BaseManageGen;
import com.brisaza.SenseCMS.Gen.DefaultGen;
import com.brisaza.SenseCMS.R;
import com.brisaza.SenseCMS.config.YunXinCache;
import com.brisaza.SenseCMS.config.preference.Preferences;
import com.brisaza.SenseCMS.config.preference.UserPreferences;
import com.brisaza.SenseCMS.util.SharePrefUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import sense.support.v1.DataProvider.Manage.ManageUser;
import sense.support.v1.DataProvider.Manage.ManageUserData;
import sense.support.v1.DataProvider.Manage.ManageUserDataOperateType;
import sense.support.v1.DataProvider.Product.ProductConfig;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.Tools.DeviceUtils;
import sense.support.v1.Tools.DialogHelper;
import sense.support.v1.Tools.FormatObject;
import sense.support.v1.Tools.ToastObject;

/**
 * 管理员登录界面接管类
 */
public class ManageUserLoginGen extends BaseManageGen {

    /**
     * Replaced by each Login or bindDevice call; the handlers save the returned user through
     * whichever instance is current.
     */
    private ManageUserData manageUserData;
    private ToastObject toastObject;
    private Button btn_forget_password;

    /**
     * 管理账号登录
     */
    private Button btnManageUserLogin;

    /**
     * 管理账号
     */
    private TextView textManageUserName;

    /**
     * 管理密码
     */
    private TextView textManageUserPass;

    private TextView textTitle;

    /**
     * Optional activity class name from the launching intent's extras. When it is non-empty, a
     * successful login or bind returns to that activity instead of DefaultGen.
     */
    private String sourceClassName;

    /**
     * Used only to turn the ProductConfig built in initView into JSON for shared preferences.
     */
    private Gson gson = new Gson();

    private TextView login_by_call;
    private TextView login_by_sms;

    private Spinner spinner_manage_user_login;

    /**
     * Holds the future from the most recent NimUIKit.login call, set again on each successful
     * login or bind.
     */
    private AbortableFuture<LoginInfo> loginRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views; initParamData only reads intent
        // extras, so it does not depend on the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_user_login);
        initParamData();
        initView();
    }

    private void initView() {
        textManageUserName = findViewById(R.id.et_manage_user_name);
        textManageUserPass = findViewById(R.id.et_manage_user_pass);
        textManageUserName.setSingleLine(true);
        textManageUserPass.setSingleLine(true);
        // The password variation masks the typed characters, and setSingleLine keeps both fields
        // to one line.
        textManageUserPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        login_by_call = findViewById(R.id.btn_by_call);
        login_by_sms = findViewById(R.id.btn_by_sms);
        login_by_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "55500100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        login_by_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is required because it becomes the first part of the SMS body.
                if (!TextUtils.isEmpty(textManageUserName.getText().toString())) {
                    // Reading the device identifier needs READ_PHONE_STATE. If it is missing, a
                    // permission request with code 101 is made and onRequestPermissionsResult
                    // composes the SMS, not this click.
                    if (ActivityCompat.checkSelfPermission(ManageUserLoginGen.this,
                            Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManageUserLoginGen.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                    } else {
                        String smsBody = "";

                        // On API 26 and above the device code comes from DeviceUtils; older
                        // versions use Build.SERIAL.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            DeviceUtils deviceUtils = new DeviceUtils(ManageUserLoginGen.this);
                            smsBody = deviceUtils.getDeviceCode();
                        } else {
                            smsBody = android.os.Build.SERIAL;
                        }

                        String phoneNumber = "12300000000";
                        // If the number fails isGlobalPhoneNumber, nothing is opened and no
                        // message is shown.
                        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                            // ACTION_SENDTO with an smsto: URI opens a messaging app with the
                            // recipient and body filled in; the user still sends it. For user
                            // "admin" and device code "X1" the body is "admin,X1".
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                            intent.putExtra("sms_body", textManageUserName.getText().toString() + "," + smsBody);
                            startActivity(intent);
                        }
                    }

                } else {
                    Toast.makeText(ManageUserLoginGen.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                }
            }
        });
//        登录按钮
        btnManageUserLogin = findViewById(R.id.btn_login);
        btnManageUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and the request itself happen in Login.
                Login();
            }
        });
        //忘记密码
        btn_forget_password = findViewById(R.id.btn_forget_password);
        btn_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens the password recovery screen on top of this one; the login screen stays in
                // the back stack.
                intent.setClass(ManageUserLoginGen.this, ManageUserForgetPasswordGen.class);
                startActivity(intent);
            }
        });
        spinner_manage_user_login = findViewById(R.id.spinner_manage_user_login);

        // Built on every start from fixed values and string resources. Integer.parseInt throws
        // NumberFormatException if config_site_id is not a plain integer.
        ProductConfig pc = new ProductConfig();
        pc.setProductId(1);
        pc.setProjectName("示例新闻");
        pc.setSiteId(Integer.parseInt(getString(R.string.config_site_id)));
        pc.setSiteUrl(getString(R.string.config_site_url));
        pc.setRootUrl("newsroom.example");
        // The JSON form is stored in the inherited sProductConfig and under the "product_config"
        // shared preference key.
        sProductConfig = gson.toJson(pc);
        SharePrefUtil.put(ManageUserLoginGen.this, "product_config", sProductConfig);
        // Login and bindDevice read productConfig for the site id and URL. This runs during
        // onCreate, before any button can be tapped.
        setProductConfig(pc);
    }

    private void initParamData() {
        // Extras are null when the activity starts without any; sourceClassName then stays null
        // and success leads to DefaultGen.
        Bundle bunde = this.getIntent().getExtras();
        if (bunde != null) {
            this.sourceClassName = bunde.getString("sourceClassName");
        }
    }


    /**
     * 登录
     */
    private void Login() {
        String manageUserName = textManageUserName.getText().toString();
        String manageUserPass = textManageUserPass.getText().toString();

        // Emptiness is checked on the untrimmed text while the values sent are trimmed, so a field
        // holding only spaces passes here and is sent as an empty name or as the MD5 of an empty
        // string.
        if (TextUtils.isEmpty(manageUserName)) {
            toastObject = new ToastObject(this, "用户名不能为空");
            return;
        }

        if (TextUtils.isEmpty(manageUserPass)) {
            toastObject = new ToastObject(this, "密码不能为空");
            return;
        }

        toastObject = new ToastObject(this, "正在登录...");
        // Site id and URL both come from the config set in initView.
        String url = productConfig.getSiteUrl();
        Site site = new Site();
        site.setSiteId(productConfig.getSiteId());
        site.setSiteUrl(url);

        ManageUser manageUser = new ManageUser();
        manageUser.setManageUserName(textManageUserName.getText().toString().trim());
        // The request carries the digest from FormatObject.MD5, not the typed text.
        manageUser.setManageUserPass(FormatObject.MD5(textManageUserPass.getText().toString().trim()));


        // A Handler made with no arguments uses the calling thread's Looper. Login runs from a
        // click on the main thread, so the result is handled there and the handler can touch views
        // and start activities.
        Handler handler = new ManageUserLoginHandler();
        manageUserData = new ManageUserData(handler);
        manageUserData.setSite(site);
        manageUserData.setManageUser(manageUser);
        // The outcome comes back as a Message whose what field is a ManageUserLoginResultCode
        // value and whose obj is the ManageUser on success.
        manageUserData.RequestFromHttp(ManageUserDataOperateType.Login);
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // Repeats Login's validation and request building but sends the BindDevice operation. It
        // is called only from the confirm button of the bind dialog.
        String manageUserName = textManageUserName.getText().toString();
        String manageUserPass = textManageUserPass.getText().toString();

        if (TextUtils.isEmpty(manageUserName)) {
            toastObject = new ToastObject(this, "用户名不能为空");
            return;
        }

        if (TextUtils.isEmpty(manageUserPass)) {
            toastObject = new ToastObject(this, "密码不能为空");
            return;
        }

        toastObject = new ToastObject(this, "正在绑定...");
        String url = productConfig.getSiteUrl();
        Site site = new Site();
        site.setSiteId(productConfig.getSiteId());
        site.setSiteUrl(url);

        ManageUser manageUser = new ManageUser();
        manageUser.setManageUserName(textManageUserName.getText().toString().trim());
        manageUser.setManageUserPass(FormatObject.MD5(textManageUserPass.getText().toString().trim()));


        // Results go to ManageUserBindDeviceHandler, which uses its own result-code enum.
        Handler handler = new ManageUserBindDeviceHandler();
        manageUserData = new ManageUserData(handler);
        manageUserData.setSite(site);
        manageUserData.setManageUser(manageUser);
        manageUserData.RequestFromHttp(ManageUserDataOperateType.BindDevice);
    }

    /**
     * 管理用户登录handler
     */
    private class ManageUserLoginHandler extends Handler {
        /**
         * Overriding dispatchMessage handles every message here and skips the usual routing to a
         * Runnable callback or handleMessage.
         */
        @Override
        public void dispatchMessage(Message msg) {
            // The int in msg.what is turned into a result constant; if the lookup yields null, the
            // message is ignored.
            ManageUserData.ManageUserLoginResultCode manageUserLoginResultCode = ManageUserData.ManageUserLoginResultCode.valueOf(msg.what);
            if (manageUserLoginResultCode != null) {
                switch (manageUserLoginResultCode) {
                    case MANAGE_LOGIN_RESULT_SUCCESS://管理员登录成功
                        // The returned user carries the Wyyx id and token used for the NIM login
                        // below.
                        final ManageUser manageUser = (ManageUser) msg.obj;
                        manageUserData.SaveManageUserToSharedPreferences(ManageUserLoginGen.this, manageUser);
                        //保存登录信息
                        ManageUserConfig manageUserConfig = new ManageUserConfig(ManageUserLoginGen.this);
                        // Setting the flag to 1 marks the account for auto-login on later starts.
                        manageUserConfig.setAutoLoginFlagFromSharedPreferences(1);

                        toastObject = new ToastObject(ManageUserLoginGen.this, "登录成功");

                        // The push SDK is picked by an exact, case-sensitive match on Build.BRAND.
                        // "Xiaomi" gets an alias, "Huawei" gets a tag plus notify and normal
                        // messages turned on, and every other brand binds an alias through the
                        // com.igexin client.
                        if (Build.BRAND.equals("Xiaomi")) {
                            MiPushClient.setAlias(ManageUserLoginGen.this, "SensCMS", null);
                        } else if (Build.BRAND.equals("Huawei")) {
                            Map<String, String> tags = new HashMap<String, String>();
                            tags.put("SensCMS", "SensCMS");
                            PushManager.setTags(ManageUserLoginGen.this, tags);
                            PushManager.enableReceiveNotifyMsg(ManageUserLoginGen.this, true);
                            PushManager.enableReceiveNormalMsg(ManageUserLoginGen.this, true);
                        } else {
                            com.igexin.sdk.PushManager.getInstance().bindAlias(ManageUserLoginGen.this, "SensCMS");
                        }

                        // The NIM login is asynchronous and the navigation below does not wait for
                        // it, so this activity may already be finishing when a callback runs.
                        // Failures and exceptions are only logged.
                        loginRequest = NimUIKit.login(new LoginInfo(manageUser.getWyyxId(), manageUser.getWyyxToken()), new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo param) {
                                Log.e("fsl", "login success");
                                // On success the account is cached in YunXinCache, the id and
                                // token are saved through Preferences, and notification settings
                                // are applied.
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

                        // Caller's class name is set inside package com.brisaza.SenseCMS.
                        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the back stack
                        // and closes the activities above it, and finish removes the login screen.
                        if (sourceClassName != null && sourceClassName.length() > 0) {
                            Intent intent = new Intent();
                            intent.setClassName("com.brisaza.SenseCMS", sourceClassName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // Without a caller the app opens DefaultGen, clearing any activities
                            // above an existing DefaultGen.
                            Intent it = new Intent(ManageUserLoginGen.this, DefaultGen.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);
                            finish();
                        }
                        break;
                    case MANAGE_LOGIN_RESULT_PARAM_ERROR://登录参数不正确
                        toastObject = new ToastObject(ManageUserLoginGen.this, "参数不正确，请重试");
                        break;
                    case MANAGE_LOGIN_RESULT_PASSWORD_ERROR_OR_ACCOUNT_EXPIRED://账号或密码不正确，或有效期过期
                        toastObject = new ToastObject(ManageUserLoginGen.this, "登录失败，原因可能是帐号密码错误，或者您的帐号已经停用或过期");
                        break;
                    case MANAGE_LOGIN_NOT_BIND_DEVICE_ID://登录的设备id与管理员绑定的不一致
                        toastObject = new ToastObject(ManageUserLoginGen.this, "登录失败，设备id因系统更新发生变化或登录的设备id与账号绑定的不一致，请联系技术部更新设备信息");
                        break;
                    // Nothing is bound until the user confirms. Confirm runs bindDevice with the
                    // current field contents, and cancel only closes the dialog.
                    case MANAGE_LOGIN_NEED_BIND_DEVICE_FIRST://登录之前需要绑定设备
                        //提示用户绑定设备
                        DialogHelper.Confirm(ManageUserLoginGen.this,
                                "账号绑定提示",
                                "一个账号只能绑定一个设备，绑定设备后，您以后只能从这个设备登录，您确定绑定这个设备吗？",
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        bindDevice();
                                    }
                                },
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                },
                                true);
                        break;
                    default:
                        // Result codes with no case are only printed.
                        System.out.println("nothing to do");
                        break;
                }

            }


        }
    }

    /**
     * 管理用户绑定设备handler
     */
    private class ManageUserBindDeviceHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // Same pattern as the login handler, with the device-binding result codes.
            ManageUserData.ManageUserBindDeviceResultCode manageUserBindDeviceResultCode = ManageUserData.ManageUserBindDeviceResultCode.valueOf(msg.what);
            if (manageUserBindDeviceResultCode != null) {
                switch (manageUserBindDeviceResultCode) {
                    case MANAGE_BIND_DEVICE_RESULT_SUCCESS://绑定设备成功
                        // Unlike the login path, no push alias or tags are registered on a
                        // successful bind. The user save, auto-login flag, NIM login and
                        // navigation are the same.
                        final ManageUser manageUser = (ManageUser) msg.obj;
                        manageUserData.SaveManageUserToSharedPreferences(ManageUserLoginGen.this, manageUser);
                        //保存登录信息
                        ManageUserConfig manageUserConfig = new ManageUserConfig(ManageUserLoginGen.this);
                        manageUserConfig.setAutoLoginFlagFromSharedPreferences(1);

                        toastObject = new ToastObject(ManageUserLoginGen.this, "绑定成功");

                        loginRequest = NimUIKit.login(new LoginInfo(manageUser.getWyyxId(), manageUser.getWyyxToken()), new RequestCallback<LoginInfo>() {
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

                        if (sourceClassName != null && sourceClassName.length() > 0) {
                            Intent intent = new Intent();
                            intent.setClassName("com.brisaza.SenseCMS", sourceClassName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent it = new Intent(ManageUserLoginGen.this, DefaultGen.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);
                            finish();
                        }
                        break;
                    case MANAGE_BIND_DEVICE_RESULT_PARAM_ERROR://绑定时参数错误
                        toastObject = new ToastObject(ManageUserLoginGen.this, "参数不正确，请重试");
                        break;
                    // Reported when the bind request's credentials are rejected.
                    case MANAGE_uSER_BIND_DEVICE_ERROR:
                        toastObject = new ToastObject(ManageUserLoginGen.this, "管理员账号或密码错误");
                        break;
                    case MANAGE_BIND_DEVICE_HAS_BINDED_BEAFORE: //设备已经绑定过了
                        toastObject = new ToastObject(ManageUserLoginGen.this, "该账号已经绑定了设备，不能重复绑定");
                        break;
                    case MANAGE_BIND_DEVICE_HAS_BINDED_OTHER: //设备已经绑定了其它账号
                        toastObject = new ToastObject(ManageUserLoginGen.this, "该设备已经绑定了其他账号");
                        break;
                    default:
                        System.out.println("nothing to do");
                        break;
                }

            }


        }
    }

    /**
     * Keeps the NIM account and token through the Preferences helpers, so they can be reused after
     * this screen is gone.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    /**
     * Applies the saved notification toggle. A missing status-bar config is replaced with
     * YunXinCache's default and saved, so later calls find it in UserPreferences.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = YunXinCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 101 matches the request made by the SMS button. This branch builds the same device code
        // and SMS compose intent as that click path.
        if (requestCode == 101) {
            String smsBody = "";

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                DeviceUtils deviceUtils = new DeviceUtils(this);
                smsBody = deviceUtils.getDeviceCode();
            } else {
                smsBody = android.os.Build.SERIAL;
            }

            String phoneNumber = "12300000000";
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                intent.putExtra("sms_body", textManageUserName.getText().toString() + "," + smsBody);
                startActivity(intent);
            }
        }
        // Other request codes are passed to the superclass unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
