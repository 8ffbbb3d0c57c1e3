package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): an API a client is built
 * with, taking options of type O.
 */
public final class Api<O> {
}
