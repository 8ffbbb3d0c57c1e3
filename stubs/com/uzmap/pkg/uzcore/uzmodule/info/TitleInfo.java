package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's TitleInfo; only ViewBridge names it.
 */
public class TitleInfo {
}
