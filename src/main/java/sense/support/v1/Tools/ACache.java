/*
 * Process-wide file cache under the app's cache directory. init must be called first; until then
 * put does nothing, getAsString returns null and clear does nothing. Each value is stored in a
 * file named by the MD5 of its key, inside a subdirectory chosen by the caller.
 */
package sense.support.v1.Tools;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：每个数据类一个目录，每个请求一个文件
 */
public class ACache {

    private static final ACache instance = new ACache();

    private File rootDir;

    public static ACache getInstance() {
        return instance;
    }

    public void init(Context context) {
        rootDir = new File(context.getCacheDir(), "ACache");
    }

    public void put(String dirName, String key, String value) {
        if (rootDir == null) {
            return;
        }
        File dir = new File(rootDir, dirName);
        dir.mkdirs();
        // Hashing the key turns any request string into a fixed-length file name, so URLs with
        // slashes or query characters can serve as keys.
        FileHelper.writeText(new File(dir, FormatObject.MD5(key)), value);
    }

    // 没有缓存时返回null
    public String getAsString(String dirName, String key) {
        if (rootDir == null) {
            return null;
        }
        return FileHelper.readText(new File(new File(rootDir, dirName), FormatObject.MD5(key)));
    }

    /**
     * Deletes the whole subdirectory, which removes every entry stored under that dirName at once.
     */
    public void clear(String dirName) {
        if (rootDir != null) {
            FileHelper.deleteDirectory(new File(rootDir, dirName).getPath());
        }
    }
}
