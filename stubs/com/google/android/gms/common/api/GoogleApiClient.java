package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a client carries the
 * options last added to its builder.
 */
public class GoogleApiClient {

    private final Object options;

    private GoogleApiClient(Object options) {
        this.options = options;
    }

    public Object getOptions() {
        return options;
    }

    public static final class Builder {

        private Object options;

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options);
        }
    }
}
