/*
 * Checks that the scan activity decodes a QR code from a camera preview frame. Synthetic NV21
 * frames are fed through the Robolectric camera shadow's preview callback. A blank frame must
 * leave the activity running. A frame carrying a code must finish it with RESULT_OK and the
 * decoded text in "codedContent".
 */
package com.brisaza.SenseCMS.Control.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {
    private static final int W = 640, H = 480; // ShadowCamera 的预览尺寸

    /** NV21 帧：白底，Y 平面中央画二维码 */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full Y plane of W*H bytes followed by interleaved chroma at quarter
        // resolution: 640*480 = 307200, plus 153600, gives 460800 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // Luma 255 is white, and chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, 0, W * H, (byte) 255);
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (matrix.get(x, y)) {
                        // Offsets centre the 300x300 code: (480 - 300) / 2 = 90 rows down and (640
                        // - 300) / 2 = 170 columns across; set modules become black luma 0.
                        nv21[(y + 90) * W + x + 170] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void decodesQrFromPreviewFrameAndIgnoresFramesWithoutCode() throws Exception {
        Activity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Reads the activity's private "camera" field by reflection, since the preview callback is
        // invoked on that instance.
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        // A frame with no code must not end the activity.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(activity.isFinishing());

        String url = "http://127.0.0.1:18080/default.php?mod=scan&id=7";
        shadowOf(camera).invokePreviewCallback(frame(url));
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(url, shadow.getResultIntent().getStringExtra("codedContent"));
    }
}
