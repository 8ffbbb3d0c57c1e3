package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a result that is there at
 * once, or comes later through setResult, or never when none is given.
 */
public class PendingResult<R> {

    protected R result;

    private ResultCallback<? super R> callback;

    public PendingResult(R result) {
        this.result = result;
    }

    void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * A ready result is delivered at once on this thread; the library posts it to the main thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        if (result != null) {
            callback.onResult(result);
        } else {
            this.callback = callback;
        }
    }
}
