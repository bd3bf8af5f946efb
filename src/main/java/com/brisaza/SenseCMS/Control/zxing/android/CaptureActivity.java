/*
 * Scans a QR code from the camera preview and returns its text to the caller. onResume opens the
 * camera and surfaceCreated stores the surface holder, and startPreview runs only once both exist,
 * so whichever of the two happens second actually starts the preview. Frames arrive one at a time
 * through a one-shot callback. onPreviewFrame either finishes with the decoded text or re-arms the
 * callback for the next frame. onPause clears the callback and releases the camera so that the
 * next onResume can open it again.
 */
package com.brisaza.SenseCMS.Control.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import sense.support.v1.Tools.ToastObject;

/**
 * 扫码：相机预览显示在 SurfaceView 上，逐帧用 zxing 识别二维码，
 * 识别成功以 RESULT_OK 返回，extra "codedContent" 为二维码内容；识别不出的帧忽略并等待下一帧。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Key of the result Intent extra that holds the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If opening throws, for example because the camera is held by another app, the user
            // sees a toast and the activity finishes before any other camera call.
            camera = Camera.open();
        } catch (RuntimeException e) {
            new ToastObject(this, "无法打开相机");
            finish();
            return;
        }
        // Rotates only the on-screen preview for portrait; the byte layout passed to
        // onPreviewFrame stays in sensor orientation.
        camera.setDisplayOrientation(90);
        // Armed before the preview starts so the first frame reaches onPreviewFrame; being
        // one-shot, it delivers a single frame and must be re-armed after each one.
        camera.setOneShotPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stop and release so no frame is delivered afterwards;
            // nulling camera makes a later surfaceCreated do nothing until onResume reopens it.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; it needs an open camera and a live
        // surface.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // On failure the preview never starts and no frames arrive; the error is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropped so startPreview never attaches the camera to a destroyed surface.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // Reads only the luminance plane: the first width*height bytes of the frame (640x480 uses
        // 307200 bytes), cropped to the full frame and not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The result is set before finish so the caller receives it.
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，继续等下一帧
            frameCamera.setOneShotPreviewCallback(this);
        }
    }
}
