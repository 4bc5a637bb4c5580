/*
 * Handles a fired alarm. It reads the alarm id from the intent, loads that alarm and its play-type
 * row, and rings it: a one-time alarm is switched off in the database, while a repeating one plays
 * only on its chosen days and is always scheduled again. Ringing picks a random video for the play
 * type and starts VideoPlayActivity in a new task. The public static findVideoList gathers stored
 * videos from the fixed play lists through VideoFilter. It narrows them to the play type and falls
 * back to every playable stored video when the narrowed choice is empty.
 */
package com.quarolin.v1.btsalarm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarolin.v1.btsalarm.CopyTemplate;
import com.quarolin.v1.btsalarm.activity.AlarmAddActivity;
import com.quarolin.v1.btsalarm.object.Alarm;
import com.quarolin.v1.btsalarm.object.PlayType;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.btsalarm.sqlite.AlarmDbHelper;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.util.VideoFilter;
import com.quarolin.v1.btsalarm.youtube.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 예약된 알람이 울릴 때: 알람의 재생 타입에 맞는 영상을 무작위로 재생
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String alarmId = intent.getStringExtra(AlarmUtils.ALARM_ID);
        final AlarmDbHelper alarmDbHelper = new AlarmDbHelper(context);
        // Every stored alarm is compared by id as text. If the alarm was deleted in the meantime,
        // nothing matches and nothing plays or is rescheduled.
        for (Alarm alarm : alarmDbHelper.findAlarmList()) {
            if (alarm.getId().equals(alarmId)) {
                // The play-type row must be attached here, because onAlarm reads getAlarmAddn()
                // for both kinds of alarm.
                alarm.setAlarmAddn(new AlarmAddnDbHelper(context).findAlarmAddn(alarmId));
                onAlarm(context, alarmDbHelper, alarm);
            }
        }
    }

    /**
     * A one-time alarm rings and is switched off; a repeating one rings only on its days and is
     * scheduled again for its next time.
     */
    private void onAlarm(Context context, AlarmDbHelper alarmDbHelper, Alarm alarm) {
        if (alarm.isJustOneAlarm()) {
            alarm.setOn(false);
            alarmDbHelper.updateOnOffAlarm(alarm);
            playVideo(context, alarm.getAlarmAddn().getPlayType());
        } else {
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday), the stored days from 0 (Sunday).
            final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            // Worked example: on a Wednesday DAY_OF_WEEK is 4, so today is 3 and the fourth entry
            // of the stored days decides.
            if (alarm.convertDayOfWeeksToIntegerList()[today] == AlarmAddActivity.ALARM_ON) {
                playVideo(context, alarm.getAlarmAddn().getPlayType());
            }
            // A repeating alarm is rescheduled even on a day it stays silent, since each start
            // sets just one wake-up. false keeps the toast from showing in the background.
            new AlarmUtils(context).start(alarm, false);
        }
    }

    private void playVideo(Context context, PlayType playType) {
        final List<Video> videoList = findVideoList(new VideoDbHelper(context), playType);
        // When no playable video is stored at all, no screen opens and the alarm passes silently.
        if (videoList.isEmpty()) {
            return;
        }
        final Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoId", videoList.get(new Random().nextInt(videoList.size())).getVideoId());
        // The start comes from a receiver's context rather than an activity, so the activity needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The videos to choose from for the play type; an empty choice falls back to all stored videos.
     */
    public static List<Video> findVideoList(VideoDbHelper videoDbHelper, PlayType playType) {
        final List<Video> allList = findVideoList(videoDbHelper, CopyTemplate.allPlayList);
        List<Video> videoList = allList;
        // Play types other than MV_VIDEO and MY_PLAY_LIST keep the whole list.
        if (playType == PlayType.MV_VIDEO) {
            videoList = findVideoList(videoDbHelper, CopyTemplate.mvPlayList);
        } else if (playType == PlayType.MY_PLAY_LIST) {
            videoList = new ArrayList<>();
            for (Video video : allList) {
                if (video.isMyPlayList()) {
                    videoList.add(video);
                }
            }
        }
        // Worked example: MY_PLAY_LIST with no video flagged gives an empty list, so every
        // playable stored video is offered instead.
        return videoList.isEmpty() ? allList : videoList;
    }

    /**
     * Joins the playable videos of each given play list in array order, with each list's rows in
     * ascending row id.
     */
    private static List<Video> findVideoList(VideoDbHelper videoDbHelper, String[] playLists) {
        final List<Video> videoList = new ArrayList<>();
        for (String playListId : playLists) {
            videoList.addAll(VideoFilter.filterVideoList(videoDbHelper.findVideoForPlayListId(playListId)));
        }
        return videoList;
    }
}
