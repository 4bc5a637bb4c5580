/*
 * Stand-in for the YouTube player library's player view: decodes no video; its player shows the id
 * of the video it was asked to play.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This always succeeds at once and ignores the key, unlike the library.
        listener.onInitializationSuccess(this, this::setText, false);
    }
}
