package com.uzmap.pkg.uzcore.uzmodule.info;

/**
 * Stand-in for the engine's ItemStyleInfo; only ItemStyle and ViewBridge name it.
 */
public class ItemStyleInfo {
}
