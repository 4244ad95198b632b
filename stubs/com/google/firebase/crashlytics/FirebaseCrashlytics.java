// Stand-in for Firebase Crashlytics, which Maven Central does not serve: it only logs what it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() {
        // New object each call, unlike Crashlytics, which returns one shared instance.
        return new FirebaseCrashlytics();
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recordException", throwable);
    }
}
