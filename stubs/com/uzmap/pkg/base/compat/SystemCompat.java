package com.uzmap.pkg.base.compat;

/**
 * Stand-in for the engine's system compatibility switches; layout requests are never held back
 * here.
 */
public final class SystemCompat {

    private SystemCompat() {
    }

    public static boolean isLayoutRequestDisabled() {
        return false;
    }
}
