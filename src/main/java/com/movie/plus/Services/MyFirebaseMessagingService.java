/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a single system notification.
 * onMessageReceived reads the data payload's "type" and picks one of three builders: "openlink"
 * makes a notification that opens the given link, a type containing "movie" or "tv" makes one
 * whose tap opens HomeActivity with the type and ids as extras, and anything else opens
 * HomeActivity with no extras. All three builders call AppSettings.load before using appName as
 * both the channel id and the title. All three post under notification id 0, so a newer push
 * replaces whichever notification is still shown.
 */
package com.movie.plus.Services;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.modyolo.appletv.R;
import com.movie.plus.View.Activity.HomeActivity;

import unnamed.AppNotification;
import unnamed.AppSettings;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String TAG = "MyFirebaseMsgService";

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The defaults stay in place when the data payload is empty, so the contains checks below
        // never see a null type.
        String type="";
        String tmdb_id="";
        String trakt_id="";
        if (remoteMessage.getData().size() > 0) {
            type = remoteMessage.getData().get("type");
            // A missing "type" key becomes empty, which matches no branch and falls through to the
            // plain notification.
            if (type == null) type = "";
            // The match uses contains, not equals, so a type such as "tvshow" also counts; the ids
            // are read only for these types, and either can be null when its key is absent.
            if (type.contains("movie") || type.contains("tv")) {
                tmdb_id = remoteMessage.getData().get("tmdb_id");
                trakt_id = remoteMessage.getData().get("trakt_id");
            }

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            logShortLivedTask();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        String body = remoteMessage.getNotification() != null
                ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("msg");
        // The openlink test runs first, so a type containing both "openlink" and "movie" goes to
        // the link builder. That builder always takes its text from the data "msg", even when a
        // notification payload carries a body.
        if (type.contains("openlink")){
            String link = remoteMessage.getData().get("link");
            showLinkNotification(remoteMessage.getData().get("msg"),link);
        }else {
            if (type.contains("movie") || type.contains("tv")){
                // The message body comes from the notification payload when present, else from the
                // data "msg", while the type and ids come from the data payload.
                showDetailNotification(body,type,tmdb_id,trakt_id);
            }else
                showNotification(body);
        }
    }
    /**
     * Only logs, and runs once for each message with a non-empty data payload.
     */
    public final void logShortLivedTask() {

        Log.d("MyFirebaseMsgService", "Short lived task is done.");
    }
    /**
     * A tap opens HomeActivity with no extras; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
     * HomeActivity in the task and closes the activities above it instead of stacking a new one.
     */
    public final void showNotification(String messageBody) {
        Intent notifyIntent = new Intent(this, HomeActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flag;
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; older versions get a one-shot intent instead. FLAG_UPDATE_CURRENT puts this
        // message's extras on the intent that an earlier notification left with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notifyIntent, flag);
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notifyIntent, flag);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // AppSettings.load is called before appName is read, because both the channel id and the
        // title use appName.
        AppSettings.load(getApplicationContext());
        String channelId = AppSettings.appName;
        AppNotification.Builder notificationBuilder =
                new AppNotification.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(AppSettings.appName + " Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        // The fixed id 0 is shared with the other two builders, so this notification replaces
        // whichever of them is showing.
        int notificationId = 0;

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Follows the same pending-intent and builder steps as showNotification; only the three extras
     * differ, and HomeActivity receives them when the notification is tapped.
     */
    public final void showDetailNotification(String messageBody,String type, String tmdb_id, String trakt_id) {
        Intent notifyIntent = new Intent(this, HomeActivity.class);
        notifyIntent.putExtra("type", type);
        notifyIntent.putExtra("tmdb_id", tmdb_id);
        notifyIntent.putExtra("trakt_id", trakt_id);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flag;
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notifyIntent, flag);
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notifyIntent, flag);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppSettings.load(getApplicationContext());
        String channelId = AppSettings.appName;
        AppNotification.Builder notificationBuilder =
                new AppNotification.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(AppSettings.appName + " Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        int notificationId = 0;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Opens the link with ACTION_VIEW in whatever app handles its URI. Unlike the other builders,
     * the flags here omit FLAG_UPDATE_CURRENT, and setPriority(0) is applied to the builder.
     */
    public final void showLinkNotification(String messageBody,String link) {

        Log.d("NotificationOpenLink","messageBody : "+ messageBody);
        // Any exception while building or posting, such as Uri.parse rejecting a null link, is
        // only logged, and then no notification appears.
        try {
            Intent notifyIntent = new Intent(Intent.ACTION_VIEW); //stores your URL in the intent
            notifyIntent.setData(Uri.parse(link));
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flag;
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                        notifyIntent, flag);
            } else {
                flag = PendingIntent.FLAG_ONE_SHOT;
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                        notifyIntent, flag);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AppSettings.load(getApplicationContext());
            String channelId = AppSettings.appName;
            AppNotification.Builder notificationBuilder =
                    new AppNotification.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(AppSettings.appName + " Message")
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(0)
                            .setContentIntent(pendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

            int notificationId = 0;
            notificationManager.notify(notificationId, notificationBuilder.build());
        }catch (Exception exc){
            Log.d("NotificationOpenLink","exc: "+ exc.getMessage());
        }

    }

}
