/*
 * Stand-in for Google Play services: the API client, its builder and its callbacks.
 * Connecting needs no Play services app here, so it always succeeds at once.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class c {
    public final Context context;
    private final List<b> callbacks;

    private c(Context context, List<b> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Connects, and tells each connection callback. */
    public void e() {
        for (b callback : callbacks) {
            callback.a((Bundle) null);
        }
    }

    public static class a {
        private final Context context;
        private final List<b> callbacks = new ArrayList<>();

        public a(Context context) {
            this.context = context;
        }

        public a a(b callback) {
            callbacks.add(callback);
            return this;
        }

        /** Takes the failure listener; the stand-in never fails to connect. */
        public a a(c_2 listener) {
            return this;
        }

        /** Takes an API token; every API of the stand-in is always there. */
        public a a(Object api) {
            return this;
        }

        public c b() {
            return new c(context, callbacks);
        }
    }

    /** Connection callbacks: connected, and suspended with a cause. */
    public interface b {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** Connection failure listener. */
    public interface c_2 {
        void a(ConnectionResult result);
    }
}
