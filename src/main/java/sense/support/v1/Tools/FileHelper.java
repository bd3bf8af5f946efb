/*
 * Static helpers for files: recursive delete of a file or directory tree, whole-file UTF-8 write
 * and read, and draining an InputStream into a byte array. readText gets its bytes from readAll.
 */
package sense.support.v1.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileHelper {

    // 删除文件或整个目录，不存在时什么都不做
    public static void deleteDirectory(String path) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child.getPath());
            }
        }
        // Runs after the children are gone, because a non-empty directory cannot be deleted; the
        // boolean result is ignored.
        file.delete();
    }

    public static void writeText(File file, String text) {
        // Opened without append, so any existing content is replaced.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    // 文件不存在时返回null
    public static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops when read returns -1 at end of stream; each pass copies only the n bytes just
        // read.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
