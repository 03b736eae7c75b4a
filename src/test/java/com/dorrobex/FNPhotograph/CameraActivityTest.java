/*
 * Drives the full-screen camera through the module's open and close calls, using the helpers of
 * ModuleTest and Start. Each step acts on the screen in front and then runs Start.settle, so
 * pictures are taken, saved and shown, and finished screens are destroyed, before anything is
 * checked. The tests look at the saved files' corner colours, the results the module sent, the
 * flash mode set on the camera, the focus box drawn, and the intents started or broadcast.
 */
package com.dorrobex.FNPhotograph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.A6986888488579.R;
import com.dorrobex.example.Start;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen camera, through open and close. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends ModuleTest {

    /**
     * Returns the screen in front once the open call has run.
     */
    private Activity open(String args) throws Exception {
        call("open", args);
        return Start.front();
    }

    /**
     * Settling after the click lets the picture callback, the save thread and any screen changes
     * finish before the test looks.
     */
    private void tap(int id) throws Exception {
        Start.front().findViewById(id).performClick();
        Start.settle();
    }

    /**
     * The newest file by modification time is the shot just taken; an empty folder makes saved[0]
     * throw.
     */
    private File shoot(File folder) throws Exception {
        tap(R.id.takePhotoBtn);
        File[] saved = folder.listFiles();
        Arrays.sort(saved, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return saved[0];
    }

    /**
     * Reads the package-private mCamera of the CameraPreview found among the front screen's views.
     */
    private Camera camera() {
        return find(Start.front().getWindow().getDecorView(), CameraPreview.class).mCamera;
    }

    @Test
    public void shutterSavesUprightPhotoInFolderAndOkReportsIt() throws Exception {
        Activity screen = open("{\"path\":\"" + photos + "\"}");
        File photo = shoot(photos);
        assertCorners(photo.getPath(), BLUE, RED, YELLOW);
        View overlay = (View) screen.findViewById(R.id.previewImage).getParent();
        overlay.findViewById(R.id.okBtn).performClick();
        Start.settle();
        // Index 1 skips the first result the module sent. org.json writes each / in the path as
        // \/, so the expected string escapes it the same way.
        assertEquals("{\"eventType\":\"takePhoto\",\"imagePath\":\"" + photo.getPath().replace("/", "\\/") + "\"}",
                Start.results.get(1).toString());
        // OK removes the preview overlay from the screen.
        assertNull(overlay.getParent());
    }

    @Test
    public void retakeCancelAndBackCloseOverlayWithoutReporting() throws Exception {
        Activity screen = open("{\"path\":\"" + photos + "\"}");
        // 0 stands for the back key. Each of the three ways out follows a fresh shot and must
        // remove the overlay, while the screen stays open and no result beyond the first show is
        // sent.
        for (int button : new int[] {R.id.repeatBtn, R.id.cancelBtn, 0}) {
            shoot(photos);
            View overlay = (View) screen.findViewById(R.id.previewImage).getParent();
            if (button == 0) {
                screen.onBackPressed();
            } else {
                overlay.findViewById(button).performClick();
            }
            assertNull(overlay.getParent());
        }
        assertFalse(screen.isFinishing());
        assertEquals(Collections.singletonList("show"), events());
    }

    @Test
    public void withoutPathPhotoStaysWholeInDcimWhenAlbumCopiesIt() throws Exception {
        open("{\"album\":true}");
        // Without a path the photo is saved into Storage.DIRECTORY, so the album copy lands on the
        // same file and the folder holds just one.
        File photo = shoot(new File(Storage.DIRECTORY));
        assertEquals(1, new File(Storage.DIRECTORY).listFiles().length);
        assertCorners(photo.getPath(), BLUE, RED, YELLOW);
    }

    @Test
    public void thumbnailShowsPhotoSavedOutsideDcim() throws Exception {
        Activity screen = open("{\"path\":\"" + photos + "\"}");
        ImageView thumbnail = screen.findViewById(R.id.thumbnailImage);
        // The thumbnail is empty until the first photo is saved.
        assertNull(thumbnail.getDrawable());
        shoot(photos);
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void frontCameraPhotoIsMirroredAndAlbumCopiedAfterSwitch() throws Exception {
        open("{\"path\":\"" + photos + "\",\"album\":true}");
        // Switching opens camera id 1, whose photo shows its corner colours in a different order
        // from the back camera's.
        tap(R.id.switchCameraBtn);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        File photo = shoot(photos);
        assertCorners(photo.getPath(), YELLOW, GREEN, BLUE);
        File copy = new File(Storage.DIRECTORY, photo.getName());
        assertCorners(copy.getPath(), YELLOW, GREEN, BLUE);
        // The first broadcast is the media scan of the album copy, not of the original file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
    }

    @Test
    public void switchIsDisabledWithoutFrontCamera() throws Exception {
        System.setProperty("camera.count", "1");
        assertFalse(open("{}").findViewById(R.id.switchCameraBtn).isEnabled());
    }

    /**
     * Each round opens the bar, picks one mode, and checks that the bar is hidden again and that
     * the camera's flash mode and the button's icon match. Icons are compared by constant state
     * because each getDrawable call returns a new drawable.
     */
    @Test
    public void flashButtonOpensBarAndEachModeSetsCameraAndIcon() throws Exception {
        Activity screen = open("{}");
        View bar = screen.findViewById(R.id.flashLightSetting);
        ImageView flash = screen.findViewById(R.id.flashModeBtn);
        int[][] modes = {{R.id.flashOpen, R.drawable.fnphotograph_flashmode_open},
                {R.id.flashClose, R.drawable.fnphotograph_flashmode_close},
                {R.id.flashAuto, R.drawable.fnphotograph_flashmode_auto}};
        String[] names = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_AUTO};
        for (int i = 0; i < modes.length; i++) {
            tap(R.id.flashModeBtn);
            assertEquals(View.VISIBLE, bar.getVisibility());
            tap(modes[i][0]);
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(names[i], camera().getParameters().getFlashMode());
            assertEquals(screen.getDrawable(modes[i][1]).getConstantState(), flash.getDrawable().getConstantState());
        }
    }

    @Test
    public void tapDrawsFocusBoxThereAndAsksCameraToFocus() throws Exception {
        Activity screen = open("{}");
        FocusRender render = find(screen.getWindow().getDecorView(), FocusRender.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (100, 150) make a tap on the focus overlay, which asks the camera to
        // focus.
        render.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        render.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 150, 0));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        Bitmap drawn = Bitmap.createBitmap(render.getWidth(), render.getHeight(), Bitmap.Config.ARGB_8888);
        render.draw(new Canvas(drawn));
        // A pixel 35 px left of the tap lies on the box's coloured outline, while the tap point
        // inside stays transparent.
        assertNear(0xF9F900, drawn.getPixel(100 - 35, 150));
        assertEquals(0, drawn.getPixel(100, 150));
    }

    @Test
    public void thumbnailOpensGallery() throws Exception {
        // No settle here, so the gallery intent stays in the started-activity queue for the test
        // instead of being taken by Start.settle.
        open("{}").findViewById(R.id.thumbnailImage).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }

    @Test
    public void cancelClosesScreenAndReportsClose() throws Exception {
        open("{}");
        // Settling destroys the finished screen, so the list of screens empties.
        tap(R.id.cancelBtn);
        assertTrue(Start.screens.isEmpty());
        assertEquals(Arrays.asList("show", "close"), events());
    }

    @Test
    public void cameraThatCannotOpenReportsErrorAndCloses() throws Exception {
        // With no camera the open fails; the screen reports cameraError and finishes, leaving no
        // screen behind.
        System.setProperty("camera.count", "0");
        call("open", "{}");
        assertTrue(Start.screens.isEmpty());
        assertEquals(Collections.singletonList("cameraError"), events());
    }

    @Test
    public void closeFinishesScreenAndOpenWorksAgain() throws Exception {
        open("{}");
        // The second open is ignored while the first screen is up, giving one screen and no extra
        // show.
        call("open", "{}");
        assertEquals(1, Start.screens.size());
        call("close", "{}");
        assertTrue(Start.screens.isEmpty());
        // Open works again because the destroyed screen cleared isOpen.
        open("{}");
        assertEquals(Arrays.asList("show", "show"), events());
    }
}
