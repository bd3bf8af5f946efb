/*
 * Returns a stable device identifier. It prefers the system's ANDROID_ID and otherwise falls back
 * to a random code kept in app preferences.
 */
package sense.support.v1.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备码：优先用ANDROID_ID，取不到时生成一个UUID保存在SharedPreferences里，以后一直用它
 */
public class DeviceUtils {

    private final Context context;

    public DeviceUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getDeviceCode() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("device_utils", Context.MODE_PRIVATE);
        String code = preferences.getString("device_code", null);
        if (code == null) {
            // A UUID without hyphens: 32 hexadecimal characters.
            code = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the code is stored before it is returned and later
            // calls read the same value back.
            preferences.edit().putString("device_code", code).commit();
        }
        return code;
    }
}
