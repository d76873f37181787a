/*
 * Runs a camera preview on a surface and decodes each frame with ZXing until one yields text, then
 * routes that text once. The camera opens when the surface exists and the page is resumed,
 * whichever comes second. It is released on pause or when the surface goes away. The text then
 * goes back to the caller, to a store search, to a web page, or to the JSON navigation helper.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.util.CommonUtils;

/**
 * 扫一扫：reads QR and bar codes from the camera's preview frames. What it reads is handed back to a
 * screen that opened it for a result (as "QR_CODE"), searched in the store in store-search mode, or
 * else acted on like the app's other entry points: a JSON action opens its page, a web address
 * opens in WebViewActivity.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set on the first decoded text; later frames are ignored even before the page has finished.
     */
    private boolean handled;
    private boolean forSearch;
    private boolean forStoreSearch;
    private String storeId;

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            forSearch = bundle.getBoolean("extra_is_search");
            forStoreSearch = bundle.getBoolean("extra_is_store_search");
            storeId = bundle.getString("extra_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        previewView = findView(R.id.svPreview);
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void initData() {
        findView(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start the surface is not ready yet, so surfaceCreated opens the camera
        // instead; if the surface still exists after a pause, the camera is reopened here.
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera() {
        // Both onResume and surfaceCreated call this, and the null check stops the camera from
        // being opened twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            // Rotates only what is displayed, for portrait; the frame bytes given to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // A failed open or setup releases whatever was acquired and leaves camera null, so a
            // later onResume can try again.
            closeCamera();
            showToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clearing the callback before release stops frames arriving for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame shorter than width×height cannot hold the full brightness plane; for example,
        // 640×480 needs at least 307,200 bytes.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        // The preview is NV21: its first width x height bytes are the brightness the codes are read from.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No code in the frame is the usual case, and the method just waits for the next
            // frame.
            return;
        } finally {
            // Runs after every attempt, found or not, so no state from one frame carries into the
            // next.
            reader.reset();
        }
        if (!TextUtils.isEmpty(text)) {
            // Set before routing, so frames that arrive while the page closes are dropped.
            handled = true;
            onScanned(text.trim());
        }
    }

    private void onScanned(String text) {
        // A caller waiting for a result, or search mode, takes precedence: the text goes back as
        // QR_CODE and nothing else is opened.
        if (getCallingActivity() != null || forSearch) {
            Intent intent = new Intent();
            intent.putExtra("QR_CODE", text);
            setResult(RESULT_OK, intent);
        } else if (forStoreSearch) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", storeId);
            bundle.putString("QR_CODE", text);
            navigateTo(SearchStoreGoodsListActivity.class, bundle);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_web_view_url", text);
            navigateTo(WebViewActivity.class, bundle);
        } else if (!"200".equals(CommonUtils.navigateByJson(this, text))) {
            showToast("无法识别：" + text);
        }
        // Every branch ends here, so the scanner closes after one result, whether that result was
        // returned, opened or rejected.
        finish();
    }
}
