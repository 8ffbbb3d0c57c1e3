/*
 * Style for an item: a DrawableStyle with a state list, nested item infos, click and focus flags
 * and a corner style.
 */
package com.uzmap.pkg.uzcore.widget;

import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.uzcore.uzmodule.info.ItemStyleInfo;

import java.util.List;

public class ItemStyle extends DrawableStyle {
    
    public List<SelectorStyle> stateList;

    public List<ItemStyleInfo> itemInfos;
    
    public boolean clickable;

    public boolean focusable;

    public int cornerStyle;
    
    public ItemStyle(ResourceResolver resolver) {
        super(resolver);
    }

    public Drawable getDrawable() {
        // Uses a fixed corner radius of 48 rather than the inherited cornerRadius field or
        // cornerStyle.
        return super.getNormalDrawable(48);
    }
}
