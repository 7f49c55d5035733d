// Stand-in for the code-scanner library (com.budiyev.android.codescanner), written for this
// project. Opens the back camera through android.hardware.Camera, decodes every NV21 preview
// frame with zxing (PlanarYUVLuminanceSource + HybridBinarizer + MultiFormatReader) on the
// calling thread, and reports results to the DecodeCallback and camera failures to the
// ErrorCallback.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CodeScanner {
    public static final int CAMERA_BACK = -1;
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private final CodeScannerView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private int cameraId = CAMERA_BACK;
    private List<BarcodeFormat> formats = ALL_FORMATS;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled = false;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;

    /** The context is accepted for API compatibility; the camera needs only the view. */
    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
        setFormats(ALL_FORMATS);
    }

    /** CAMERA_BACK picks the first back-facing camera; any other value is used as a camera id. */
    public void setCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<>(formats);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, this.formats);
        reader.setHints(hints);
    }

    public void setAutoFocusMode(AutoFocusMode mode) {
        this.autoFocusMode = mode;
    }

    public void setScanMode(ScanMode mode) {
        this.scanMode = mode;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        this.autoFocusEnabled = enabled;
        applyParameters();
    }

    public void setFlashEnabled(boolean enabled) {
        this.flashEnabled = enabled;
        applyParameters();
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    /** Opens the camera if needed and starts the preview; does nothing while already previewing. */
    public void startPreview() {
        if (previewing) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open(findCameraId());
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                applyParameters();
                camera.setPreviewDisplay(view.getPreviewHolder());
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera source) {
                    handleFrame(data);
                }
            });
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            releaseResources();
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }

    /** Stops the preview and releases the camera. */
    public void releaseResources() {
        previewing = false;
        Camera c = camera;
        camera = null;
        if (c != null) {
            try {
                c.setPreviewCallback(null);
                c.stopPreview();
            } catch (RuntimeException ignored) {
                // The camera is released below in any case.
            }
            c.release();
        }
    }

    private int findCameraId() {
        if (cameraId != CAMERA_BACK) {
            return cameraId;
        }
        int count = Camera.getNumberOfCameras();
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(id, info);
            } catch (RuntimeException e) {
                continue;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        throw new IllegalStateException("No back camera available");
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (autoFocusEnabled && autoFocusMode == AutoFocusMode.SAFE && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            String flashMode = flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF;
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // Focus and flash are best effort; scanning works without them.
        }
    }

    private void handleFrame(byte[] data) {
        if (!previewing || data == null || data.length < previewWidth * previewHeight) {
            return;
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                    previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            reader.reset();
        }
        if (scanMode == ScanMode.SINGLE) {
            previewing = false;
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // Already stopped.
            }
        }
        if (decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
    }
}
