/*
 * Stand-in for the hybrid-app engine's utilities: unit and colour conversion.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Color;

public class UZUtility {
    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int parseCssColor(String color) {
        return Color.parseColor(color);
    }
}
