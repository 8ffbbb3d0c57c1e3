package com.uzmap.pkg.uzcore.uzmodule.info;

import android.view.View;

import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.uzcore.StringRes;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * Stand-in for the engine's refresh info: the script's refresh header settings, read from its
 * parameters (colours as colour values, visibilities as View constants, the arrow image as a
 * page path).
 */
public class RefreshInfo extends UZModuleContext {

    public int textColor;

    public int backgroundColor;

    public int arrowVisibility;

    public int arrowState;

    public int progressVisibility;

    public boolean showTime;

    public String pullText;

    public String arrowImage;

    public RefreshInfo(JSONObject params, ResourceResolver resolver) {
        super(params, null);
        textColor = ResourceResolver.lookupColor(params.optString("textColor"), 0xFF6D8099);
        backgroundColor = ResourceResolver.lookupColor(params.optString("bgColor"), 0xFFBBEC99);
        arrowVisibility = params.optInt("arrowVisibility", View.VISIBLE);
        arrowState = params.optInt("arrowState", -1);
        progressVisibility = params.optInt("progressVisibility", View.GONE);
        showTime = params.optBoolean("showTime", false);
        pullText = params.optString("pullText", StringRes.PULL_TEXT);
        arrowImage = params.has("arrowImage") ? resolver.makeRealPath(params.optString("arrowImage")) : null;
    }
}
