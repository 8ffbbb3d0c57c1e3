package com.uzmap.pkg.uzcore;

import android.graphics.Color;

import com.uzmap.pkg.util.text.TextUtil;

import java.io.File;

/**
 * Stand-in for the engine's resolver: turns a page's path (widget://, fs://, file://) into a file
 * path and reads the page's colour values.
 */
public class ResourceResolver {

    private final File widgetDir;

    private final File fsDir;

    public ResourceResolver(File widgetDir, File fsDir) {
        this.widgetDir = widgetDir;
        this.fsDir = fsDir;
    }

    public String makeRealPath(String path) {
        if (path.startsWith("widget://")) {
            return new File(widgetDir, path.substring(9)).getPath();
        } else if (path.startsWith("fs://")) {
            return new File(fsDir, path.substring(5)).getPath();
        } else if (path.startsWith("file://")) {
            return path.substring(7);
        }
        return path;
    }

    /**
     * Reads #RGB, #RRGGBB, #AARRGGBB, rgb(r, g, b) and rgba(r, g, b, a) with a from 0 to 1; any
     * other value gives the default.
     */
    public static int lookupColor(String color, int defaultColor) {
        if (!TextUtil.isColor(color)) {
            return defaultColor;
        }
        color = color.trim();
        if (color.startsWith("#")) {
            if (color.length() == 4) {
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3);
            }
            return Color.parseColor(color);
        }
        String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
        int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
        return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
    }
}
