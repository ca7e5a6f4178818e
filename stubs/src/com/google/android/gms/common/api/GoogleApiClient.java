// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Play services base). There is no Play services
// app to bind to: connect() checks that the Android system service behind each added API exists and reports
// onConnected (or onConnectionFailed with SERVICE_MISSING) on the main looper, unless disconnect() came first.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play services builder refuses to build a client with no API added, but here a client with no
 * APIs can be built and its connect() goes straight to onConnected.
 */
public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private int connection;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public void connect() {
        int attempt = ++connection;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (attempt != connection) return; // disconnected meanwhile
            for (Api api : apis) {
                if (context.getSystemService(api.getSystemService()) == null) {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
                    for (OnConnectionFailedListener listener : failedListeners) listener.onConnectionFailed(result);
                    return;
                }
            }
            for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
        });
    }

    /** Closes the connection; a connect not yet reported is not reported. */
    public void disconnect() {
        connection++;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
