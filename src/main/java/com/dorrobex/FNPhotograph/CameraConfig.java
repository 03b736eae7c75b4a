/*
 * Reads camera placement and options from module call parameters into public fields. When rect is
 * present, x and y fall back to 0 if missing, while w and h are kept as strings defaulting to 80
 * and 50; without rect those defaults stay. orientation defaults to portrait and fixed to false.
 */
package com.dorrobex.FNPhotograph;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class CameraConfig {
    // 相机位置和宽度
    public int rectX;
    public int rectY;
    public String rectW = "80";
    public String rectH = "50";
    public boolean useFrontCamera = false; // 默认后置
    public String orientation;
    public String fixedOn;
    public boolean fixed;

    public CameraConfig(UZModuleContext moduleContext) {
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect != null) {
            rectX = rect.optInt("x");
            rectY = rect.optInt("y");
            rectW = rect.optString("w", "80");
            rectH = rect.optString("h", "50");
        }

        useFrontCamera = moduleContext.optBoolean("useFrontCamera");
        orientation = moduleContext.optString("orientation", "portrait");
        fixedOn = moduleContext.optString("fixedOn");
        fixed = moduleContext.optBoolean("fixed", false);
    }
}
