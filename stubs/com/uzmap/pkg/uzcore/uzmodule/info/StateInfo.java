package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's StateInfo; only ViewBridge names it.
 */
public class StateInfo {
}
