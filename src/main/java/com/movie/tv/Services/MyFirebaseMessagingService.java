/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * reads the data payload's "type" value and routes to one of three builders. One opens a link, one
 * opens HomeActivity with a movie's type, alias and title as extras, and one opens HomeActivity
 * plainly. Each builder uses the same small icon, app-name title, default sound and auto-cancel.
 * Each posts with notification id 0, so a new notification replaces the one still showing.
 */
package com.movie.tv.Services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.modyolo.appletv.R;
import com.movie.tv.View.Activity.HomeActivity;

import unnamed.AppConfig;
import unnamed.AppNotification;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public MyFirebaseMessagingService() {
    }

    /**
     * Writes a debug log line only; onMessageReceived calls it after logging a data payload.
     */
    public final void logShortLivedTaskDone() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Called by the messaging library for each received message. Type matching uses contains, so
     * "openlink" wins over "newmovie" when both appear, and a type such as "newmovie_hd" still
     * counts as a movie.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Empty defaults let the contains checks below run when the message has no data payload at
        // all; such a message falls through to the plain branch.
        String typeNotify="";
        String aliasMovie="";
        String titleMovie="";
        if (remoteMessage.getData().size() > 0) {
            // A data payload without a "type" key is handled as an empty type.
            typeNotify=remoteMessage.getData().get("type");
            if (typeNotify == null) typeNotify = "";
            // Alias and title are read only for movie messages; for other types they stay empty
            // and are not used.
            if (typeNotify.contains("newmovie")){
                aliasMovie=remoteMessage.getData().get("alias");
                titleMovie=remoteMessage.getData().get("title");
            }
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            logShortLivedTaskDone();
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        if (typeNotify.contains("openlink")){
            // The link and the message text come straight from the data payload; any failure while
            // building the link notification is caught inside showOpenLinkNotification and logged.
            String link=remoteMessage.getData().get("link");
            showOpenLinkNotification(remoteMessage.getData().get("msg"),link);
        }else if (typeNotify.contains("newmovie")){
            // Title and alias only come from the data payload; without a notification part the
            // title is used as the text.
            showMovieNotification(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : titleMovie,typeNotify,aliasMovie,titleMovie);
        }
        else {
            // Also reached for data-only messages whose type matches neither keyword, which are
            // only shown when they have a notification part.
            if (remoteMessage.getNotification() != null) {
                showNotification(remoteMessage.getNotification().getBody());
            }
        }
    }

    /**
     * Displays a notification with the given message.
     */
    public final void showNotification(String message) {
        // CLEAR_TOP brings an existing HomeActivity to the front and closes activities above it
        // instead of stacking a new copy.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and one-shot: the intent can fire once, and a later notification with the
        // same request code targets the same PendingIntent slot, whose extras it replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppNotification.Builder notificationBuilder =
                new AppNotification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(AppConfig.appName + " Message")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is shared by all three notification kinds, so each post replaces whichever one is
        // currently shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Builds the movie notification: message is the visible text, while type, alias and title
     * travel as extras for HomeActivity to read when the user taps it.
     */
    public final void showMovieNotification(String message, String type, String alias, String title) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("alias",alias);
        intent.putExtra("title",title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Extras tell HomeActivity which movie to open; they differ from call to call while the
        // request code stays 0, so FLAG_UPDATE_CURRENT puts this call's extras on the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppNotification.Builder notificationBuilder =
                new AppNotification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(AppConfig.appName + " Message")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Opens the link from the data payload in whatever activity handles ACTION_VIEW for that URI;
     * CLEAR_TOP is added as in the other builders.
     */
    @SuppressLint("WrongConstant")
    public final void showOpenLinkNotification(String message, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From Android S a PendingIntent must state its mutability, so it is marked immutable
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Without FLAG_UPDATE_CURRENT here, distinct links still get distinct
                // PendingIntents, because the URI is part of intent matching while the movie
                // notification's extras are not.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AppNotification.Builder notificationBuilder =
                    new AppNotification.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(AppConfig.appName + " Message")
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            Log.d("NotificationOpenLink", e.getMessage());
        }


    }
}
