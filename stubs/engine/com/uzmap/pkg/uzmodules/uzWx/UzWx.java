/*
 * Stand-in for the engine's WeChat module: the page's listener for mini-program launch
 * parameters, set while the page listens.
 */
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {
    public static UZModuleContext miniToApp;
}
