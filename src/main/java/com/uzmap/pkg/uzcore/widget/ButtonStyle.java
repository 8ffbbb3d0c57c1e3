/*
 * Button look built on DrawableStyle, adding normal and pressed state lists, click and focus
 * flags, text colour and title.
 */
package com.uzmap.pkg.uzcore.widget;

import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.ResourceResolver;

import java.util.List;

public class ButtonStyle extends DrawableStyle {

    public List<SelectorStyle> normalStates;

    public List<SelectorStyle> pressedStates;

    public boolean clickable;

    public boolean focusable;

    public int textColor;

    public String title;
    
    public ButtonStyle(ResourceResolver resolver) {
        super(resolver);
    }

    public Drawable getDrawable() {
        // Passes 80 as the corner radius, so the inherited cornerRadius field has no effect here.
        return super.getNormalDrawable(80);
    }
    
}
