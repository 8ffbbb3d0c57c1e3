package com.uzmap.pkg.uzcore;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for the engine's app configuration: screen figures and scaling by screen density.
 */
public final class AppConfig {

    private static AppConfig instance;

    public final int screenHeight;

    public final int refreshingThreshold;

    private final float density;

    private AppConfig(DisplayMetrics metrics) {
        density = metrics.density;
        screenHeight = metrics.heightPixels;
        refreshingThreshold = scale(60);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(Resources.getSystem().getDisplayMetrics());
        }
        return instance;
    }

    public int scale(int size) {
        return (int) (size * density + 0.5f);
    }
}
