package com.dorrobex.FNPhotograph;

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
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the camera view inside the page. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest extends ModuleTest {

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
        String low = takePhoto("{\"path\":\"" + photos + "\",\"quality\":50,\"album\":true}");
        assertCorners(low, BLUE, RED, YELLOW);
        assertTrue(new File(low).length() < new File(full).length());
        assertTrue(new File(Storage.DIRECTORY, new File(low).getName()).isFile());
        call("closeCameraView", "{}");
        assertNull(find(content, CameraView.class));
        assertTrue(shadowOf(camera).isReleased());
        call("takePhoto", "{}");
        assertFalse(Start.results.get(Start.results.size() - 1).getBoolean("status"));
        call("openCameraView", "{}");
        assertEquals(1, ((ViewGroup) content).indexOfChild(find(content, FocusRender.class)));
    }

    @Test
    public void frontCameraPhotoIsMirrored() throws Exception {
        call("openCameraView", "{\"useFrontCamera\":true}");
        assertCorners(takePhoto("{\"path\":\"" + photos + "\"}"), YELLOW, GREEN, BLUE);
    }
}
