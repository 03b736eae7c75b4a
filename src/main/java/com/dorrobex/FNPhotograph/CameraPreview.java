/*
 * Opens one camera by id and works out, from the sensor's mounting and the screen's turn, how far
 * the preview and the saved photo are rotated. It then picks the supported preview size whose
 * shape best matches the screen. The surface it adds calls back into this view, which attaches the
 * camera and starts the preview with that size and rotation, while onMeasure shrinks the view to
 * the preview's shape. takePhoto hands each JPEG to the MediaSaver and reports the saved path to
 * the CameraEventListener. When the camera can't be opened, mCamera stays null and no surface is
 * added.
 */
package com.dorrobex.FNPhotograph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera preview: opens one camera, shows it on a CameraPreviewSurface and saves its pictures
 * through a MediaSaver.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    public enum LayoutMode {
        /** The preview keeps its shape and fills the parent as far as it fits. */
        FitToParent
    }

    public interface CameraEventListener {
        void onImageSaved(String path);
        void onAutoFocus();
    }

    /** Told when a camera can't be opened; set through ResizableCameraPreview. */
    static OnCameraOpenFailedListener sOpenFailedListener;

    /**
     * Package-private so the module and tests can check whether the open succeeded; null after a
     * failed open and after stop.
     */
    Camera mCamera;
    private boolean mIsFrontCamera;
    /**
     * Degrees passed to setDisplayOrientation, and used to decide whether width and height swap
     * when sizes are matched and measured.
     */
    private int mDisplayOrientation;
    private Camera.Size mPreviewSize;
    /**
     * Read when each picture arrives, not when takePhoto is called; null when CameraView builds
     * the preview.
     */
    private String mSavePath;
    private MediaSaver mSaver;
    private CameraEventListener mListener;

    /**
     * @param displayDegrees how far the screen is turned from its natural position
     * @param addReversedSizes a preview size also counts with width and height swapped when the
     *            preview size closest to the screen's shape is picked
     */
    public CameraPreview(Activity activity, int cameraId, LayoutMode mode, int displayDegrees,
            boolean addReversedSizes, String savePath) {
        super(activity);
        mSavePath = savePath;
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " can't be opened", e);
            if (sOpenFailedListener != null) {
                sOpenFailedListener.openFailed();
            }
            // Returning here leaves the view empty, with no saver and no surface callback, so stop
            // and the surface callbacks never reach a null camera.
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        mIsFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The saved picture is turned as the preview is; a front camera's preview is also mirrored.
        if (mIsFrontCamera) {
            // Example: a front sensor mounted at 270 with the screen turned 90 gives (270 + 90) %
            // 360 = 0, so no turn. With the screen at 0 it gives 270, and the display orientation
            // becomes (360 - 270) % 360 = 90, the opposite way, since the front preview is
            // mirrored.
            FNPhotograph.frontCameraRotatedValue = (info.orientation + displayDegrees) % 360;
            mDisplayOrientation = (360 - FNPhotograph.frontCameraRotatedValue) % 360;
        } else {
            // Example: a back sensor at 90 on an unturned screen gives (90 - 0 + 360) % 360 = 90.
            // Adding 360 keeps the result non-negative when the screen turn exceeds the sensor
            // angle, as in 0 - 90 + 360 = 270.
            FNPhotograph.backCameraRotatedValue = (info.orientation - displayDegrees + 360) % 360;
            mDisplayOrientation = FNPhotograph.backCameraRotatedValue;
        }
        // Must come after mDisplayOrientation is set, since the match depends on whether the
        // preview is turned.
        mPreviewSize = pickPreviewSize(addReversedSizes);
        mSaver = new MediaSaver(activity, activity.getContentResolver());
        CameraPreviewSurface surface = new CameraPreviewSurface(activity);
        // The camera is attached only through these callbacks, so the preview starts once the
        // surface exists.
        surface.getHolder().addCallback(this);
        addView(surface);
    }

    /** Degrees the activity's screen is turned, for the preview's own constructor arguments. */
    static int displayDegrees(Activity activity) {
        // Static so subclasses can compute it for their super call before the instance exists.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            return 90;
        case Surface.ROTATION_180:
            return 180;
        case Surface.ROTATION_270:
            return 270;
        default:
            return 0;
        }
    }

    /**
     * Compares each supported size's shape, as shown on screen, with the screen's width/height
     * ratio. Example: a 1080x1920 screen gives 0.5625; with a turned preview, 1920x1080 shows as
     * 1080/1920 = 0.5625, difference 0, while 640x480 shows as 0.75, difference 0.1875, so
     * 1920x1080 wins. Returns null only when the camera lists no sizes.
     */
    private Camera.Size pickPreviewSize(boolean addReversedSizes) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screen = (float) dm.widthPixels / dm.heightPixels;
        boolean turned = mDisplayOrientation % 180 != 0;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : mCamera.getParameters().getSupportedPreviewSizes()) {
            float shown = turned ? (float) size.height / size.width : (float) size.width / size.height;
            float diff = Math.abs(shown - screen);
            if (addReversedSizes) {
                // With reversed sizes the inverted ratio also counts: an unturned 640x480 shows as
                // 1.333, and its inverse 0.75 is compared as well.
                diff = Math.min(diff, Math.abs(1 / shown - screen));
            }
            // Equal differences go to the size with more pixels; the first size always seeds best.
            if (best == null || diff < bestDiff
                    || diff == bestDiff && size.width * size.height > best.width * best.height) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Shrinks one side so the view keeps the preview's shape inside the space offered. Example:
     * 1080x1920 is offered and a turned 1920x1440 preview is 1440 wide by 1920 tall. Since
     * 1080*1920 is not more than 1920*1440, the height becomes 1080*1920/1440 = 1440, giving
     * 1080x1440. Integer division rounds down. Without a preview size, or with a zero side, the
     * offered size passes on unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mPreviewSize != null && width > 0 && height > 0) {
            boolean turned = mDisplayOrientation % 180 != 0;
            int previewWidth = turned ? mPreviewSize.height : mPreviewSize.width;
            int previewHeight = turned ? mPreviewSize.width : mPreviewSize.height;
            if (width * previewHeight > height * previewWidth) {
                width = height * previewWidth / previewHeight;
            } else {
                height = width * previewHeight / previewWidth;
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "preview display can't be set", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Android's camera expects a running preview to be stopped before its preview size is
        // changed.
        mCamera.stopPreview();
        Camera.Parameters params = mCamera.getParameters();
        params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        mCamera.setParameters(params);
        mCamera.setDisplayOrientation(mDisplayOrientation);
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setCameraEventListener(CameraEventListener listener) {
        mListener = listener;
    }

    /** Saves under the given path (a folder, or a full .jpg/.png name) from the next photo on. */
    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    @SuppressLint("SimpleDateFormat")
    public void takePhoto() {
        // A full save queue drops the shot without telling the listener.
        if (mCamera == null || mSaver.queueFull()) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Android stops the preview after takePicture, so it is restarted at once for the
                // next shot.
                camera.startPreview();
                // Milliseconds in the title keep two shots taken in the same second apart.
                String title = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
                mSaver.addImage(data, title, mSavePath, new MediaSaver.OnMediaSavedListener() {
                    @Override
                    public void onMediaSaved(String filePath) {
                        if (mListener != null) {
                            mListener.onImageSaved(filePath);
                        }
                    }
                }, mIsFrontCamera, false);
            }
        });
    }

    public void autoFocus() {
        if (mCamera == null) {
            return;
        }
        // The listener hears every end of focusing, whether it succeeded or not.
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (mListener != null) {
                    mListener.onAutoFocus();
                }
            }
        });
    }

    public void setFlashMode(String flashMode) {
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(flashMode);
        mCamera.setParameters(params);
    }

    public int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** The first camera facing that way, or -1 when the device has none. */
    static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /** Stops the preview, frees the camera and ends the saver thread. */
    public void stop() {
        // Nulling mCamera makes a second stop do nothing; the saver exists only when the camera
        // opened, so it is finished only here.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mSaver.finish();
        }
    }
}
