// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project: opens the camera (android.hardware.Camera) and decodes preview frames with zxing.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CodeScanner {
    public static final int CAMERA_BACK = -1; // the first back camera; other values are camera ids
    public static final List<BarcodeFormat> ALL_FORMATS = List.of(BarcodeFormat.values());

    private final CodeScannerView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private int cameraId = CAMERA_BACK;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;

    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
        setFormats(ALL_FORMATS);
    }

    public void setCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        reader.setHints(Map.of(DecodeHintType.POSSIBLE_FORMATS, List.copyOf(formats)));
    }

    public void setAutoFocusMode(AutoFocusMode mode) {
        autoFocusMode = mode;
    }

    public void setScanMode(ScanMode mode) {
        scanMode = mode;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        autoFocusEnabled = enabled;
        applyParameters();
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
        applyParameters();
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public void startPreview() {
        if (previewing) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open(findCameraId());
                previewSize = camera.getParameters().getPreviewSize();
                applyParameters();
                camera.setPreviewDisplay(view.getPreviewHolder());
            }
            camera.setPreviewCallback((data, source) -> handleFrame(data));
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            releaseResources();
            errorCallback.onError(e);
        }
    }

    public void releaseResources() {
        previewing = false;
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int findCameraId() {
        if (cameraId != CAMERA_BACK) {
            return cameraId;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        throw new IllegalStateException("No back camera available");
    }

    /** Focus and flash are best effort; scanning works without them. */
    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (autoFocusEnabled && autoFocusMode == AutoFocusMode.SAFE
                    && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Only the focus mode is set, and nothing here ever calls Camera.autoFocus; the
                // library's SAFE mode instead keeps triggering auto-focus at an interval.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            String flashMode = flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
        }
    }

    private void handleFrame(byte[] data) {
        int width = previewSize.width;
        int height = previewSize.height;
        if (!previewing || data.length < width * height) {
            return;
        }
        Result result;
        try {
            // Decodes the whole preview frame on the preview-callback thread. The library decodes
            // only the viewfinder frame area, on its own decoder thread.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            reader.reset();
        }
        if (scanMode == ScanMode.SINGLE) {
            previewing = false;
            stopPreview();
        }
        decodeCallback.onDecoded(result);
    }

    /** Failures mean the preview had already stopped. */
    private void stopPreview() {
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
    }
}
