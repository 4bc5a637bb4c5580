/*
 * Covers what happens when an alarm fires: which stored video is played for each play type and
 * day, and whether the alarm is scheduled again. It also covers the player screens and push
 * messages that are turned into notifications. setUp fills the video database with one music
 * video, one titled as deleted and three extras, and alarms are saved through AlarmTest.save. fire
 * releases the next scheduled alarm from the shadow AlarmManager, idles the looper and reads the
 * started activity, returning null when nothing was opened.
 */
package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quarolin.v1.btsalarm.alarm.AlarmReceiver;
import com.quarolin.v1.btsalarm.fcm.MyFirebaseMessagingService;
import com.quarolin.v1.btsalarm.object.PlayType;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.AlarmDbHelper;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.youtube.NotiVideoPlayActivity;
import com.quarolin.v1.btsalarm.youtube.VideoPlayActivity;
import com.quarolin.v1.btsalarm.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private VideoDbHelper videoDbHelper;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        StubServer.startForApp();
        // Shadow of the system alarm service, used to fire and count scheduled alarms without
        // waiting for real time.
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        videoDbHelper = new VideoDbHelper(context);
        videoDbHelper.insertVideo(new Video("Music video", "mv1", "PLbtsMusicVideo", "c", "2020-01-01T00:00:00Z", false));
        // Stored with a title the video filter drops, so the fallback list can be checked to leave
        // it out.
        videoDbHelper.insertVideo(new Video("Deleted video", "mvGone", "PLbtsMusicVideo", "c", "2020-01-01T00:00:00Z", false));
        for (String id : new String[] {"ex1", "ex2", "ex3"}) {
            videoDbHelper.insertVideo(new Video("Extra " + id, id, "PLbtsExtraVideo", "c", "2020-01-01T00:00:00Z", false));
        }
    }

    /** Fires the scheduled alarm and gives the video id that it opened, or null. */
    private String fire() {
        // Only the next alarm is fired; a repeating alarm schedules itself again, so a further
        // call fires that new one.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        Support.idle();
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // Any started activity must be the player, and the id it was given is the video the alarm
        // chose.
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("videoId");
    }

    @Test
    public void repeatingMvAlarmPlaysMvOnItsDaysAndIsScheduledAgain() {
        // Saved with all seven day indexes, 0 to 6, so the test's own day is always one of the
        // alarm's days; each of the four firings plays mv1, the only music video not filtered out.
        AlarmTest.save(7, 0, R.id.play_type_mv, 0, 1, 2, 3, 4, 5, 6);
        for (int i = 0; i < 4; i++) {
            assertEquals("mv1", fire());
        }
        // After four firings exactly one alarm is still scheduled, so each repeat replaces the
        // fired alarm rather than piling up.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
    }

    @Test
    public void repeatingAlarmOnAnotherDayPlaysNothing() {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0-to-6 index;
        // on a Wednesday 4 - 1 = 3, and the alarm gets days 4 and 6, neither of them today.
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        AlarmTest.save(7, 0, R.id.play_type_all, (today + 1) % 7, (today + 3) % 7);
        // Nothing is opened off the alarm's days, yet the alarm stays scheduled for a later day.
        assertNull(fire());
        assertEquals(1, alarmManager.getScheduledAlarms().size());
    }

    @Test
    public void oneTimeMyPlaylistAlarmPlaysAFlaggedVideoAndSwitchesOff() {
        // Only ex2 is flagged for my playlist, so a one-time alarm of that type has a single
        // choice.
        final Video flagged = videoDbHelper.findVideo("ex2");
        flagged.setMyPlayList(true);
        videoDbHelper.updateVideo(Arrays.asList(flagged));
        AlarmTest.save(7, 0, R.id.play_type_my_playlist);

        assertEquals("ex2", fire());
        // A one-time alarm is switched off in the database after firing and leaves nothing
        // scheduled.
        assertFalse(new AlarmDbHelper(context).findAlarmList().get(0).isOn());
        assertEquals(0, alarmManager.getScheduledAlarms().size());
    }

    @Test
    public void emptyChoiceFallsBackToAllStoredVideosWithoutFilteredOnes() {
        final List<String> ids = new ArrayList<>();
        // No video is flagged here, so the my-playlist choice is empty and the method falls back
        // to every stored video in insertion order, minus mvGone, whose title the filter drops.
        for (Video video : AlarmReceiver.findVideoList(videoDbHelper, PlayType.MY_PLAY_LIST)) {
            ids.add(video.getVideoId());
        }
        assertEquals(Arrays.asList("mv1", "ex1", "ex2", "ex3"), ids);
    }

    @Test
    public void playerShowsItsVideoAndNotificationPlayerGoesBackToSplash() {
        final VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(context, VideoPlayActivity.class).putExtra("videoId", "mv1")).setup().get();
        // Under Robolectric the player view is read as a TextView whose text is the video id it
        // was given.
        assertEquals("mv1", ((TextView) player.findViewById(R.id.youtube_player)).getText().toString());

        final NotiVideoPlayActivity notiPlayer = Robolectric.buildActivity(NotiVideoPlayActivity.class,
                new Intent(context, NotiVideoPlayActivity.class).putExtra("videoId", "mv1")).setup().get();
        // Back from the player that a notification opened starts the splash screen.
        notiPlayer.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(notiPlayer).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sends a data push and gives the notification it posted. */
    private Notification push(String title, String body) {
        // Built as the intent the messaging service receives for a topic message; the title extra
        // carries the message kind and the body carries a video id.
        final Intent intent = new Intent(context, MyFirebaseMessagingService.class)
                .putExtra("from", "/topics/btsalarm").putExtra("title", title).putExtra("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        final List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Passes only while a single notification is active, so the second push in one test must
        // replace the first rather than add another.
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    @Test
    public void pushForAStoredVideoOpensIt() {
        final Notification notification = push("rank_up", "ex1");
        // The notification shows the stored title for the pushed id, and its tap opens the
        // notification player for that id.
        assertEquals("Extra ex1", shadowOf(notification).getContentText().toString());
        final Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotiVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ex1", intent.getStringExtra("videoId"));
    }

    @Test
    public void pushForAnUnknownVideoOpensSplashAndUpdateOpensTheStore() {
        // An id that isn't in the database makes the notification open the splash screen instead.
        final Intent splash = shadowOf(push("rank_up", "nope").contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // An update_app push with an empty body opens the app's own store page.
        final Intent store = shadowOf(push("update_app", "").contentIntent).getSavedIntent();
        assertEquals("market://details?id=com.quarolin.v1.btsalarm", store.getDataString());
    }
}
