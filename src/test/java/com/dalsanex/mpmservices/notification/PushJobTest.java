/*
 * Exercises the push path against StandIn. The token listener service records a new token only
 * when a server session exists and the server can be reached. The message service turns incoming
 * payloads into notifications that open HomeActivity on the given report. The steps share the
 * preference singleton and StandIn state, so they must run in this order.
 */
package com.dalsanex.mpmservices.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalsanex.mpmservices.activity.HomeActivity;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.StandIn;
import com.dalsanex.mpmservices.webservice.request.RequestGetLocalities;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the shared preference object, so flags set here are the ones the
     * services read.
     */
    private final MPMServicesPreference mPreference = MPMServicesPreference.getInstance(mContext);

    @Test
    public void newTokenIsRegisteredAndAReportMessageOpensTheReport() throws Exception {
        StandIn.reset();
        StandIn.shareRequestCookies();
        // Push is enabled first, because message handling later depends on it.
        mPreference.setPushEnabled(true);
        String token = FirebaseMessaging.getInstance().getToken();
        MPMInstanceIdListenerService tokens = Robolectric.setupService(MPMInstanceIdListenerService.class);

        // without a server session the token waits
        mPreference.removePHPSessId();
        // With the session id removed, onNewToken leaves the up-to-date flag false and the token
        // absent from StandIn's "abonnements".
        tokens.onNewToken(token);
        assertFalse(mPreference.isPushServerUpToDate());
        assertFalse(StandIn.state().getAsJsonObject("abonnements").has(token));

        // A locality request runs through StandIn before the next attempts; after it, a
        // registration is able to succeed.
        StandIn.run(l -> new RequestGetLocalities(mContext, l));
        // the server out of reach: the token waits too
        try {
            // Routing is switched inside try and restored in finally, so a failing call cannot
            // leave later requests routed this way.
            StandIn.routeThrough("9");
            tokens.onNewToken(token);
        } finally {
            StandIn.routeThrough(null);
        }
        assertFalse(mPreference.isPushServerUpToDate());
        // The third attempt uses normal routing; it sets the flag and the token appears in
        // "abonnements".
        tokens.onNewToken(token);
        assertTrue(mPreference.isPushServerUpToDate());
        assertTrue(StandIn.state().getAsJsonObject("abonnements").has(token));

        MPMGcmIntentService messages = Robolectric.setupService(MPMGcmIntentService.class);
        // a push for another report comes first: each notification opens its own report
        messages.onMessageReceived(new RemoteMessage(Map.of("message", "Clos", "data", "{\"signalement_id\":1001}")));
        messages.onMessageReceived(new RemoteMessage(Map.of("message", "Votre signalement est en cours de traitement.",
                "data", "{\"signalement_id\":1002}")));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
        // Records the count after two messages, so the final step can check that nothing was
        // added.
        int shown = notifications.size();
        Notification notification = notifications.getAllNotifications().stream()
                .filter(n -> !"Clos".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())).findFirst().get();
        assertEquals("Suivi de votre signalement", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Votre signalement est en cours de traitement.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts an activity, which the shadow application records for
        // getNextStartedActivity.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1002L, opened.getLongExtra("extra_report_id", 0));

        // push turned off: nothing shown
        mPreference.setPushEnabled(false);
        messages.onMessageReceived(new RemoteMessage(Map.of("message", "Clos", "data", "{\"signalement_id\":1002}")));
        // With push disabled, a further message leaves the notification count unchanged.
        assertEquals(shown, notifications.size());
    }
}
