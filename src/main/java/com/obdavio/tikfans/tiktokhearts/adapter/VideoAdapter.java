/*
 * Shows video cover rows, plus loading rows, in a RecyclerView and sends every row tap to
 * MoonClickActivity.openVideoPlayer. Each item's view type chooses a video row (1) or a spinner
 * row (any other value). Items can be appended with addVideo, which notifies one insert per item.
 * Each bind shows the cover, hides the player, and adds a player listener that brings the cover
 * back when playback completes.
 */
package com.obdavio.tikfans.tiktokhearts.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonClickActivity;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Overwritten at each bind, so it holds the last item bound, which follows scrolling.
     */
    VideoItem currentVideo;
    private boolean autoPlay;
    private Activity activity;
    private MoonClickActivity clickListener;


    /**
     * The activity serves as both the Activity for Glide and the click listener. The caller's list
     * is stored as given.
     */
    public VideoAdapter(MoonClickActivity activity, ArrayList<VideoItem> videos,MoonClickActivity listener,boolean autoPlay) {
        this.videos = videos;
        this.activity = activity;
        this.clickListener = listener;
        this.autoPlay = autoPlay;
        notifyDataSetChanged();
    }



    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    /**
     * The new item goes at the end, and only that index is announced. For example, 5 items become
     * 6 and position 5 is inserted.
     */
    public void addVideo(VideoItem video) {
        videos.add(video);
        notifyItemInserted(videos.size() - 1);
    }

    /**
     * Loops through addVideo, giving one insert notice per item. The parameter shadows the videos
     * field.
     */
    public void addVideos(List<VideoItem> videos) {
        for (VideoItem video : videos) {
            addVideo(video);
        }
    }



    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The item's own type decides the row class built in onCreateViewHolder.
        return videos.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder holderState = (VideoViewHolder) holder;
            currentVideo = videos.get(position);
            // Resets the visibility of a reused holder so each new item starts with its cover
            // showing.
            holderState.videoView.setVisibility(View.GONE);
            holderState.thumbnail.setVisibility(View.VISIBLE);

            // Covers are resized to 250x250 pixels, with placeholder_img shown while loading.
            Glide.with(activity).load(videos.get(position).getCoverUrl()).apply(new RequestOptions().override(250, 250).placeholder(R.drawable.placeholder_img)).into(holderState.thumbnail);

            // Returning false lets the touch continue to the row's click handling.
            holderState.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // onVideoCompletionMainThread restores the thumbnail and hides the player.
            // onErrorMainThread shows the player.
            holderState.videoView.addMediaPlayerListener(new com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper.MainThreadMediaPlayerListener() {
                @Override
                public void onVideoCompletionMainThread() {
                    holderState.thumbnail.setVisibility(View.VISIBLE);
                    holderState.videoView.setVisibility(View.GONE);
                }


                @Override
                public void onBufferingUpdateMainThread(int progress) {

                }

                @Override
                public void onVideoSizeChangedMainThread(int i, int i1) {

                }

                @Override
                public void onErrorMainThread(int i, int i1) {
                    holderState.videoView.setVisibility(View.VISIBLE);

                }


            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 gets the video row from moon_download_layout, and every other type gets the
        // progress layout.
        return viewType == 1 ? new VideoViewHolder(inflater.inflate(R.layout.moon_download_layout, parent, false)) : new ProgressViewHolder(inflater.inflate(R.layout.moon_progress_item, parent, false));
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressBar1);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoPlayerView videoView;
        private ImageView thumbnail;


        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.vid_thumb);
            videoView = (VideoPlayerView) itemView.findViewById(R.id.video_view);
            // The position is read when tapped, so it matches the row's place in the list at that
            // moment.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.openVideoPlayer(VideoViewHolder.this.getAdapterPosition());
                    Log.d("Constraints", "onClick: "+getAdapterPosition());
                }
            });


        }

    }


}
