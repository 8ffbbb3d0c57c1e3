package com.uzmap.pkg.uzcore.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.util.graphics.DrawableUtil;

public class SelectorStyle extends DrawableStyle {
    
    public String normalColor;

    public String pressedColor;

    public SelectorStyle(ResourceResolver resolver) {
        super(resolver);
    }

    /**
     * Built only from normalColor and pressedColor; path, width and other inherited fields play no
     * part.
     */
    public StateListDrawable getBackground() {
        return DrawableUtil.createStateList(normalColor, pressedColor);
    }

    /**
     * Normal text in normalColor, pressed or selected text in pressedColor; a colour not given is
     * black.
     */
    public ColorStateList getTextColors() {
        return DrawableUtil.createColorStateList(lookupColor(normalColor, 0xFF000000),
                lookupColor(pressedColor, 0xFF000000));
    }

}
