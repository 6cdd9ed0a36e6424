/*
 * Shows a user's videos or a search's results as thumbnail rows, plus loading rows, in a
 * RecyclerView. Each item's view type picks the holder: 1 makes a video row, and any other value
 * makes a spinner row. useSearchListener, set by the constructor, decides whether a row tap goes
 * to MoonMyUploadFragment.openUserVideo or to MoonSearchdataActivity.openVideo. Items can be
 * appended through addVideo with one insert notice each. Every bind shows the cover and hides the
 * player, and attaches a player listener that swaps them back when playback ends.
 */
package com.obdavio.tikfans.tiktokhearts.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchdataActivity;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set to the item at each bind, so it holds the most recently bound item in scroll order, not
     * a playing video.
     */
    VideoItem currentVideo;
    com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment listener;
    public ArrayList<VideoItem> videos = new ArrayList<>();
    private Activity activity;
    private boolean isEnabled;
    private MoonSearchdataActivity searchListener;
    private boolean useSearchListener;


    /**
     * Fragment mode: useSearchListener keeps its default false, so row taps reach the fragment's
     * openUserVideo.
     */
    public SearchResultAdapter(Activity activity, ArrayList<VideoItem> videos, com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment listener) {

        this.videos = videos;
        this.activity = activity;
        this.listener = listener;
        notifyDataSetChanged();
        this.isEnabled = false;

    }


    /**
     * The same activity serves as the Activity for Glide and as the tap listener.
     */
    public SearchResultAdapter(MoonSearchdataActivity activity, ArrayList<VideoItem> videos, MoonSearchdataActivity listener, boolean useSearchListener) {
        this.videos = videos;
        this.activity = activity;
        this.searchListener = listener;
        this.useSearchListener = useSearchListener;
        notifyDataSetChanged();

    }





    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    /**
     * Appends at the end and announces only the new index. With 10 items, the new video lands at
     * 10 and rows 0 to 9 are not rebound.
     */
    public void addVideo(VideoItem video) {
        videos.add(video);
        notifyItemInserted(videos.size() - 1);
    }

    /**
     * Sends one insert notice per video. The parameter shadows the field of the same name, so the
     * loop reads the argument.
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

        return videos.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SearchProgressViewHolder) {
            ((SearchProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        } else if (holder instanceof SearchViewHolder) {
            final SearchViewHolder holderState = (SearchViewHolder) holder;
            currentVideo = videos.get(position);
            // Each bind resets a reused holder to show the thumbnail with the player hidden,
            // whatever state its last item left it in.
            holderState.videoView.setVisibility(View.GONE);
            holderState.thumbnail.setVisibility(View.VISIBLE);

            // The cover is resized to 250x250 pixels, and placeholder_img shows until it loads.
            Glide.with(activity).load(videos.get(position).getCoverUrl()).apply(new RequestOptions().override(250, 250).placeholder(R.drawable.placeholder_img)).into(holderState.thumbnail);


            // Returning false leaves the event unconsumed, so the view's own handling, including
            // the click listener set in the holder, still runs.
            holderState.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // onVideoCompletionMainThread hides the player and shows the thumbnail again.
            // onErrorMainThread makes the player visible.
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
        // Video rows reuse moon_download_layout, which provides the vid_thumb and video_view ids
        // looked up in SearchViewHolder.
        return viewType == 1 ? new SearchViewHolder(inflater.inflate(R.layout.moon_download_layout, parent, false)) : new SearchProgressViewHolder(inflater.inflate(R.layout.moon_progress_item, parent, false));
    }

    public static class SearchProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public SearchProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = (AVLoadingIndicatorView) itemView.findViewById(R.id.progressBar1);


        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public VideoPlayerView videoView;
        private ImageView thumbnail;


        public SearchViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.vid_thumb);
            videoView = (VideoPlayerView) itemView.findViewById(R.id.video_view);
            // Set once when the holder is created, so getAdapterPosition is read at tap time
            // rather than fixed at bind.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!useSearchListener) {
                        listener.openUserVideo(getAdapterPosition());
                    } else {
                        searchListener.openVideo(getAdapterPosition());

                    }

                }
            });

        }


    }


}
