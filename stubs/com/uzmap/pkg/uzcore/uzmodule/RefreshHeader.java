package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the engine's pull-to-refresh header base, which the page drives.
 */
public abstract class RefreshHeader {

    public abstract int getViewHeight(Context context);

    public abstract int getRefreshingThreshold(Context context);

    public abstract View onCreateView(Context context);

    public abstract void onDestroyView();

    public abstract void onForceRefresh();

    public abstract void onSetVisibility(int visibility);

    public abstract void onSetRefreshInfo(UZModuleContext paramsContext);

    public abstract void onScrollY(int scrollY);

    public abstract void onStateChange(int newState);

    public abstract void onRelease();

    public abstract void onRefresh();

    public boolean isDefault() {
        return false;
    }
}
