package com.uzmap.pkg.util.graphics;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.uzmap.pkg.uzcore.ResourceResolver;

/**
 * Stand-in for the engine's drawable helpers.
 */
public final class DrawableUtil {

    private static final int[] PRESSED = {android.R.attr.state_pressed};

    private static final int[] SELECTED = {android.R.attr.state_selected};

    private DrawableUtil() {
    }

    public static Drawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable parseColorDrawable(String color) {
        return new ColorDrawable(ResourceResolver.lookupColor(color, 0));
    }

    public static boolean isInvalidWidth(int width) {
        return width <= 0;
    }

    /**
     * A filled rectangle of the given width, with a stroke and corners.
     */
    public static Drawable createShape(int color, int width, int strokeWidth, int cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setStroke(strokeWidth, color);
        shape.setCornerRadius(cornerRadius);
        shape.setSize(width, -1);
        return shape;
    }

    /**
     * The image at a file path, or null when it does not load.
     */
    public static Drawable loadDrawable(String path) {
        Bitmap bitmap = BitmapLoader.getInstance().load(path);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * Pressed and selected show the pressed colour, any other state the normal one.
     */
    public static StateListDrawable createStateList(String normalColor, String pressedColor) {
        int pressed = ResourceResolver.lookupColor(pressedColor, 0xFFDDDDDD);
        StateListDrawable states = new StateListDrawable();
        states.addState(PRESSED, new ColorDrawable(pressed));
        states.addState(SELECTED, new ColorDrawable(pressed));
        states.addState(new int[0], new ColorDrawable(ResourceResolver.lookupColor(normalColor, 0xFFFCFCFC)));
        return states;
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][] {PRESSED, SELECTED, new int[0]},
                new int[] {pressedColor, pressedColor, normalColor});
    }
}
