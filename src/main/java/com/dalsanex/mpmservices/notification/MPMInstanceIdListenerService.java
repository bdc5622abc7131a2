/*
 * Sends a newly issued Firebase messaging token to the server together with the user's
 * push-enabled preference. The push-server-up-to-date flag is cleared as soon as a token arrives.
 * It is set back to true only when a session id is stored and the synchronous request finishes
 * without an exception.
 */
package com.dalsanex.mpmservices.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.request.RequestNotificationOKHttp;

public class MPMInstanceIdListenerService extends FirebaseMessagingService {

    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";



    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        MPMServicesPreference.getInstance(getApplicationContext()).setPushServerUpToDate(false);
        boolean enable_notif = MPMServicesPreference.getInstance(getApplicationContext()).hasPushEnabled();

        // Without a stored session id, no registration is attempted here and the flag stays false.
        if (MPMServicesPreference.getInstance(getApplicationContext()).getPHPSessId() != null) {
            if (sendRegistrationToServer(s, enable_notif)) {
                MPMServicesPreference.getInstance(getApplicationContext()).setPushServerUpToDate(true);
            }
            else {
                MPMServicesPreference.getInstance(getApplicationContext()).setPushServerUpToDate(false);
            }
        }
        else {
            MPMServicesPreference.getInstance(getApplicationContext()).setPushServerUpToDate(false);

        }

    }

    private boolean sendRegistrationToServer(String token, boolean enable_notif) {

        // Runs the request synchronously on the calling thread and treats any exception recorded
        // on the result as failure.
        return new RequestNotificationOKHttp(getApplicationContext(), null, enable_notif, token).executerequestSync().exception == null;
    }
}
