/*
 * Shows a random splash image with a slowly sliding copy of it, subscribes to a Firebase messaging
 * topic, and requests YouTube playlist items for every id in CopyTemplate.allPlayList. New videos
 * are stored through VideoDbHelper. A response keeps paging only while it inserts something new
 * and carries a nextPageToken. BaseActivity opens after 10 s when no date is stored in preferences
 * and after 2 s otherwise. The delay is computed in openHome before updateToday stores today's
 * date, so that call order decides which delay applies.
 */
package com.quarolin.v1.btsalarm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.quarolin.v1.btsalarm.CopyTemplate;
import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.databinding.ActivitySplashBinding;
import com.quarolin.v1.btsalarm.net.HttpNetwork;
import com.quarolin.v1.btsalarm.net.Param;
import com.quarolin.v1.btsalarm.net.ServiceType;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.util.TimerUtils;
import com.quarolin.v1.btsalarm.util.VideoFilter;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements HttpNetwork.OnResponseListener {
    private Context mContext;
    private ActivitySplashBinding binding;
    /**
     * Used as both the preferences file name and the key of the stored date.
     */
    private final static String SharedPreferencesKey = "today_v23";
    private VideoDbHelper videoDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext= this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        videoDbHelper = new VideoDbHelper(mContext);
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_topic));

        initUi();
        moveSplashAnimation();
        initVideoList();
        openHome();
        updateToday();
    }

    private void initUi() {
        // Both layers get the same drawable, so the moving copy matches the static background.
        final int splash = CopyTemplate.findRandomSplash();
        binding.spLayout.setBackgroundResource(splash);
        binding.spMoveLayout.setBackgroundResource(splash);
    }

    private void moveSplashAnimation() {
        // RELATIVE_TO_SELF values are multiples of the view's own size: X moves from 0 to 70
        // widths and Y stays put.
        final TranslateAnimation animate = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,0,
            Animation.RELATIVE_TO_SELF,70,
            Animation.RELATIVE_TO_SELF,0,
            Animation.RELATIVE_TO_SELF,0
        );
        // Keeps the view at its final translated position after the animation ends.
        animate.setFillAfter(true);
        // 220000 ms is 220 s, far longer than the 2 or 10 s splash, so only the start of the slide
        // is ever seen.
        animate.setDuration(220000);
        binding.spMoveLayout.startAnimation(animate);
    }

    private void initVideoList() {
        for (final String playListId : CopyTemplate.allPlayList) {
            // An empty token requests the first page; one request is made per playlist, and every
            // response arrives at onResponseReceived.
            requestVideoList(playListId, "");
        }
    }

    private void openHome() {
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, BaseActivity.class));
            finish();
            overridePendingTransition(0,0);
        }, findOpenTimerSec());
    }

    private int findOpenTimerSec() {
        // A blank stored date, as on a first launch, gives 10000 ms; any stored date gives 2000
        // ms.
        return StringUtils.isBlank(findToday()) ? 10000 : 2000;
    }

    private String findToday() {
       SharedPreferences alarmPref = mContext.getSharedPreferences(SharedPreferencesKey, Activity.MODE_PRIVATE);
       return alarmPref.getString(SharedPreferencesKey, "");
    }

    private void updateToday() {
        final String today = TimerUtils.format(new Date());
        SharedPreferences.Editor pref =  mContext.getSharedPreferences(SharedPreferencesKey,  Activity.MODE_PRIVATE).edit();
        pref.putString(SharedPreferencesKey,today);
        // commit writes to storage synchronously before returning.
        pref.commit();
    }

    private void requestVideoList(final String playlistId, final String nextPageToken) {
        final HttpNetwork httpNetwork = new HttpNetwork(ServiceType.HTTP_YOUTUBE_V3_PLAYLIST_ITEMS);
        final List<Param> paramList = new ArrayList<>();
        paramList.add(new Param("key", "YOUR_YOUTUBE_API_KEY"));
        paramList.add(new Param("part", "snippet"));
        paramList.add(new Param("playlistId", playlistId));
        // 50 is the largest page size the YouTube Data API accepts for maxResults.
        paramList.add(new Param("maxResults", "50"));
        // The page token is sent only for follow-up pages.
        if (StringUtils.isNotBlank(nextPageToken)) {
            paramList.add(new Param("pageToken", nextPageToken));
        }
        httpNetwork.setParamList(paramList);
        httpNetwork.setmHttpMethod("GET");
        httpNetwork.doAsyncHttp(this);
    }

    @Override
    public void onResponseReceived(String result) {
        try {
            JSONObject videoJson = new JSONObject(result);
            // optString returns "" when the response has no further page.
            final String nextPageToken = videoJson.optString("nextPageToken");
            JSONArray itemArr = videoJson.getJSONArray("items");
            boolean hasNext = false;
            // All playlist requests share this listener, so the playlist id is read back from the
            // items, and the last item's value is used for the follow-up request.
            String playListId = "";
            for (int i = 0; i < itemArr.length(); i++) {
                final JSONObject itemObj = itemArr.getJSONObject(i);
                final JSONObject snippetObj = itemObj.getJSONObject("snippet");
                final String channelId = snippetObj.optString("channelId");
                final JSONObject resourceIdObj = snippetObj.getJSONObject("resourceId");
                final String videoId = resourceIdObj.optString("videoId");
                final String title = snippetObj.optString("title");
                playListId = snippetObj.optString("playlistId");
                final String publishedAt = snippetObj.optString("publishedAt");

                // Titles rejected by VideoFilter and ids already in the database are skipped.
                if (!VideoFilter.isFiltering(title) && !videoDbHelper.isExistVideo(videoId)) {
                    videoDbHelper.insertVideo(new Video(title, videoId, playListId, channelId, publishedAt, false));
                    // Paging continues only after something new has been inserted. For example, on
                    // a later launch whose first page is already fully stored, no further page is
                    // requested.
                    hasNext = true;
                }
            }
            // An empty items array leaves hasNext false, so no request is made with a blank
            // playlist id.
            if (hasNext && StringUtils.isNotBlank(nextPageToken)) {
                requestVideoList(playListId, nextPageToken);
            }
        } catch (Exception e) {
            // Any parse or database error drops this page and stops further paging for its
            // playlist.
            e.printStackTrace();
        }
    }
}
