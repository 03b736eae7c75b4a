package com.dorrobex.FNPhotograph;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.example.Start;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** A page with the module on it, as the start sets it up, and what the tests read back. */
abstract class ModuleTest {
    // The stand-in's picture as the sensor takes it: red, green / blue, yellow.
    static final int RED = 0xE02020, GREEN = 0x20C020, BLUE = 0x2040E0, YELLOW = 0xF0E020;

    Activity page;
    FNPhotograph module;
    File photos;

    @Before
    public void setUpPage() {
        // Start keeps these lists statically; they are cleared so result indices count from this
        // test only.
        Start.screens.clear();
        Start.results.clear();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new FNPhotograph(page);
        photos = new File(Environment.getExternalStorageDirectory(), "photos");
        // Each test has storage of its own; the module's folders were set when its classes loaded.
        Storage.DIRECTORY = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        CameraActivity.DCIM = Storage.DIRECTORY + "/";
    }

    @After
    public void tearDownPage() {
        // System properties outlive the test, so the camera count goes back to 2.
        System.clearProperty("camera.count");
        // Static, so it would otherwise carry into the next test.
        FNPhotograph.isOpen = false;
    }

    void call(String name, String args) throws Exception {
        Start.call(module, name, args);
        Start.settle();
    }

    /**
     * One entry per result, in order; a result without eventType gives an empty string.
     */
    List<String> events() {
        List<String> events = new ArrayList<>();
        for (int i = 0; i < Start.results.size(); i++) {
            events.add(Start.results.get(i).optString("eventType"));
        }
        return events;
    }

    /**
     * Depth-first from root, root included; returns the first match or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Checks a saved photo's size and its top-left, top-right and bottom-left colours. */
    static void assertCorners(String path, int topLeft, int topRight, int bottomLeft) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        // Corners are sampled 3 pixels in from each edge of the 48 by 64 photo.
        assertTrue(path, photo.getWidth() == 48 && photo.getHeight() == 64);
        assertNear(topLeft, photo.getPixel(3, 3));
        assertNear(topRight, photo.getPixel(44, 3));
        assertNear(bottomLeft, photo.getPixel(3, 60));
    }

    static void assertNear(int expected, int actual) {
        int distance = Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // The sum of the channel differences, alpha ignored, must be under 60: E02020 against
        // D02828 gives 16 + 8 + 8 = 32.
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), distance < 60);
    }
}
