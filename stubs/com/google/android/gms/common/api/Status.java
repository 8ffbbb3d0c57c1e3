package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a result status, 0 for
 * success.
 */
public final class Status {

    private final int statusCode;

    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The library also counts negative codes as success.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }
}
