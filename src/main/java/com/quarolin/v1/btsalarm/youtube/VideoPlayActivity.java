/*
 * Plays one YouTube video whose id comes from the intent extra "videoId". onCreate hands this
 * activity to the player view as its listener. A successful start loads the video, and a failed
 * one shows a long error toast.
 */
package com.quarolin.v1.btsalarm.youtube;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quarolin.v1.btsalarm.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * 유튜브 영상 재생 (intent 의 videoId)
 */
public class VideoPlayActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        final YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When the player is restored after a configuration change it keeps its video, so loading
        // again would restart it.
        if (!wasRestored) {
            player.loadVideo(getIntent().getStringExtra("videoId"));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Nothing retries the start; the toast is shown and the screen stays open.
        Toast.makeText(this, getString(R.string.error_video), Toast.LENGTH_LONG).show();
    }
}
