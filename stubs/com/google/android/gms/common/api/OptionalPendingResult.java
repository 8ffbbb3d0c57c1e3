package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a result that may already
 * be done.
 */
public class OptionalPendingResult<R> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        return result;
    }
}
