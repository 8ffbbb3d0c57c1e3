package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): hears a pending result.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
