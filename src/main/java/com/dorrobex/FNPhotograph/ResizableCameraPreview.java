package com.dorrobex.FNPhotograph;

import android.app.Activity;

/**
 * The full-screen camera's preview: turned as the activity's screen is, saving under savePath.
 */
public class ResizableCameraPreview extends CameraPreview {

    public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode mode,
            boolean addReversedSizes, String savePath) {
        // The screen's turn is read once here. A later turn doesn't change the preview.
        super(activity, cameraId, mode, displayDegrees(activity), addReversedSizes, savePath);
    }

    /**
     * Static: applies to every preview built afterwards until replaced. Null clears it.
     */
    public static void setOnCameraFailedListener(OnCameraOpenFailedListener listener) {
        sOpenFailedListener = listener;
    }
}
