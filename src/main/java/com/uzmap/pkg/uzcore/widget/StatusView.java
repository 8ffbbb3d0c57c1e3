/*
 * A LinearLayout that passes the id of a clicked view to an optional index listener; its size is a
 * default of 45 scaled by the app configuration.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.AppConfig;

public class StatusView extends LinearLayout implements View.OnClickListener {

    public static interface OnIndexClickListener {
        public abstract void onIndexClick(int slotId);
    }
    
    private OnIndexClickListener clickListener;

    public StatusView(Context context) {
        super(context);
    }

    public final void setClickListener(OnIndexClickListener clicker) {
        clickListener = clicker;
    }

    public static final int scaleSize(int size) {
        return (AppConfig.getInstance().scale(size));
    }

    private static int defaultSize = 45;

    public int getDefaultSize() {
        return scaleSize(defaultSize);
    }

    public int getSize() {
        return getDefaultSize();
    }

    @Override
    public int getId() {
        // Returns the hash code rather than any id given with setId, so a click on this view
        // itself reports its hash.
        return hashCode();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onIndexClick(v.getId());
        }
    }
}
