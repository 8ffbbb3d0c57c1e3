package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's SetupInfo; only ViewBridge names it.
 */
public class SetupInfo {
}
