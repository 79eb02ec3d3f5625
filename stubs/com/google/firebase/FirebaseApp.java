// Stand-in for Firebase (Google's analytics and crash-report service, not served at the versions tried; not rebuilt): the app handle the start initializes.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
