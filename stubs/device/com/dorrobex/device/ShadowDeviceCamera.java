/*
 * Stand-in for the camera device under Robolectric. Camera 0 faces back (sensor turned 90
 * degrees), camera 1 faces front (270). Settings, as system properties: camera.count, how many of
 * them the device has (2 when unset); camera.picture, the JPEG file a shot hands over
 * (stubs/device/picture.jpg when unset). A camera the device lacks fails to open.
 */
package com.dorrobex.device;

import android.hardware.Camera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    private static int count() {
        return Integer.parseInt(System.getProperty("camera.count", "2"));
    }

    private static void check(int cameraId) {
        if (cameraId < 0 || cameraId >= count()) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Implementation
    protected static Camera open(int cameraId) {
        check(cameraId);
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return count();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        check(cameraId);
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = cameraId == 0 ? 90 : 270;
    }

    /**
     * Callbacks run at once on the calling thread and raw is never called, unlike Android, which
     * delivers them later and also calls raw.
     */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            try {
                jpeg.onPictureTaken(Files.readAllBytes(Paths.get(System.getProperty("camera.picture", "stubs/device/picture.jpg"))), camera);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
