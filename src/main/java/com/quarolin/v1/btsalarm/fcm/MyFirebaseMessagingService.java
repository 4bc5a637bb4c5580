/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into one local
 * notification. onMessageReceived reads the "title" entry as a message type and the "body" entry
 * as a video id. handleNow then picks the tap target: the store page for UPDATE_APP, the video
 * player when the id is found in the local video database, or else the splash screen. newNotiAlarm
 * posts the notification, and messages with only a notification payload are just logged.
 */
package com.quarolin.v1.btsalarm.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.activity.SplashActivity;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.youtube.NotiVideoPlayActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only data messages lead to a notification; an empty data map skips handleNow entirely.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            String title = remoteMessage.getData().get("title");
            String videoId = remoteMessage.getData().get("body");

            handleNow(title, videoId);

        }
        // A notification payload is only logged here; this method posts nothing for it.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void handleNow(String title, String videoId) {
        Intent intent;
        Video video = null;
        // A missing or unknown title gives null, which takes the else branch like any type other
        // than UPDATE_APP.
        FcmType fcmType = FcmType.findByType(title);
        if (fcmType == FcmType.UPDATE_APP) {
            intent = new Intent(Intent.ACTION_VIEW);
            // The market: URI opens the store listing for this app's own package name.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        } else {
            // The splash screen is the default target and is replaced only when the lookup finds a
            // matching video row.
            intent = new Intent(this, SplashActivity.class);
            // Any exception from the lookup is swallowed, so a bad id or a database error still
            // yields a notification that opens the splash screen.
            try {
                video = new VideoDbHelper(this).findVideo(videoId);
                if (video != null) {
                    intent = new Intent(this, NotiVideoPlayActivity.class);
                    intent.putExtra("videoId", video.getVideoId());
                }
            } catch (Exception e) {
            }
        }

        // Falls back to the generic new-video text whenever video is null, which includes every
        // UPDATE_APP message.
        newNotiAlarm(intent, video == null ? getString(R.string.new_video) : video.getTitle());
    }

    //알람 생성(background)
    private void newNotiAlarm(Intent intent, String title) {
        // One string resource serves as both the channel id and the visible channel name.
        String channelID = getString(R.string.fcm_topic);
        String channelNM = getString(R.string.fcm_topic);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second one, so running this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelNM, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(getApplicationContext(), channelID);

        // setFlags replaces any flags already on the intent, leaving only CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The current time, cut to an int, gives each notification its own request code.
        // FLAG_UPDATE_CURRENT therefore does not overwrite the extras of an earlier pending
        // intent.
        int swipeRequestId = (int) (System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), swipeRequestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notiBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.bts_app_icon_en2)
                .setContentIntent(pendingIntent);

        // The fixed id 0 makes each new notification replace the one before it instead of
        // stacking.
        notificationManager.notify(0, notiBuilder.build());
    }
}
