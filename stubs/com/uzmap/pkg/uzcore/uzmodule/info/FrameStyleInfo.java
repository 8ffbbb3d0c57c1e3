package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's FrameStyleInfo; only ViewBridge names it.
 */
public class FrameStyleInfo {
}
