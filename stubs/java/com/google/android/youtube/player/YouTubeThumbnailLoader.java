/*
 * Stand-in for the YouTube player library's thumbnail loader: fetches no image; it marks its view
 * with the video id it was given and tells the listener that the thumbnail is loaded.
 */
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * The loaded callback comes at once, and onThumbnailError is never called.
     */
    public void setVideo(String videoId) {
        view.setContentDescription(videoId);
        if (listener != null) {
            listener.onThumbnailLoaded(view, videoId);
        }
    }

    public void release() {
        listener = null;
    }

    public enum ErrorReason {
        NETWORK_ERROR,
        UNKNOWN
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
