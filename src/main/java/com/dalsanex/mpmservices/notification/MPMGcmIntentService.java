/*
 * Turns incoming Firebase data messages into system notifications that open HomeActivity.
 * onMessageReceived reads the "message" text and takes a signalement_id from the JSON in "data".
 * It posts a notification only while the user's preference has push enabled. sendNotification
 * builds an intent that carries that id as extra_report_id and makes sure the "report" channel
 * exists. It then posts the notification under an id taken from the current time in seconds.
 */
package com.dalsanex.mpmservices.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.activity.HomeActivity;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MPMGcmIntentService extends FirebaseMessagingService {

    private static final String TAG = "MPMGcmIntentService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Called when a push message is received.
        
        String message = remoteMessage.getData().get("message");
        
        String data = remoteMessage.getData().get("data");
        Long solicitationid = null;
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                // optLong returns 0 when the key is missing, so once the JSON parses, the id is
                // never null. It stays null only when "data" is absent or is not valid JSON.
                solicitationid = obj.optLong("signalement_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (MPMServicesPreference.getInstance(getApplicationContext()).hasPushEnabled())
        sendNotification(message, solicitationid);
    }

    private void sendNotification(String msg, Long solicitationid) {

        Intent intent;
        // Both branches open HomeActivity with CLEAR_TOP. Only the branch with a known id adds the
        // extra_report_id extra.
        if (solicitationid !=null) {
            intent = new Intent(MPMGcmIntentService.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_report_id", solicitationid);

        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        // Seconds since the epoch, folded into int range and used both as the notification id and
        // as the request code. For example, 1,234,567,890,123 ms gives 1,234,567,890, which is
        // below Integer.MAX_VALUE and so stays unchanged. Two messages in the same second get the
        // same id, so the second notification replaces the first.
        int notificationId = (int)((new Date()).getTime() / 1000 % Integer.MAX_VALUE);

        // The notification id is the request code, so each notification keeps its own extras; a
        // replaced one hands its pending intent the newer extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later, a notification on the "report" channel is only shown if that
        // channel exists, so the channel is created before every post. Creating an existing
        // channel again does not fail.
        createNotificationChannel(mNotificationManager);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "report")
                        .setSmallIcon(R.drawable.ic_notif)
                        .setContentTitle(getString(R.string.notif_title))
                        .setContentText(msg)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

        mNotificationManager.notify(notificationId, mBuilder.build());


    }

    private void createNotificationChannel(NotificationManager manager) {
        // Below O there are no channels, and NotificationCompat ignores the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notif_channel_name);
            String description = getString(R.string.notif_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("report", name, importance);
            channel.setDescription(description);
            manager.createNotificationChannel(channel);
        }
    }
}
