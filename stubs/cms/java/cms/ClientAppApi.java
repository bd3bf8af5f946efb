// Client-app API of the CMS stand-in: the start check (the app's update check) and the APK file it names.
package cms;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ClientAppApi {

    static void register(CmsServer cms) {
        cms.register("client_app", "start_check", request -> startCheck(cms, request));
    }

    /** The record of data "client_apps" for the request's site_id and client_app_type, its UpdateUrl made absolute. */
    private static JsonElement startCheck(CmsServer cms, CmsServer.Request request) throws Exception {
        int siteId = request.getInt("site_id", 0);
        int type = request.getInt("client_app_type", 0);
        for (JsonElement element : cms.data.getAsJsonArray("client_apps")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("SiteId").getAsInt() == siteId && app.get("ClientAppType").getAsInt() == type) {
                app = app.deepCopy();
                String url = app.get("UpdateUrl").getAsString();
                String path = url.startsWith("/") ? url : new URI(url).getPath();
                if (url.startsWith("/")) {
                    app.addProperty("UpdateUrl", "http://127.0.0.1:" + cms.port + url);
                }
                if (path.startsWith("/upload/")) {
                    cms.files.put(path, apk(app));
                }
                return app;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** A small zip standing in for the APK, naming the version it is. */
    private static byte[] apk(JsonObject app) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((app.get("PackageName").getAsString() + " " + app.get("VersionName").getAsString()
                    + " (" + app.get("VersionCode").getAsInt() + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
