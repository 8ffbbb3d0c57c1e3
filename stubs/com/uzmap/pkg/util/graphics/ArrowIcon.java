package com.uzmap.pkg.util.graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * Stand-in for the engine's arrow art: a plain placeholder, one solid bar in the header's text
 * colour.
 */
public final class ArrowIcon {

    private ArrowIcon() {
    }

    public static Drawable create(Context context) {
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(0xFF6D8099);
        bar.setSize(UZCoreUtil.dipToPix(6), UZCoreUtil.dipToPix(24));
        return bar;
    }
}
