/*
 * Turns each incoming FCM message into one local notification that reopens GameActivity. A data
 * payload takes priority: its "message" entry is shown even if the notification part also has a
 * body. The notification body is used only when there is no data, and then only when it is
 * non-null. sendNotification builds the notification, creates the channel on Android O and later,
 * and posts it under a fixed ID.
 */
package com.ixvoro.dnd.google.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixvoro.dnd.google.GameActivity;
import com.ixvoro.dnd.google.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "sdklog";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Log.i(TAG,"MyFirebaseMessagingService onMessageReceived  remoteMessage.getData().size() = " + remoteMessage.getData().size());
        Log.i(TAG,"MyFirebaseMessagingService onMessageReceived  1 = " + (notification != null ? notification.getBody() : null));
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Yields null when the data has no "message" key, and that null is still passed on as
            // the text.
            String  message = remoteMessage.getData().get("message");

            Log.d(TAG, "Message data payload: " + message);

            sendNotification(message);
        }
        // Otherwise fall back to the notification payload.
        else if (notification != null) {
            String message = notification.getBody();

            if (message != null) {
                sendNotification(message);
            }

        }
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }
    private void sendNotification(String messageBody) {
        // SINGLE_TOP reuses a GameActivity already on top instead of stacking a new one.
        Intent intent = new Intent(this, GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_ONE_SHOT, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The same ID names the channel created below and the one the builder targets. Before
        // Android O, the builder ignores it.
        String channelId = "com.ixvoro.dnd.google";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                        .setContentTitle("notication")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            create( this, channelId, "notication");
        }

        // With the fixed ID 0, each new notification replaces the one still shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Callable only on Android O and later, since NotificationChannel does not exist earlier; the
     * caller checks the version first. IMPORTANCE_HIGH lets the notification appear as a heads-up
     * alert.
     */
    public static void create(Context context, String id, String name) {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        final NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
