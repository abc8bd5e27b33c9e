package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the client class of Google Cloud Messaging (Google Play services), the push
 * service, which can't be had here. register hands out a registration id made without a network
 * (the package name, the sender ids and a random UUID), the same one each time for this instance.
 * No message is ever pushed: a run or a test broadcasts com.google.android.c2dm.intent.RECEIVE
 * itself, as the service would.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging Instance;

    private final String PackageName;
    private String RegistrationId;

    private GoogleCloudMessaging(Context context) {
        PackageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (Instance == null)
            Instance = new GoogleCloudMessaging(context.getApplicationContext());
        return Instance;
    }

    /**
     * Blocking, as in the real client, which refuses to run on the main thread.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IOException("MAIN_THREAD");
        if (RegistrationId == null)
            RegistrationId = PackageName + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
        return RegistrationId;
    }
}
