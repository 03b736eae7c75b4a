package com.dorrobex.FNPhotograph;

import android.app.Activity;
import android.hardware.Camera;

/**
 * The camera view put into the page by openCameraView: the back or front camera, turned for a
 * portrait or landscape page.
 */
public class CameraView extends CameraPreview {

    public CameraView(Activity activity, CameraConfig config) {
        // "landscape" turns the preview 90 degrees; anything else, null included, 0. Nothing is
        // saved until setSavePath.
        super(activity, findCamera(config.useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK), LayoutMode.FitToParent,
                "landscape".equals(config.orientation) ? 90 : 0, false, null);
    }
}
