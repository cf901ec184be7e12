// Stand-in for the Intercom live-chat SDK (not served here): keeps the registered user and
// whether the messenger was asked for; no chat is shown.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static Intercom client;
    public String registeredUserId;
    public String registeredEmail;
    public boolean messengerShown;

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom();
    }

    public static Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Intercom.initialize has not been called");
        }
        return client;
    }

    public void handlePushMessage() {
    }

    public void registerIdentifiedUser(Registration registration) {
        registeredUserId = registration.userId;
        registeredEmail = registration.email;
    }

    public void registerUnidentifiedUser() {
        registeredUserId = null;
        registeredEmail = null;
    }

    public void displayMessenger() {
        messengerShown = true;
    }
}
