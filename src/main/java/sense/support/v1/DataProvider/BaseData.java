/*
 * Base for the data classes. It builds form-encoded or multipart POST bodies, sends them with
 * HttpURLConnection, reads the reply as UTF-8 text and caches each successful reply in a directory
 * named after the concrete subclass. Failures send ERROR_GET to an optional Handler and return
 * null, so callers must check for null. File downloads follow the same pattern with START_GET and
 * FINISH_GET. The calls block, and the subclasses shown run them on the thread pool.
 */
package sense.support.v1.DataProvider;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import sense.support.v1.Tools.ACache;
import sense.support.v1.Tools.FileHelper;
import sense.support.v1.Tools.HttpClientStatus;

/**
 * 数据类的基类：HTTP请求（UTF-8）、文件下载，以及每个数据类自己的应答缓存（clearDirCache清除）
 */
public class BaseData {

    /**
     * The same constant builds both the multipart body and its Content-Type header, so the two
     * always agree.
     */
    private static final String BOUNDARY = "----SenseCMSBoundary";

    // 缓存目录名，每个数据类一个
    protected String getCacheDirName() {
        // Uses the simple name of the runtime class, so ChannelManageData and
        // DocumentNewsManageData each cache into their own directory.
        return getClass().getSimpleName();
    }

    public void clearDirCache() {
        // Clears only the directory of this class; other data classes keep their cached replies.
        ACache.getInstance().clear(getCacheDirName());
    }

    /**
     * POST表单，返回应答文本；useCache为true时先用缓存的应答。
     * 网络出错时向handler发送ERROR_GET并返回null
     */
    public String RunPost(String url, Handler handler, HashMap<String, Object> postData, boolean useCache) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        // Copying into a TreeMap sorts the fields by key, so the same parameters always give the
        // same body and cache key whatever the HashMap order. Example: {b=2, a=1} becomes
        // "a=1&b=2".
        for (Map.Entry<String, Object> entry : new TreeMap<>(postData).entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // String.valueOf turns a null value into the text "null".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return request(url, handler, body.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded", useCache);
    }

    // multipart上传一个文件及表单参数，不用缓存
    public String RunPostFile(String url, Handler handler, HashMap<String, Object> postData, String fileField, String filePath) {
        try {
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, Object> entry : postData.entrySet()) {
                head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
            }
            File file = new File(filePath);
            // The file part comes after all text fields. Its bytes are appended raw, not encoded.
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                    .append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            byte[] headBytes = head.toString().getBytes("UTF-8");
            byte[] fileBytes;
            // The whole file is read into memory before sending.
            try (InputStream in = new FileInputStream(file)) {
                fileBytes = FileHelper.readAll(in);
            }
            // A closing boundary ending in "--" marks the end of the multipart body.
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            byte[] body = new byte[headBytes.length + fileBytes.length + tail.length];
            System.arraycopy(headBytes, 0, body, 0, headBytes.length);
            System.arraycopy(fileBytes, 0, body, headBytes.length, fileBytes.length);
            System.arraycopy(tail, 0, body, headBytes.length + fileBytes.length, tail.length);
            return request(url, handler, body, "multipart/form-data; boundary=" + BOUNDARY, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file or an I/O error, sends ERROR_GET and returns
            // null, the same as request does.
            sendError(handler);
            return null;
        }
    }

    private String request(String url, Handler handler, byte[] body, String contentType, boolean useCache) {
        // The cache key is the URL plus the body text, e.g. "<url>#a=1&b=2". A call with no body
        // uses the bare URL.
        String cacheKey = url + (body == null ? "" : "#" + new String(body));
        // With useCache false only the cache lookup is skipped; a successful reply is still stored
        // further down.
        if (useCache) {
            String cached = ACache.getInstance().getAsString(getCacheDirName(), cacheKey);
            if (cached != null) {
                return cached;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // A null body sends the request with the connection's default method and no payload.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status other than 200 counts as failure, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                sendError(handler);
                return null;
            }
            String respond;
            try (InputStream in = connection.getInputStream()) {
                respond = new String(FileHelper.readAll(in), "UTF-8");
            }
            // Stored even when useCache is false, so a later cached call reuses this reply.
            ACache.getInstance().put(getCacheDirName(), cacheKey, respond);
            return respond;
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
            return null;
        } finally {
            // Runs on every path, so the connection is released after success, a bad status or an
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void sendError(Handler handler) {
        if (handler != null) {
            // msg.what is the ordinal of ERROR_GET, so receivers compare against HttpClientStatus
            // ordinals. Reordering that enum changes these codes.
            handler.sendEmptyMessage(HttpClientStatus.ERROR_GET.ordinal());
        }
    }

    /**
     * 下载文件到 savePath/saveName：开始时发START_GET，完成时发FINISH_GET（obj为文件路径），出错时发ERROR_GET
     */
    public void GetFileFromUrl(String url, Handler handler, String savePath, String saveName) {
        // Sent before any network work, so the receiver sees START_GET even when the request fails
        // at once.
        if (handler != null) {
            handler.sendEmptyMessage(HttpClientStatus.START_GET.ordinal());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                sendError(handler);
                return;
            }
            File dir = new File(savePath);
            // The result is ignored: an existing directory is fine, and a real failure shows up
            // when the output stream is opened.
            dir.mkdirs();
            File file = new File(dir, saveName);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // The whole download is held in memory before it is written.
                out.write(FileHelper.readAll(in));
            }
            if (handler != null) {
                // obj is the path string of the saved file.
                handler.sendMessage(handler.obtainMessage(HttpClientStatus.FINISH_GET.ordinal(), file.getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
