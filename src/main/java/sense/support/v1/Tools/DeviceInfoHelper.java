/*
 * Process-wide singleton that stamps requests with device identity. mangeInit must run first to
 * store the application context, the key, the API version, the device code and the app version.
 * Until then these values stay empty strings, and attachForManage sends a user id of 0 and an
 * empty user name. attachForPublic merges the parameters into a POST body. attachForManage appends
 * the same parameters plus the stored manage-user identity to a URL as encoded query pairs.
 */
package sense.support.v1.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息：附加到公共POST请求（设备码、平台、应用版本、key和接口版本），
 * 以及管理页面的URL（同样的参数，再加上保存的管理员身份）
 */
public class DeviceInfoHelper {

    private static final DeviceInfoHelper instance = new DeviceInfoHelper();

    private Context context;
    private String manageKey = "";
    private String apiVersion = "";
    private String deviceCode = "";
    private String appVersion = "";

    public static DeviceInfoHelper getInstance() {
        return instance;
    }

    public void mangeInit(Context context, String key, String secret, String apiVersion) {
        // Keeps the application context, so the singleton does not hold on to the Activity that
        // called it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manageKey = key;
        this.apiVersion = apiVersion;
        this.deviceCode = new DeviceUtils(this.context).getDeviceCode();
        try {
            // If the lookup fails, appVersion keeps its previous value, which is an empty string
            // on the first init.
            this.appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, Object> deviceParams() {
        // LinkedHashMap keeps insertion order, so the query pairs appear in the order they are put
        // here.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_code", deviceCode);
        params.put("platform", "android");
        params.put("app_version", appVersion);
        params.put("manage_key", manageKey);
        params.put("api_version", apiVersion);
        return params;
    }

    public void attachForPublic(HashMap<String, Object> postData) {
        // putAll overwrites any caller entries with the same key names.
        postData.putAll(deviceParams());
    }

    /**
     * 管理员身份读自 SharedPreferences "manage_user"（ManageUserId、ManageUserName），
     * 由 ManageUserData.SaveManageUserToSharedPreferences 写入
     */
    public String attachForManage(String url) {
        Map<String, Object> params = deviceParams();
        int manageUserId = 0;
        String manageUserName = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("manage_user", Context.MODE_PRIVATE);
            manageUserId = preferences.getInt("ManageUserId", 0);
            manageUserName = preferences.getString("ManageUserName", "");
        }
        // These two pairs come after the device parameters, so they always end the query string.
        params.put("manage_user_id", manageUserId);
        params.put("manage_user_name", manageUserName);
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A pair gets ? only when the URL has none yet. Example: a base URL of
            // ...default.php?client=1 already contains ?, so it becomes
            // ...?client=1&device_code=...&platform=android and so on.
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=');
            try {
                // Values are URL-encoded as UTF-8, so spaces become + and non-ASCII names become
                // %XX sequences.
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this branch is not reached in practice.
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }
}
