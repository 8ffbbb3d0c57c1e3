/*
 * Abstract base for a relative layout that takes navigation info and on/off switches from
 * subclasses. The base supplies an array of drawable ids and no-op defaults for the optional
 * methods.
 */
package com.amap.api.col.n3;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.navi.model.InnerNaviInfo;
import com.facebook.R;

public abstract class ll extends RelativeLayout {
    // Drawable resource ids used by the layout
    protected int[] a = {R.drawable.abc_tab_indicator_mtrl_alpha, R.drawable.abc_tab_indicator_mtrl_alpha, 2130837745, 2130837746, 2130837747, 2130837748, 2130837749, 2130837750, 2130837751, 2130837752, 2130837738, 2130837739, 2130837740, 2130837741, 2130837742, 2130837743, 2130837744};

    public abstract void b();

    public abstract void a(boolean enabled);

    public abstract void c(boolean enabled);

    public abstract void a(InnerNaviInfo innerNaviInfo);

    /**
     * Passing a null attribute set means this view can only be built in code, not inflated from
     * XML attributes.
     */
    public ll(Context context) {
        super(context, null);
    }

    /**
     * The default gives no button, so callers must be ready for null unless a subclass overrides
     * this.
     */
    public Button a() {
        return null;
    }

    public void a(int count) {
    }

    public void b(boolean isShow) {
    }
}
