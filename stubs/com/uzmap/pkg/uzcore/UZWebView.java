package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the hybrid engine's page (the engine can't be had here): a view group the host
 * makes from its Activity; the views that modules insert go into it.
 */
public class UZWebView extends RelativeLayout {

    public UZWebView(Activity activity) {
        super(activity);
        UZResourcesIDFinder.appContext = activity.getApplicationContext();
    }
}
