package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the engine's built-in UI words.
 */
public final class StringRes {

    public static final String back = "返回";

    public static final String PULL_TEXT = "下拉可以刷新";

    public static final String RELEASE_TEXT = "松开可以刷新";

    public static final String LOADING_TEXT = "加载中...";

    public static final String TIME_PREFIX = "最后更新";

    private StringRes() {
    }
}
