// Stand-in for Firebase Messaging (com.google.firebase.messaging.FirebaseMessaging): needs Play services on a device.
package com.google.firebase.messaging;

import java.util.UUID;

/** The token is made once per process and kept in memory; getToken() gives it directly. */
public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String mToken = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return mToken;
    }
}
