/*
 * Delivers push messages to the TV MyFirebaseMessagingService under Robolectric and checks the
 * notification it posts and the intent that a tap on it would send. deliver() builds the message,
 * runs the service, asserts the notification text, and returns the intent stored in its content
 * PendingIntent. StubServerRule runs once for the class, so screens that a test follows into can
 * load data.
 */
package com.movie.tv.Services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.movie.tv.View.Activity.DetailActivity;
import com.movie.tv.View.Activity.HomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;
import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The TV service's messages, handed to it as the host would. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Every message gets the extra "gcm.n.e" entry before it is built. The posted notification is
     * read back by id 0, and its text must be "Watch it now" for every message type.
     */
    private static Intent deliver(RemoteMessage.Builder message) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.addData("gcm.n.e", "1").build());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Watch it now", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void newFilmMessageOpensTheTvHomeOnIt() {
        // The first delivery takes id 0 as well, so the intent read after the second delivery must
        // carry 900004 and not 900001. That only holds if a later message replaces the earlier
        // one.
        deliver(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "newmovie")
                .addData("alias", "900001").addData("title", "The Glass Harbor").addData("gcm.n.body", "Watch it now"));
        Intent tap = deliver(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "newmovie")
                .addData("alias", "900004").addData("title", "Orbit of Ash").addData("gcm.n.body", "Watch it now"));
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("newmovie", tap.getStringExtra("type"));
        assertEquals("900004", tap.getStringExtra("alias"));
        assertEquals("Orbit of Ash", tap.getStringExtra("title"));

        // The TV home it opens hands the film on to the TV detail screen.
        Activity front = AppDriver.follow(AppDriver.start(tap));
        assertEquals(DetailActivity.class, front.getClass());
        assertEquals("900004", ((DetailActivity) front).tmdbId);
    }

    @Test
    public void linkMessageOpensItsLink() {
        // The link message puts its text under "msg" and not "gcm.n.body", yet deliver still
        // expects "Watch it now", so the service takes its text from that key for this type.
        Intent tap = deliver(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "openlink")
                .addData("link", "https://example.org/new").addData("msg", "Watch it now"));
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/new", tap.getDataString());
    }

    @Test
    public void aMessageWithoutATypeIsShownAndOpensTheTvHome() {
        // With no "type" entry, the message must still post a notification and must still open
        // HomeActivity.
        Intent tap = deliver(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("alias", "900001")
                .addData("gcm.n.body", "Watch it now"));
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
    }
}
