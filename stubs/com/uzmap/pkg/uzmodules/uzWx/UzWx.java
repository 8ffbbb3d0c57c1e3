package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Stand-in for the engine's WeChat module: only the script's mini-program listener, which the
 * engine sets when the script listens.
 */
public class UzWx {

    public static UZModuleContext miniToApp;
}
