/*
 * Static helper that returns the external storage root so callers can append file names to it.
 */
package sense.support.v1.Tools;

import android.os.Environment;

public class CommonUtil {

    // 外部存储的根目录，以 / 结尾
    public static String getRootFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }
}
