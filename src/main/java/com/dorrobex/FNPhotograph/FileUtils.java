package com.dorrobex.FNPhotograph;

import android.util.Log;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** Copies src over dst; a file copied onto itself is left as it is. */
    public static void copy(String src, String dst) {
        try {
            // A failure is only logged; the caller can't tell whether dst was written.
            Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("FileUtils", "Failed to copy " + src + " to " + dst, e);
        }
    }
}
