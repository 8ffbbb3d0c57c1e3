package com.uzmap.pkg.uzcore.widget;

import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.util.graphics.DrawableUtil;
import com.uzmap.pkg.util.text.TextUtil;

/**
 * Base for styles whose path may be empty, a color value or an image path resolved through the
 * ResourceResolver.
 */
public class DrawableStyle {
    
    private ResourceResolver resolver;

    String path;

    public String color;

    public int cornerRadius;

    public int strokeWidth;

    public int height;

    public int width;
    
    public DrawableStyle(ResourceResolver resolver) {
        this.resolver = resolver;
    }

    protected final String resolvePath(String path) {
    	return resolver.makeRealPath(path);
    }
    
    protected int lookupColor(String color, int defaultColor) {
    	return ResourceResolver.lookupColor(color, defaultColor);
    }
    
    /**
     * An empty path gives a plain 0xFFFCFCFC color drawable. The stroke width is always 2, and the
     * argument, not this style's cornerRadius, rounds a shape's corners.
     */
    public Drawable getNormalDrawable(int cornerRadius) {
        return createDrawable(path, width, 2, cornerRadius, 0xFFFCFCFC);
    }

    // empty: plain default color; color value: shape or color drawable; otherwise an image path
    protected Drawable createDrawable(String path, int width, int strokeWidth, int cornerRadius, int defaultColor) {
        Drawable res = null;
        if (TextUtil.isEmpty(path)) {
            res = DrawableUtil.createColorDrawable(defaultColor);
        } else if (TextUtil.isColor(path)) {
            // A valid width makes a shape sized by width; otherwise the color is parsed into a
            // plain color drawable.
            if (!DrawableUtil.isInvalidWidth(width)) {
                res = DrawableUtil.createShape(lookupColor(path, defaultColor), width, strokeWidth, cornerRadius);
            } else {
                res = DrawableUtil.parseColorDrawable(path);
            }
        } else {
            // The path is made real by the resolver before loading; what a failed load returns is
            // up to DrawableUtil.
            res = DrawableUtil.loadDrawable(resolvePath(path));
        }
        return res;
    }

}
