package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

/**
 * Stand-in for the engine's WeChat Pay module helper: the WeChat app id, param apiKey of feature
 * wxPay.
 */
public final class Util {

    private Util() {
    }

    public static String getAppId(Context context) {
        return AppInfo.load(context).getFeatureValue("wxPay", "apiKey");
    }
}
