package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a result that is there at
 * once, or never when null.
 */
public class PendingResult<R> {

    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        if (result != null) {
            callback.onResult(result);
        }
    }
}
