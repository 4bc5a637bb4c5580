/*
 * Shows a newest-first list of videos read from the local video DB, with YouTube thumbnails, and
 * opens a player screen on tap. When the view is created, videos are gathered for each playlist id
 * in CopyTemplate.mvPlayList and CopyTemplate.videoAddnPlayList, filtered through VideoFilter,
 * sorted and handed to the adapter. The adapter owns the thumbnail loaders: each created row
 * starts initializing its thumbnail view, and the shared ThumbnailListener records the
 * view-to-loader pair and loads the video whose id is in the view's tag. Later binds reuse that
 * loader, and onDestroyView releases every loader collected this way.
 */
package com.quarolin.v1.btsalarm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.btsalarm.CopyTemplate;
import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.activity.BaseActivity;
import com.quarolin.v1.btsalarm.net.HttpNetwork;
import com.quarolin.v1.btsalarm.object.Video;
import com.quarolin.v1.btsalarm.sqlite.VideoDbHelper;
import com.quarolin.v1.btsalarm.util.VideoFilter;
import com.quarolin.v1.btsalarm.youtube.VideoPlayActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 영상 양식 뷰
 */
public class VideoFragment extends Fragment implements HttpNetwork.OnResponseListener, View.OnClickListener {
    private Context mContext;
    private RelativeLayout layout;
    private RecyclerView recycleView;
    /**
     * Its visibility is decided once, in onViewCreated, from the adapter's item count.
     */
    private LinearLayout mLayoutNoVideoList;
    /**
     * Created during onCreateView through redrawListView; onViewCreated and onDestroyView both
     * assume it is non-null.
     */
    private RecyclerViewDataAdapter recyclerViewDataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_video, container, false);

        mContext = this.getActivity();
        initUi();

        // Must run here, before onViewCreated, because that callback reads the adapter's item
        // count.
        redrawListView();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For example, with no stored videos the notice is VISIBLE; with any videos it is GONE. It
        // is not re-evaluated later.
        mLayoutNoVideoList.setVisibility(recyclerViewDataAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 화면 구성 시작
     */
    private void initUi() {
        recycleView = layout.findViewById(R.id.video_recyclerview);
        recycleView.setHasFixedSize(true);
        mLayoutNoVideoList = layout.findViewById(R.id.no_video_list_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void redrawListView() {
        if (recycleView.getAdapter() == null) {
            VideoDbHelper videoDbHelper = new VideoDbHelper(mContext);
            List<Video> videoEntryList = new ArrayList<>();
            // Playlist order does not matter, because the combined list is sorted afterwards.
            // Nothing removes entries repeated across playlists.
            for( String playListId: CopyTemplate.mvPlayList){
                videoEntryList.addAll(VideoFilter.filterVideoList(videoDbHelper.findVideoForPlayListId(playListId)));
            }
            for( String playListId: CopyTemplate.videoAddnPlayList){
                videoEntryList.addAll(VideoFilter.filterVideoList(videoDbHelper.findVideoForPlayListId(playListId)));
            }

            // 게시 시간 최신순으로 정렬
            videoEntryList.sort((a, b) -> b.getPublishTime().compareTo(a.getPublishTime()));

            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext, videoEntryList);

            recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);
        } else {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 썸네일 로더 해제 (현재 스레드에서 바로 실행)
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Releases every loader recorded in the adapter's map.
                recyclerViewDataAdapter.releaseLoaders();
            }
        }).run();
    }


    @Override
    public void onResponseReceived(String result) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 영상 보이기용
     */
    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        private List<Video> videoEntryList;

        private Context mContext;
        /**
         * One listener is shared by all thumbnail views and handles both initialization and load
         * events.
         */
        private final ThumbnailListener thumbnailListener;

        /**
         * Filled only when a thumbnail view initializes successfully. Binds use it to reuse a
         * loader, and releaseLoaders uses it to find them all.
         */
        private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;

        public RecyclerViewDataAdapter(Context context, List<Video> videoEntryList) {
            this.mContext = context;
            this.videoEntryList = videoEntryList;

            thumbnailListener = new ThumbnailListener();

            thumbnailViewToLoaderMap = new HashMap<>();
        }

        /**
         * 로더 내리기
         */
        public void releaseLoaders() {
            // Loaders are released but stay in the map.
            for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
                loader.release();
            }
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_video, null, false);

            // 사이즈 지정
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            ItemRowHolder mh = new ItemRowHolder(v);
            mh.youTubeThumbnailView.setTag(videoEntryList.get(viewType).getVideoId());
            // Initialization runs after the tag is set because onInitializationSuccess loads
            // whatever video id the tag holds at that moment.
            mh.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
            return mh;
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int position) {
            // Any failure while binding is logged, and the row's title shows the error_video text.
            try {
                final Video entry = videoEntryList.get(position);

                // With no loader yet, initialization is still pending or failed, so only the tag
                // is updated; a later success callback then loads this entry's id. With a loader,
                // the placeholder is shown and the loader switches to this video directly.
                YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(holder.youTubeThumbnailView);

                if (loader == null) {
                    holder.youTubeThumbnailView.setTag(entry.getVideoId());
                } else {
                    holder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);
                    loader.setVideo(entry.getVideoId());
                }
                holder.youTubeThumbnailView.setTag(entry.getVideoId());
                holder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);

                holder.txtUpdateDate.setText(entry.getPublishKst());
                holder.txtTitle.setText(entry.getTitle());
                // Opens the player with the id under "videoId"; overridePendingTransition(0, 0)
                // removes the transition animation. The cast requires mContext to be a
                // BaseActivity.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VideoPlayActivity.class);
                        intent.putExtra("videoId", entry.getVideoId());
                        startActivity(intent);
                        ((BaseActivity) mContext).overridePendingTransition(0, 0);
                    }
                });
            } catch (Exception e) {
                Log.e("error", e.getMessage(), e);
                holder.txtTitle.setText(getString(R.string.error_video));
            }
        }

        @Override
        public int getItemCount() {
            return videoEntryList.size();
        }

        private final class ThumbnailListener implements
                YouTubeThumbnailView.OnInitializedListener,
                YouTubeThumbnailLoader.OnThumbnailLoadedListener {

            @Override
            public void onInitializationSuccess(
                    YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
                // Registers this listener so thumbnail load errors switch the view to
                // no_thumbnail.
                loader.setOnThumbnailLoadedListener(this);
                // Recorded so that later binds of this view reuse the loader and releaseLoaders
                // can reach it.
                thumbnailViewToLoaderMap.put(view, loader);
                view.setImageResource(R.drawable.loading_thumbnail);
                String videoId = (String) view.getTag();
                loader.setVideo(videoId);
            }

            @Override
            public void onInitializationFailure(
                    YouTubeThumbnailView view, YouTubeInitializationResult loader) {
                // A failed view never gets a loader or a map entry, so its binds afterwards only
                // set the tag and the placeholder.
                view.setImageResource(R.drawable.no_thumbnail);
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
                view.setImageResource(R.drawable.no_thumbnail);
            }
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {
            protected YouTubeThumbnailView youTubeThumbnailView;
            protected TextView txtTitle;
            protected TextView txtUpdateDate;
            protected LinearLayout layout;

            /**
             * Looks up the row's child views once per created view; binds and the thumbnail
             * callbacks then work on these references.
             */
            public ItemRowHolder(View itemView) {
                super(itemView);
                this.youTubeThumbnailView = itemView.findViewById(R.id.youtube_thumbnail_img);
                this.txtTitle = itemView.findViewById(R.id.youtube_title_txt);
                this.txtUpdateDate = itemView.findViewById(R.id.youtube_update_date_txt);
                this.layout = itemView.findViewById(R.id.video_layout);
            }
        }
    }
}
