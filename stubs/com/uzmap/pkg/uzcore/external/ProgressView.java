package com.uzmap.pkg.uzcore.external;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the engine's progress view: a spinner with a title and a content line. Style 1
 * lays them in a row, any other style in a column; when cancelable, a tap hides it.
 */
public class ProgressView extends LinearLayout {

    private TextView titleView;

    private TextView contentView;

    private boolean cancelable;

    public ProgressView(Activity activity) {
        super(activity);
    }

    public void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        addView(new ProgressBar(getContext()));
        titleView = new TextView(getContext());
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
        contentView = new TextView(getContext());
        contentView.setTextColor(0xFFFFFFFF);
        addView(contentView);
        setOnClickListener(v -> {
            if (cancelable) {
                hide();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setText(String content, String title) {
        contentView.setText(content);
        titleView.setText(title);
    }

    public void setStyle(int style) {
        setOrientation(style == 1 ? HORIZONTAL : VERTICAL);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Takes the view off its parent, so that it can be added again.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
