/*
 * Checks the rules Storage and MediaSaver follow when they save a photo. These are how a custom
 * path becomes a file name, how an absolute path is written as given, and how queued photos come
 * back one after another. The JPEG bytes come from the picture file that the device camera hands
 * over.
 */
package com.dorrobex.FNPhotograph;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules that saving rests on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void customPathIsFolderUnlessItNamesJpgOrPng() {
        // A path without .jpg or .png counts as a folder, so the name and ".jpg" are added to it.
        assertEquals("/a/b/x.jpg", Storage.generateCustomFilepath("/a/b", "x"));
        // A path that already ends in .jpg or .png is kept as it is, and the name is ignored.
        assertEquals("/a/b.jpg", Storage.generateCustomFilepath("/a/b.jpg", "x"));
        assertEquals("/a/b.png", Storage.generateCustomFilepath("/a/b.png", "x"));
    }

    @Test
    public void absolutePathIsUsedAsGiven() throws Exception {
        String path = Environment.getExternalStorageDirectory() + "/shots/photo";
        byte[] jpeg = Files.readAllBytes(Paths.get("stubs/device/picture.jpg"));
        assertEquals(path, Storage.addImage(RuntimeEnvironment.getApplication(), "x", jpeg, path, false, true));
        assertEquals(true, new File(path).isFile());
        // Saving leaves no file open behind it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(new File(path).getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void saverSavesEveryQueuedPhotoInOrder() throws Exception {
        byte[] jpeg = Files.readAllBytes(Paths.get("stubs/device/picture.jpg"));
        String folder = Environment.getExternalStorageDirectory() + "/queue";
        // The list is synchronized because saving runs apart from this loop, which reads it while
        // polling.
        final List<String> saved = Collections.synchronizedList(new ArrayList<String>());
        MediaSaver saver = new MediaSaver(RuntimeEnvironment.getApplication(), null);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            saver.addImage(jpeg, "p" + i, folder, new MediaSaver.OnMediaSavedListener() {
                @Override
                public void onMediaSaved(String filePath) {
                    saved.add(filePath);
                }
            }, false, false);
            expected.add(folder + "/p" + i + ".jpg");
        }
        // Waits at most 100 × 50 ms = 5 s for all six callbacks.
        for (int i = 0; i < 100 && saved.size() < expected.size(); i++) {
            Thread.sleep(50);
        }
        saver.finish();
        // List equality checks both the count and the order p0 to p5.
        assertEquals(expected, saved);
    }
}
