package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's LayoutInfo; only ViewBridge names it.
 */
public class LayoutInfo {
}
