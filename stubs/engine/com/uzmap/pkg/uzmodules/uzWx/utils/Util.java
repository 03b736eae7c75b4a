/*
 * Stand-in for the engine's WeChat module helpers: the app id comes from the app's string
 * resource wx_appid.
 */
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;

public class Util {
    public static String getAppId(Context context) {
        return context.getString(context.getResources().getIdentifier("wx_appid", "string", context.getPackageName()));
    }
}
