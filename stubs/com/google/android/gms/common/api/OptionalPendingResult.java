package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a result that may already
 * be done; one that comes later is not done.
 */
public class OptionalPendingResult<R> extends PendingResult<R> {

    private final boolean done;

    public OptionalPendingResult(R result) {
        super(result);
        done = result != null;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Gives null when not done; the library throws here instead.
     */
    public R get() {
        return done ? result : null;
    }
}
