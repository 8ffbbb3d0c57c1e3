package com.uzmap.pkg.uzcore.widget;

/**
 * Page settings; only ViewBridge names its options.
 */
public class PageSettings {

    /**
     * Declares no members; only its type is named.
     */
    public static class PageOptions {
    }
}
