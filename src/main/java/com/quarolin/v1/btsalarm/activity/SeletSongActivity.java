/*
 * Lets the user choose which stored videos belong to their playlist. At start it reads the videos
 * of each playlist id in CopyTemplate.mvPlayList from the local database, passes each playlist
 * through VideoFilter, and joins them into one list. The activity and the adapter share that list.
 * Tapping a row flips the video's myPlayList flag and its border in memory, and a long press opens
 * the video player. Save counts the flagged videos and refuses when there are none; otherwise it
 * hands the whole list to VideoDbHelper.updateVideo and closes. YouTube thumbnail loaders are kept
 * per view and released on destroy.
 */
package com.quarolin.v1.btsalarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.btsalarm.CopyTemplate;
import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.databinding.ActivityAlarmSelectSongBinding;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.util.VideoFilter;
import com.quarolin.v1.btsalarm.youtube.VideoPlayActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeletSongActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private ActivityAlarmSelectSongBinding binding;
    private VideoDbHelper videoDbHelper;
    /**
     * The same list instance goes to the adapter, so toggles made in the rows are exactly what
     * onClick counts and saves.
     */
    private List<Video> myPlayList;
    /**
     * Stays null until the first redrawListView; that call uses it as a built-once flag.
     */
    private RecyclerViewDataAdapter recyclerViewDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        binding = DataBindingUtil.setContentView(this, R.layout.activity_alarm_select_song);
        videoDbHelper = new VideoDbHelper(mContext);
        myPlayList = new ArrayList<>();
        setUi();
        redrawListView();
        initAdSence();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void setUi() {
        // Tells the RecyclerView that changes to its items do not change its own size.
        binding.videoRecyclerview.setHasFixedSize(true);
        binding.alarmNoSaveBtn.setOnClickListener(this);
        binding.alarmSaveBtn.setOnClickListener(this);
    }

    private void initAdSence() {
        final AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(getString(R.string.test_id))
            .build();
        binding.adView.loadAd(adRequest);
    }

    private void redrawListView() {
        // The first call loads the data and builds the adapter; any later call only refreshes the
        // rows.
        if (recyclerViewDataAdapter == null) {
            // Playlists are appended in CopyTemplate.mvPlayList order, and each is filtered before
            // it is added.
            for (final String playListId : CopyTemplate.mvPlayList) {
                final List<Video> videoList = videoDbHelper.findVideoForPlayListId(playListId);
                myPlayList.addAll(VideoFilter.filterVideoList(videoList));
            }
            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext, myPlayList);
            binding.videoRecyclerview.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            binding.videoRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            binding.videoRecyclerview.setAdapter(recyclerViewDataAdapter);
        } else {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.alarm_no_save_btn:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.alarm_save_btn:
                // Counts every video whose flag is set at save time, not just the ones toggled on
                // this screen.
                int savelistsize = 0;
                for (final Video video : myPlayList) {
                    if (video.isMyPlayList()) {
                        savelistsize++;
                    }
                }

                // With nothing selected, a toast is shown and the screen stays open; nothing is
                // written.
                if (savelistsize == 0) {
                    Toast.makeText(mContext, getString(R.string.my_playlist_nothing_selected), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // For example, three flagged rows put "3" into the confirm message.
                Toast.makeText(mContext, getString(R.string.my_playlist_setting_confirm, String.valueOf(savelistsize)), Toast.LENGTH_SHORT).show();
                // The full list, flagged and unflagged videos alike, is passed to updateVideo.
                videoDbHelper.updateVideo(myPlayList);
                finish();
                overridePendingTransition(0, 0);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recyclerViewDataAdapter is set in onCreate through redrawListView, so the adapter exists
        // here; the release covers the loaders recorded in its map.
        Thread thread = new Thread(() -> recyclerViewDataAdapter.releaseLoaders());
        thread.run();
    }

    /**
     * Binds each Video in the shared list to a row with a thumbnail, a title and a selection
     * border.
     */
    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        private Context mContext;
        private List<Video> videoEntryList;
        private final ThumbnailListener thumbnailListener;
        /**
         * Maps a thumbnail view to its loader once initialization succeeds. A view with no entry
         * is still initializing or has failed.
         */
        private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;
        
        public RecyclerViewDataAdapter(Context context, List<Video> videoEntryList) {
            this.mContext = context;
            this.videoEntryList = videoEntryList;
            thumbnailListener = new ThumbnailListener();
            thumbnailViewToLoaderMap = new HashMap<>();
        }

        /**
         * Releases each recorded loader; the entries stay in the map.
         */
        public void releaseLoaders() {
            for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
                loader.release();
            }
        }

        @Override
        public RecyclerViewDataAdapter.ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated with a null parent, so the XML root layout params are dropped;
            // the next line sets them explicitly.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_video, null, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final ItemRowHolder itemRowHolder = new ItemRowHolder(v);
            // Initialization finishes asynchronously, and onInitializationSuccess reads the video
            // id to load from this tag.
            itemRowHolder.youTubeThumbnailView.setTag(videoEntryList.get(i).getVideoId());
            // Starts initialization once per holder; the result arrives in the shared
            // ThumbnailListener.
            itemRowHolder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
            return itemRowHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewDataAdapter.ItemRowHolder holder, int i) {
            final Video video = videoEntryList.get(i);
            // With no loader yet, setting the tag is enough, because initialization will load
            // whatever id the tag holds when it completes. With a loader, the reused view is
            // pointed at the new video.
            YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(holder.youTubeThumbnailView);
            if (loader == null) {
                holder.youTubeThumbnailView.setTag(video.getVideoId());
            } else {
                holder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);
                loader.setVideo(video.getVideoId());
            }
            holder.youTubeThumbnailView.setTag(video.getVideoId());
            holder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);
            holder.txtTitle.setText(video.getTitle());
            // The border is reset from the flag on every bind, because a recycled row keeps its
            // previous background.
            holder.layout.setBackgroundResource(video.isMyPlayList() ? R.drawable.border_selected : 0);
            holder.layout.setOnClickListener(view -> {
                // The background is chosen from the flag before it is flipped, so it shows the new
                // state. For an unselected video the flag is false, so border_selected is applied
                // and then the flag becomes true.
                holder.layout.setBackgroundResource(video.isMyPlayList() ? 0 : R.drawable.border_selected);
                video.setMyPlayList(!video.isMyPlayList());
            });
            // Returning true consumes the long press, so the tap toggle does not also fire.
            holder.layout.setOnLongClickListener(view -> {
                final Intent intent = new Intent(mContext, VideoPlayActivity.class);
                intent.putExtra("videoId", video.getVideoId());
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return videoEntryList.size();
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {
            protected YouTubeThumbnailView youTubeThumbnailView;
            protected TextView txtTitle;
            protected LinearLayout layout;

            public ItemRowHolder(View view) {
                super(view);
                this.youTubeThumbnailView = view.findViewById(R.id.youtube_thumbnail_img);
                this.txtTitle = view.findViewById(R.id.youtube_title_txt);
                this.layout = view.findViewById(R.id.video_layout);
            }
        }

        /**
         * One listener serves every thumbnail view: on success it records the loader and loads the
         * id held in the view's tag.
         */
        private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
                loader.setOnThumbnailLoadedListener(this);
                // Recorded so that onBindViewHolder can reuse the loader and releaseLoaders can
                // free it.
                thumbnailViewToLoaderMap.put(view, loader);
                view.setImageResource(R.drawable.loading_thumbnail);
                String videoId = (String) view.getTag();
                loader.setVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
                // On failure no loader is recorded, so later binds of this view only update its
                // tag and placeholder.
                view.setImageResource(R.drawable.no_thumbnail);
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {}

            @Override
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
                view.setImageResource(R.drawable.no_thumbnail);
            }
        }
    }
}
