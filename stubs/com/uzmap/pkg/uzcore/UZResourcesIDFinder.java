package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the engine's resource finder: resource ids by name in the app's package, known
 * once the engine has made a page.
 */
public final class UZResourcesIDFinder {

    static Context appContext;

    private UZResourcesIDFinder() {
    }

    public static int getResDrawableID(String name) {
        return getResID(name, "drawable");
    }

    public static int getResStringID(String name) {
        return getResID(name, "string");
    }

    private static int getResID(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
