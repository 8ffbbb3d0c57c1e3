package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a client carries the
 * options last added to its builder. Calls that need the service wait until it is connected;
 * connecting here is done at once.
 */
public class GoogleApiClient {

    private final Object options;

    private boolean connected;

    private final List<Runnable> queued = new ArrayList<>();

    private GoogleApiClient(Object options) {
        this.options = options;
    }

    public Object getOptions() {
        return options;
    }

    public void connect() {
        connected = true;
        for (Runnable call : queued) {
            call.run();
        }
        queued.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * A call to the service: its result comes once the client is connected, never before.
     */
    public <R> OptionalPendingResult<R> enqueue(Supplier<R> call) {
        OptionalPendingResult<R> pending = new OptionalPendingResult<>(null);
        Runnable run = () -> pending.setResult(call.get());
        if (connected) {
            run.run();
        } else {
            queued.add(run);
        }
        return pending;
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
