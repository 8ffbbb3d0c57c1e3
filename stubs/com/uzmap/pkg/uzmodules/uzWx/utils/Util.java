package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

/**
 * Stand-in for the engine's WeChat module helper: the WeChat app id, param apiKey of feature wx.
 */
public final class Util {

    private Util() {
    }

    public static String getAppId(Context context) {
        return AppInfo.load(context).getFeatureValue("wx", "apiKey");
    }
}
