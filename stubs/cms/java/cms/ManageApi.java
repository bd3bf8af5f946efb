// Manager API of the CMS stand-in: login and device binding, password reset by SMS code (the SMS gateway is a stand-in
// that logs the code), one-time password, location switch, positions, avatar upload, meeting sign-in, managed sites.
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

class ManageApi {

    private static final SecureRandom random = new SecureRandom();

    static void register(CmsServer cms) {
        cms.register("manage_user", "login", r -> login(cms, r));
        cms.register("manage_user", "bind_device", r -> bindDevice(cms, r));
        cms.register("manage_user", "reset_password_send_sms_code", r -> sendSmsCode(cms, r));
        cms.register("manage_user", "modify_pass_with_sms_code", r -> modifyPass(cms, r));
        cms.register("manage_user", "get_one_time_password", r -> {
            JsonObject user = manager(cms, r);
            if (user == null) {
                return result(-1, "one_time_password", JsonNull.INSTANCE);
            }
            user.addProperty("OneTimePassword", code());
            return result(1, "one_time_password", user.get("OneTimePassword"));
        });
        cms.register("manage_user", "get_open_location", r -> location(cms, r, false));
        cms.register("manage_user", "set_open_location", r -> location(cms, r, true));
        cms.register("manage_user", "update_avatar", r -> {
            JsonObject user = manager(cms, r);
            byte[] file = r.files.get("file");
            if (user == null || file == null || file.length == 0) {
                return result(-1, "avatar_upload_file_path", JsonNull.INSTANCE);
            }
            String path = "/upload/avatar/" + user.get("ManageUserId").getAsInt() + "_" + System.currentTimeMillis() + ".jpg";
            cms.files.put(path, file);
            user.addProperty("AvatarUploadFilePath", path);
            return result(1, "avatar_upload_file_path", user.get("AvatarUploadFilePath"));
        });
        cms.register("manage_user_position", "upload", r -> {
            JsonObject user = manager(cms, r);
            if (user == null || r.get("longitude") == null || r.get("latitude") == null) {
                return result(-1, null, null);
            }
            JsonObject position = new JsonObject();
            position.add("ManageUserId", user.get("ManageUserId"));
            position.addProperty("Longitude", Double.parseDouble(r.get("longitude")));
            position.addProperty("Latitude", Double.parseDouble(r.get("latitude")));
            position.addProperty("Address", r.get("address"));
            position.addProperty("CreateDate", now());
            return result(add(cms, "manage_user_positions", position), null, null);
        });
        cms.register("manage_meeting_sign", "sign_in", r -> {
            JsonObject user = manager(cms, r);
            JsonObject meeting = find(cms.data.getAsJsonArray("meetings"), "ManageMeetingId", r.get("manage_meeting_id"));
            if (user == null || meeting == null) {
                return result(-1, null, null);
            }
            if (!meeting.get("WifiSsid").getAsString().equals(r.get("wifi_ssid"))) {
                return result(-2, null, null);
            }
            JsonObject sign = new JsonObject();
            sign.add("ManageMeetingId", meeting.get("ManageMeetingId"));
            sign.add("ManageUserId", user.get("ManageUserId"));
            sign.addProperty("CreateDate", now());
            return result(add(cms, "manage_meeting_signs", sign), null, null);
        });
        cms.register("site", "list_of_manage_user", r -> {
            JsonArray sites = new JsonArray();
            JsonObject user = manager(cms, r);
            for (JsonElement site : cms.data.getAsJsonArray("sites")) {
                if (user != null && user.getAsJsonArray("SiteIds").contains(site.getAsJsonObject().get("SiteId"))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"SiteId", "SiteName", "SiteUrl"}) {
                        item.add(key, site.getAsJsonObject().get(key));
                    }
                    sites.add(item);
                }
            }
            return sites;
        });
    }

    /** Name and MD5 password, then the account's state and end date, then its device binding. */
    private static JsonElement login(CmsServer cms, CmsServer.Request r) {
        if (empty(r.get("manage_user_name")) || empty(r.get("manage_user_pass"))) {
            return result(-1, null, null);
        }
        JsonObject user = checkPassword(cms, r);
        if (user == null) {
            return result(-2, null, null);
        }
        String bound = user.get("DeviceCode").getAsString();
        if (!bound.isEmpty() && !bound.equals(r.get("device_code"))) {
            return result(-3, null, null);
        }
        if (bound.isEmpty() && user.get("NeedBindDevice").getAsInt() == 1) {
            return result(-4, null, null);
        }
        return result(1, "manage_user", reply(user));
    }

    private static JsonElement bindDevice(CmsServer cms, CmsServer.Request r) {
        String device = r.get("device_code");
        if (empty(r.get("manage_user_name")) || empty(r.get("manage_user_pass")) || empty(device)) {
            return result(-1, null, null);
        }
        JsonObject user = checkPassword(cms, r);
        if (user == null) {
            return result(-2, null, null);
        }
        if (!user.get("DeviceCode").getAsString().isEmpty()) {
            return result(-3, null, null);
        }
        if (find(cms.data.getAsJsonArray("manage_users"), "DeviceCode", device) != null) {
            return result(-4, null, null);
        }
        user.addProperty("DeviceCode", device);
        return result(1, "manage_user", reply(user));
    }

    /** 1 sent, -13 site unknown, -12 site without the SMS right, -1 no manager with that mobile. */
    private static JsonElement sendSmsCode(CmsServer cms, CmsServer.Request r) {
        JsonObject site = find(cms.data.getAsJsonArray("sites"), "SiteId", r.get("site_id"));
        if (site == null) {
            return result(-13, null, null);
        }
        if (site.get("SmsEnabled").getAsInt() != 1) {
            return result(-12, null, null);
        }
        String mobile = r.get("mobile");
        if (empty(mobile) || find(cms.data.getAsJsonArray("manage_users"), "Mobile", mobile) == null) {
            return result(-1, null, null);
        }
        String code = code();
        object(cms, "sms_codes").addProperty(mobile, code);
        System.out.println("[CMS SMS stand-in] to " + mobile + ": verification code " + code);
        return result(1, null, null);
    }

    /** 1 when the mobile's last SMS code matches (then the code is used up), else -2. */
    private static JsonElement modifyPass(CmsServer cms, CmsServer.Request r) throws Exception {
        String mobile = r.get("mobile");
        JsonElement code = object(cms, "sms_codes").get(mobile == null ? "" : mobile);
        JsonObject user = find(cms.data.getAsJsonArray("manage_users"), "Mobile", mobile);
        if (code == null || user == null || empty(r.get("new_user_pass")) || !code.getAsString().equals(r.get("sms_code"))) {
            return result(-2, null, null);
        }
        object(cms, "sms_codes").remove(mobile);
        user.addProperty("ManageUserPass", md5(r.get("new_user_pass")));
        return result(1, null, null);
    }

    private static JsonElement location(CmsServer cms, CmsServer.Request r, boolean set) {
        JsonObject user = manager(cms, r);
        if (user == null) {
            return result(-1, null, null);
        }
        if (set) {
            user.addProperty("OpenLocation", r.getInt("open_location", 0) == 1 ? 1 : 0);
        }
        return result(1, "open_location", user.get("OpenLocation"));
    }

    /** The enabled, unexpired manager with the request's name and MD5 password, or null. */
    private static JsonObject checkPassword(CmsServer cms, CmsServer.Request r) {
        JsonObject user = find(cms.data.getAsJsonArray("manage_users"), "ManageUserName", r.get("manage_user_name"));
        if (user == null || !user.get("ManageUserPass").getAsString().equals(r.get("manage_user_pass"))
                || user.get("State").getAsInt() != 0 || user.get("EndDate").getAsString().compareTo(now()) < 0) {
            return null;
        }
        return user;
    }

    /** The manager the app's attachForManage names (manage_user_id and manage_user_name), or null. */
    static JsonObject manager(CmsServer cms, CmsServer.Request r) {
        JsonObject user = find(cms.data.getAsJsonArray("manage_users"), "ManageUserId", r.get("manage_user_id"));
        return user != null && user.get("ManageUserName").getAsString().equals(r.get("manage_user_name")) ? user : null;
    }

    /** The first object of the array whose key holds the value (compared as text), or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (value != null && field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(JsonObject user) {
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"ManageUserId", "ManageUserName", "ManageUserPass", "WyyxId", "WyyxToken", "AvatarUploadFilePath"}) {
            reply.add(key, user.get(key));
        }
        return reply;
    }

    private static JsonObject result(int code, String key, JsonElement value) {
        JsonObject result = new JsonObject();
        result.addProperty("result", code);
        if (key != null) {
            result.add(key, value);
        }
        return result;
    }

    /** Adds to the data's array of that name and gives the new item's id (its position from 1). */
    private static int add(CmsServer cms, String name, JsonObject item) {
        if (!cms.data.has(name)) {
            cms.data.add(name, new JsonArray());
        }
        cms.data.getAsJsonArray(name).add(item);
        return cms.data.getAsJsonArray(name).size();
    }

    private static JsonObject object(CmsServer cms, String name) {
        if (!cms.data.has(name)) {
            cms.data.add(name, new JsonObject());
        }
        return cms.data.getAsJsonObject(name);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
