package com.dorrobex.FNPhotograph;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Reads and resets the rotation a JPEG's EXIF data gives, and turns bitmaps.
 */
public class BitmapToolkit {
    private static final String TAG = "BitmapToolkit";

    /** The degrees the picture at path is to be turned to stand upright; 0 when unknown. */
    public static int readPictureDegree(String path) {
        try {
            // Only the three plain rotations map. A missing tag, and mirrored or transposed
            // orientations, give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to read " + path, e);
            // An unreadable file counts as upright rather than throwing.
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree; a null bitmap or no turn gives the bitmap back. */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // Any multiple of 360, negative ones included, returns the same bitmap object, not a copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 turn swaps the sides: 640x480 becomes 480x640.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes degree (0, 90, 180 or 270) as the EXIF rotation of the JPEG at path. */
    public static void setPictureDegree(String path, int degree) {
        // Any other degree, such as -90 or 360, writes the normal orientation.
        int orientation = degree == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                : degree == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                : degree == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // The file is rewritten in place. A failure is only logged, so the caller can't tell.
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(TAG, "Failed to write " + path, e);
        }
    }
}
