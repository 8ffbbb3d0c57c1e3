package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's StyleInfo; only ViewBridge names it.
 */
public class StyleInfo {
}
