package com.uzmap.pkg.uzcore.bridge;

/**
 * A page the bridge hosts; only ViewBridge names it.
 */
public class PageEntry {
}
