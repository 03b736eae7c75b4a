/*
 * Stand-in for the hybrid-app engine's call context: it carries one page call's JSON arguments,
 * and the engine implements success() to hand results back to the page's script.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UZModuleContext {
    private final JSONObject mArgs;

    public UZModuleContext(String jsonArgs) throws JSONException {
        mArgs = new JSONObject(jsonArgs == null || jsonArgs.isEmpty() ? "{}" : jsonArgs);
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public String optString(String name, String fallback) {
        return mArgs.optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mArgs.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mArgs.optBoolean(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return mArgs.optInt(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    /** Turns the engine's fs:// scheme into a file path; other paths are used as given. */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith("fs://")) {
            return Environment.getExternalStorageDirectory() + "/" + path.substring("fs://".length());
        }
        return path;
    }

    public abstract void success(JSONObject ret, boolean delete);
}
