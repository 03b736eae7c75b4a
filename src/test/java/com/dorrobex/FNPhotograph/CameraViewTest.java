/*
 * Each test drives the module the way the page would: call() runs a named module method with JSON
 * arguments and lets pending work settle, and the outcome is read from the newest entry in
 * Start.results. Opening the camera view puts a CameraView and a FocusRender overlay into the
 * page's content view. Saved photos are checked by their corner colours, which show how the
 * sensor's picture was rotated or mirrored. The focus box's hide timing is checked by advancing
 * the main looper by set amounts.
 */
package com.dorrobex.FNPhotograph;

import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.example.Start;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The camera view inside the page. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest extends ModuleTest {

    /**
     * Fails with the whole result JSON as the message when status is false; otherwise returns the
     * saved file's imagePath.
     */
    private String takePhoto(String args) throws Exception {
        call("takePhoto", args);
        JSONObject result = Start.results.get(Start.results.size() - 1);
        assertTrue(result.toString(), result.getBoolean("status"));
        return result.getString("imagePath");
    }

    @Test
    public void openTakeAtLowerQualityAndClose() throws Exception {
        View content = page.findViewById(android.R.id.content);
        call("openCameraView", "{\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":240}}");
        CameraView view = find(content, CameraView.class);
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(view.getParent(), find(content, FocusRender.class).getParent());
        Camera camera = view.mCamera;
        String full = takePhoto("{\"path\":\"" + photos + "\"}");
        // At quality 50 the file must come out smaller than the default shot, and album true must
        // also put a copy of the same name in Storage.DIRECTORY.
        String low = takePhoto("{\"path\":\"" + photos + "\",\"quality\":50,\"album\":true}");
        // The back sensor turns 90 degrees: red, green / blue, yellow turned clockwise gives blue,
        // red / yellow, green in a 48 by 64 photo.
        assertCorners(low, BLUE, RED, YELLOW);
        assertTrue(new File(low).length() < new File(full).length());
        assertTrue(new File(Storage.DIRECTORY, new File(low).getName()).isFile());
        call("closeCameraView", "{}");
        assertNull(find(content, CameraView.class));
        assertTrue(shadowOf(camera).isReleased());
        // With the view closed, a shot must report status false.
        call("takePhoto", "{}");
        assertFalse(Start.results.get(Start.results.size() - 1).getBoolean("status"));
        // Reopened with no arguments, the overlay sits at child index 1 of the content view.
        call("openCameraView", "{}");
        assertEquals(1, ((ViewGroup) content).indexOfChild(find(content, FocusRender.class)));
    }

    @Test
    public void frontCameraPhotoIsMirrored() throws Exception {
        call("openCameraView", "{\"useFrontCamera\":true}");
        // The front sensor turns 270 degrees, giving green, yellow / red, blue, and the mirror
        // swaps the columns: yellow, green / blue, red.
        assertCorners(takePhoto("{\"path\":\"" + photos + "\"}"), YELLOW, GREEN, BLUE);
    }

    @Test
    public void focusBoxHidesOnlyAfterTheNewestTapsDelay() {
        FocusRender.FocusBox box = new FocusRender.FocusBox(page.getWindow().getDecorView(), Color.YELLOW, 70, 50, 2);
        box.startFocusRender(100);
        idleMainLooper(600, MILLISECONDS);
        assertFalse(box.isVisible);
        // A later tap with a longer delay is not cut short by the earlier tap's listeners.
        box.startFocusRender(1000);
        idleMainLooper(600, MILLISECONDS);
        assertTrue(box.isVisible);
        // Nor by the hide that the earlier tap has already posted.
        box.startFocusRender(1000);
        idleMainLooper(1000, MILLISECONDS);
        assertTrue(box.isVisible);
        idleMainLooper(500, MILLISECONDS);
        assertFalse(box.isVisible);
    }

    @Test
    public void unreadableFocusImageStillMakesTheOverlay() {
        FocusBoxParams params = new FocusBoxParams();
        params.focusPath = photos + "/missing.png";
        // Passes as long as firstFocus throws nothing, with no camera view and no readable image.
        new FocusRender(page, (CameraView) null, params).firstFocus(10, 10);
    }
}
