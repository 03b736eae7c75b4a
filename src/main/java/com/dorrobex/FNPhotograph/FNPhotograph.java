/*
 * Exposes the camera to page script in two ways. open and close run a full-screen CameraActivity,
 * handing it the call's context through the static uzContext, with isOpen blocking a second start.
 * openCameraView, takePhoto and closeCameraView keep one embedded CameraView and its FocusRender
 * in this instance, and take effect only in that order. Each embedded call replies through status
 * with a status flag and, for a saved photo, its path.
 */
package com.dorrobex.FNPhotograph;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera module: open/close start and finish the full-screen CameraActivity;
 * openCameraView/takePhoto/closeCameraView put a camera view into the page and use it.
 */
public class FNPhotograph extends UZModule {
    /** The open call's context; CameraActivity reads its arguments and reports its events to it. */
    public static UZModuleContext uzContext;
    /** True while CameraActivity is up; it clears the flag when it is destroyed. */
    public static boolean isOpen = false;
    /** Degrees a saved photo is turned by, set by the preview from the opened camera. */
    public static int frontCameraRotatedValue;
    /**
     * Written when a back camera opens; it keeps its value while the front camera is in use.
     */
    public static int backCameraRotatedValue;

    private CameraView mCameraView;
    private FocusRender mFocusRender;

    public FNPhotograph(Activity page) {
        super(page);
    }

    /**
     * A second open while the screen is up sends no reply and keeps the first context.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        if (isOpen) {
            return;
        }
        isOpen = true;
        uzContext = moduleContext;
        startActivity(new Intent(getContext(), CameraActivity.class));
    }

    /**
     * Sends no result of its own.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        CameraActivity.finishActivity();
    }

    public void jsmethod_openCameraView(final UZModuleContext moduleContext) {
        CameraConfig config = new CameraConfig(moduleContext);
        // The full-screen camera's failure listener is not this call's.
        ResizableCameraPreview.setOnCameraFailedListener(null);
        CameraView cameraView = new CameraView((Activity) getContext(), config);
        // A camera that failed to open is reported as status false, and any view from an earlier
        // call stays in place.
        if (cameraView.mCamera == null) {
            status(moduleContext, false, null);
            return;
        }
        mCameraView = cameraView;
        // rectW and rectH are strings parsed here, so a non-numeric value throws
        // NumberFormatException before any reply; rectX and rectY go to dipToPix as they are.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                UZUtility.dipToPix(Integer.parseInt(config.rectW)), UZUtility.dipToPix(Integer.parseInt(config.rectH)));
        params.leftMargin = UZUtility.dipToPix(config.rectX);
        params.topMargin = UZUtility.dipToPix(config.rectY);
        insertViewToCurWindow(mCameraView, params, config.fixedOn, config.fixed);
        FocusBoxParams boxParams = new FocusBoxParams();
        boxParams.color = "#F9F900";
        boxParams.focusBoxMaxSize = UZUtility.dipToPix(70);
        boxParams.focusBoxMinSize = UZUtility.dipToPix(50);
        boxParams.strokeWidth = UZUtility.dipToPix(2);
        mFocusRender = new FocusRender(getContext(), mCameraView, boxParams);
        // A copy of the same layout params lays the focus overlay exactly over the camera view.
        insertViewToCurWindow(mFocusRender, new RelativeLayout.LayoutParams(params), config.fixedOn, config.fixed);
        status(moduleContext, true, null);
    }

    public void jsmethod_takePhoto(final UZModuleContext moduleContext) {
        // Without an open camera view the call replies status false and takes no photo.
        if (mCameraView == null) {
            status(moduleContext, false, null);
            return;
        }
        final Storage.SaveParams saveParams = new Storage.SaveParams(
                moduleContext.makeRealPath(moduleContext.optString("path")));
        saveParams.isAlbum = moduleContext.optBoolean("album", false);
        saveParams.quality = moduleContext.optInt("quality", 100);
        Storage.setStorageImageQuality(saveParams.quality);
        mCameraView.setSavePath(saveParams.filePath);
        // The listener is replaced on each call, so a photo still being saved from an earlier call
        // reports to this call's context.
        mCameraView.setCameraEventListener(new CameraPreview.CameraEventListener() {
            @Override
            public void onImageSaved(String path) {
                // The album copy keeps the file name inside Storage.DIRECTORY, and a media-scan
                // broadcast announces it. A photo already saved there is copied onto itself, which
                // leaves it whole.
                if (path != null && saveParams.isAlbum) {
                    File copy = new File(Storage.DIRECTORY, new File(path).getName());
                    FileUtils.copy(path, copy.getAbsolutePath());
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
                }
                // A null path gives status false with no imagePath.
                status(moduleContext, path != null, path);
            }

            @Override
            public void onAutoFocus() {
            }
        });
        mCameraView.takePhoto();
    }

    public void jsmethod_closeCameraView(UZModuleContext moduleContext) {
        if (mCameraView != null) {
            // The overlay is removed before the camera view, and then the camera is freed; with no
            // view open the call does nothing and sends no reply.
            removeViewFromCurWindow(mFocusRender);
            removeViewFromCurWindow(mCameraView);
            mCameraView.stop();
            mCameraView = null;
            mFocusRender = null;
        }
    }

    /**
     * Builds {"status": flag}, adds imagePath only when one is given, and hands it to success with
     * delete set to true.
     */
    private static void status(UZModuleContext moduleContext, boolean status, String imagePath) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            if (imagePath != null) {
                ret.put("imagePath", imagePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }
}
