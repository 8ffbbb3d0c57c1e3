package com.uzmap.pkg.util.text;

import java.util.regex.Pattern;

/**
 * Stand-in for the engine's text helpers.
 */
public final class TextUtil {

    private static final Pattern COLOR = Pattern.compile(
            "\\s*(#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})"
                    + "|rgb\\(\\s*\\d{1,3}\\s*(,\\s*\\d{1,3}\\s*){2}\\)"
                    + "|rgba\\(\\s*\\d{1,3}\\s*(,\\s*\\d{1,3}\\s*){2},\\s*(0|1|0?\\.\\d+|1\\.0*)\\s*\\))\\s*");

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isColor(String text) {
        return text != null && COLOR.matcher(text).matches();
    }
}
