/*
 * Robolectric tests of how the messaging service handles incoming film messages, run against the
 * stub server so the detail screen can load the film. The first test sends two messages that carry
 * a notification part and expects a single posted notification. It checks that notification's
 * channel, text and tap intent, then follows the tap through the home screen to DetailActivity.
 * The second test checks that a data-only message takes its text from the msg key.
 */
package com.movie.plus.Services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.movie.plus.View.Activity.DetailActivity;
import com.movie.plus.View.Activity.HomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import testsupport.AppDriver;
import testsupport.StubServerRule;
import unnamed.AppSettings;
import unnamed.HomeFragment;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyFirebaseMessagingServiceTest {
    /**
     * A class rule, so the stub server stays up for the whole class; the detail screen reached in
     * the first test loads its film from it.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void aSecondFilmMessagesTapOpensItsOwnFilmsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // An earlier message about another film, then the one tapped.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "movie")
                .addData("tmdb_id", "900004").addData("trakt_id", "700004").addData("gcm.n.e", "1")
                .addData("gcm.n.body", "Orbit of Ash is here").build());
        // As the host hands it on: a data payload naming the film, and a notification payload with the body.
        RemoteMessage message = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", "movie")
                .addData("tmdb_id", "900001")
                .addData("trakt_id", "700001")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.body", "The Glass Harbor is here")
                .build();
        // Like the earlier message, this one sets gcm.n.e to 1 and gives the text in gcm.n.body,
        // so RemoteMessage sees a notification part beside the data.
        service.onMessageReceived(message);

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Two messages arrive but one notification is expected, so the second film's notification
        // replaces the first and only it can be tapped.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // load fills the static appName, which the notification's channel id must equal.
        AppSettings.load(app);
        assertEquals(AppSettings.appName, notification.getChannelId());
        assertEquals("The Glass Harbor is here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the PendingIntent starts the activity a tap would start, and Robolectric records
        // that intent on the application.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("movie", tap.getStringExtra("type"));
        assertEquals("900001", tap.getStringExtra("tmdb_id"));
        assertEquals("700001", tap.getStringExtra("trakt_id"));

        // The home screen it opens hands the ids on to the film's detail screen.
        HomeFragment.instance = null;
        // front is the activity reached after following the tap intent from the home screen; the
        // static HomeFragment instance is cleared just above, so no fragment from an earlier test
        // is reused.
        Activity front = AppDriver.follow(AppDriver.start(tap));
        assertEquals(DetailActivity.class, front.getClass());
        // The title and its year come from the stub server's data for film 900001.
        assertEquals("The Glass Harbor (2023)", ((DetailActivity) front).nameTitle.getText().toString());
        assertEquals("700001", ((DetailActivity) front).traktId);
    }

    /** A message with a data payload alone (no notification part) shows the data's msg. */
    @Test
    public void aDataOnlyFilmMessageShowsItsMsg() {
        Application app = RuntimeEnvironment.getApplication();
        // No gcm.n keys are given, so the message has a data payload only and its text must come
        // from the msg entry.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", "movie").addData("tmdb_id", "900001").addData("trakt_id", "700001")
                .addData("msg", "The Glass Harbor is here").build());

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("The Glass Harbor is here", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
