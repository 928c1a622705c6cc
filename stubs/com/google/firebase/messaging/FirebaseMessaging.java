// Stand-in for Firebase Cloud Messaging (not served for the support library): no messages arrive.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
