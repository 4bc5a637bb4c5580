/*
 * Tests the MV tab's video list, the my-playlist picker, publish-time formatting, the title filter
 * and the video database lookups. setUp stores four videos across three playlists with distinct
 * publish times, one of them titled as private, so the tab and picker lists can be checked for
 * order and filtering. flags reads the my-playlist flag of v1 and v4, the two videos the picker
 * shows, to see what a save wrote.
 */
package com.quarolin.v1.btsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.activity.SeletSongActivity;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.util.TimeUtils;
import com.quarolin.v1.btsalarm.util.VideoFilter;
import com.quarolin.v1.btsalarm.youtube.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private VideoDbHelper videoDbHelper;

    @Before
    public void setUp() throws Exception {
        StubServer.startForApp();
        videoDbHelper = new VideoDbHelper(context);
        // The publish times set the MV tab's order: v2 (2021), then v4 (2019), then v1 (2018); v3
        // is the newest but its title is filtered out.
        videoDbHelper.insertVideo(new Video("Old MV", "v1", "PLbtsMusicVideo", "c", "2018-05-01T00:00:00Z", false));
        videoDbHelper.insertVideo(new Video("Newest extra", "v2", "PLbtsExtraVideo", "c", "2021-01-10T15:30:00Z", false));
        videoDbHelper.insertVideo(new Video("Private video", "v3", "PLbtsDanceVideo", "c", "2022-01-01T00:00:00Z", false));
        videoDbHelper.insertVideo(new Video("Dance", "v4", "PLbtsDanceVideo", "c", "2019-07-01T00:00:00Z", false));
    }

    private List<Boolean> flags() {
        final List<Boolean> flags = new ArrayList<>();
        for (String id : new String[] {"v1", "v4"}) {
            flags.add(videoDbHelper.findVideo(id).isMyPlayList());
        }
        return flags;
    }

    @Test
    public void mvTabListsNewestFirstAndPlaysATappedVideo() {
        final BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Support.idle();
        final RecyclerView list = home.findViewById(R.id.video_recyclerview);

        assertEquals(Arrays.asList("Newest extra", "Dance", "Old MV"), Support.rowTexts(list, R.id.youtube_title_txt));
        // Publish times are shown at UTC+9: 15:30 on January 10 plus 9 hours is 00:30 on January
        // 11.
        assertEquals("2021.01.11 00:30", Support.rowTexts(list, R.id.youtube_update_date_txt).get(0));
        // The second row is Dance, so v4 is the id passed to the player.
        Support.row(list, 1, R.id.video_layout).performClick();
        final Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v4", play.getStringExtra("videoId"));
    }

    @Test
    public void myPlaylistSavesTheToggledFlags() {
        final SeletSongActivity screen = Robolectric.buildActivity(SeletSongActivity.class).setup().get();
        Support.idle();
        final RecyclerView list = screen.findViewById(R.id.video_recyclerview);
        // The picker offers Old MV and Dance, in that order.
        assertEquals(Arrays.asList("Old MV", "Dance"), Support.rowTexts(list, R.id.youtube_title_txt));

        // The tap toggles Dance on, while the long tap on Old MV only previews it in the player
        // and leaves its flag off, so the save writes v4 alone and reports one video.
        Support.row(list, 1, R.id.video_layout).performClick();
        Support.row(list, 0, R.id.video_layout).performLongClick();
        assertEquals("v1", shadowOf(screen).getNextStartedActivity().getStringExtra("videoId"));
        screen.findViewById(R.id.alarm_save_btn).performClick();

        assertEquals(Arrays.asList(false, true), flags());
        assertEquals("1 videos saved to my playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myPlaylistWithNothingSelectedWritesNothing() {
        final Video stored = videoDbHelper.findVideo("v1");
        final SeletSongActivity screen = Robolectric.buildActivity(SeletSongActivity.class).setup().get();
        Support.idle();
        final RecyclerView list = screen.findViewById(R.id.video_recyclerview);
        // This tap and the second tap on the same row select and then deselect Old MV, so nothing
        // is selected when save is pressed.
        Support.row(list, 0, R.id.video_layout).performClick();
        // flagged behind the screen's back: a save would overwrite it
        stored.setMyPlayList(true);
        videoDbHelper.updateVideo(Arrays.asList(stored));
        Support.row(list, 0, R.id.video_layout).performClick();
        screen.findViewById(R.id.alarm_save_btn).performClick();

        // v1 keeps the flag set behind the screen's back and v4 stays off; the screen shows a
        // toast and stays open.
        assertEquals(Arrays.asList(true, false), flags());
        assertEquals(context.getString(R.string.my_playlist_nothing_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void publishTimeIsShownInKoreaTime() {
        // 23:59:59 UTC on December 31 plus 9 hours is 08:59 on January 1, with seconds and
        // milliseconds dropped; text that isn't a timestamp, and null, both give an empty string.
        assertEquals("2020.01.01 08:59", TimeUtils.convertPublishKst("2019-12-31T23:59:59.000Z"));
        assertEquals("", TimeUtils.convertPublishKst("yesterday"));
        assertEquals("", TimeUtils.convertPublishKst(null));
    }

    @Test
    public void filterDropsDeletedPrivateAndUntitledVideos() {
        // Exact titles for deleted and private videos and a blank title are filtered, but a title
        // that only starts with one of those phrases is kept.
        assertTrue(VideoFilter.isFiltering("Deleted video"));
        assertTrue(VideoFilter.isFiltering("Private video"));
        assertTrue(VideoFilter.isFiltering(" "));
        assertFalse(VideoFilter.isFiltering("Private video diary"));
        // Of the two dance videos, only Dance passes the filter.
        assertEquals(1, VideoFilter.filterVideoList(videoDbHelper.findVideoForPlayListId("PLbtsDanceVideo")).size());
    }

    @Test
    public void videoDatabaseLooksUpByIdAndPlaylist() {
        // A missing id gives null from findVideo and false from isExistVideo rather than an
        // exception.
        assertNull(videoDbHelper.findVideo("missing"));
        assertFalse(videoDbHelper.isExistVideo("missing"));
        assertTrue(videoDbHelper.isExistVideo("v2"));
        final Video found = videoDbHelper.findVideo("v2");
        assertEquals("Newest extra PLbtsExtraVideo 2021-01-10T15:30:00Z", found.getTitle() + " " + found.getPlayListId() + " " + found.getPublishTime());
        // A playlist lookup returns every stored video of that playlist, filtered titles included,
        // and an empty list for an unknown playlist.
        assertEquals(2, videoDbHelper.findVideoForPlayListId("PLbtsDanceVideo").size());
        assertTrue(videoDbHelper.findVideoForPlayListId("PLnone").isEmpty());
    }
}
