package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the engine's module base: a module lives on one page, whose Activity is mContext.
 * The host hands an activity's result back to onActivityResult.
 */
public class UZModule {

    protected final Activity mContext;

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = (Activity) webView.getContext();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mContext.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        webView.addView(view, params);
    }
}
