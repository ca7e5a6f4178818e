// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID). Google's server can't be had:
// the token is a random UUID made on first use and kept in the app's SharedPreferences; making it starts the
// app's service for com.google.firebase.INSTANCE_ID_EVENT, as a token refresh does.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid.stand-in";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** The app context comes from the running process, as getInstance() takes none. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(currentApplication());
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token != null) return token;
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
            try {
                context.startService(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)
                        .setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // no such service declared, or the app may not start services now: the token stands anyway
            }
            return token;
        }
    }

    private static Context currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) throw new IllegalStateException("no application is running");
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the running application can't be found", e);
        }
    }
}
