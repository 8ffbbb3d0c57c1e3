package com.uzmap.pkg.uzcore.external;

import android.view.View;

/**
 * Stand-in for the engine's event holder: shows a view, then calls back.
 */
public final class EventHolder {

    public interface Callback {
        void onCallback();
    }

    /**
     * Only ViewBridge names it.
     */
    public interface Listener {
    }

    private final View view;

    private final Callback callback;

    private EventHolder(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    public static EventHolder bind(View view, Callback callback) {
        return new EventHolder(view, callback);
    }

    public void start() {
        view.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onCallback();
        }
    }
}
