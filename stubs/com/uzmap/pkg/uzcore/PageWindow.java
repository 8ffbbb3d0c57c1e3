package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the engine's page window; only ViewBridge names it.
 */
public class PageWindow {
}
