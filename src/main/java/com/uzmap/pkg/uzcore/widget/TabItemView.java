package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of the TabBar; its background and text colours come from its SelectorStyle, and the
 * selected tab shows the pressed colours.
 */
public class TabItemView extends TextView {

    /**
     * Left at 0 by create; whoever adds the tab sets it.
     */
    public int index;

    public TabItemView(Context context) {
        super(context);
    }

    /**
     * The text is centred, and both background and text colours come from the given style.
     */
    public static TabItemView create(Context context, SelectorStyle style) {
        TabItemView tab = new TabItemView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setBackground(style.getBackground());
        tab.setTextColor(style.getTextColors());
        return tab;
    }
}
