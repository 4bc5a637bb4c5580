/*
 * Runs the splash screen against StubServer and checks that it stores every fetched page of videos
 * and drops filtered ones before opening the home screen. Storage is polled with Support.waitFor,
 * because the fetches finish at an unknown time. The splash's delay is then run through by idling
 * the main looper for ten seconds.
 */
package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.activity.SplashActivity;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        StubServer.startForApp();
    }

    @Test
    public void splashStoresEveryPageWithoutFilteredVideosThenOpensHome() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final VideoDbHelper videoDbHelper = new VideoDbHelper(RuntimeEnvironment.getApplication());

        // 53 items on two pages, one of them deleted
        Support.waitFor(() -> videoDbHelper.findVideoForPlayListId("PLbtsMusicVideo").size() == 52
                && videoDbHelper.isExistVideo("extra001") && videoDbHelper.isExistVideo("dance002"));
        // The last music video is stored, while the ids named as deleted and private are not.
        assertNotNull(videoDbHelper.findVideo("mv052"));
        assertNull(videoDbHelper.findVideo("mvDeleted"));
        assertNull(videoDbHelper.findVideo("extraPrivate"));

        // Ten seconds of looper time lets the splash's timer start the home screen, which also
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        final Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
