/*
 * Loads an image file scaled down by a power-of-two sample size until its longer side is at most
 * 1280 px. It then lowers JPEG quality in steps of 10 until the encoded size fits 300 KB or
 * quality reaches 10. It returns null when the file cannot be decoded, and re-decodes from the
 * compressed bytes only when quality was lowered.
 */
package com.brisaza.SenseCMS.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：按采样率缩小到长边不超过 MAX_SIDE，再降低 JPEG 质量到 MAX_BYTES 以内
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 300 * 1024;

    public static Bitmap getCompressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image gives 4000/1 > 1280 so 2, then 2000 > 1280 so 4, then 1000
        // stops, so sampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality never goes below 10, even if the output is still over 300 KB.
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // When the first encode already fits, the decoded bitmap is returned as is, with no second
        // decode.
        if (quality == 100) {
            return bitmap;
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
