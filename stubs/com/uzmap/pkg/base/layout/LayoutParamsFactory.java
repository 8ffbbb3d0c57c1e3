package com.uzmap.pkg.base.layout;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the engine's layout parameter helpers.
 */
public final class LayoutParamsFactory {

    public static final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

    public static final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    private LayoutParamsFactory() {
    }

    public static ViewGroup.LayoutParams createParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams linearParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams defaultLinearParams() {
        return linearParams(matchParent, matchParent);
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams defaultRelativeParams() {
        return createRelativeParams(matchParent, matchParent);
    }
}
