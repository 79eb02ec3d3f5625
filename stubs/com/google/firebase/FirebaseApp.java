// Stand-in for Firebase (Google's analytics and crash-report service, not served at the versions tried; not rebuilt): the app handle the start initializes.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
