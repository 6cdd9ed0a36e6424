/*
 * Shows thumbnails for video files on the device in a RecyclerView and passes taps to the owning
 * fragment. The constructor fixes useDownloaded. When false, rows come from the LocalVideo list
 * and taps go to MoonDownloadFragment.openVideo. When true, rows come from the CachedVideo list
 * and taps go to MoonMyUploadFragment.openOfflineVideo. Each bind decodes a frame from the file
 * path on the calling thread and hands the bitmap to Glide, with a drawable as the fallback when
 * no frame can be read.
 */
package com.obdavio.tikfans.tiktokhearts.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonDownloadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.NumberFormatter;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.CachedVideo;
import com.obdavio.tikfans.tiktokhearts.model.LocalVideo;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in local mode. The first constructor replaces it with the caller's list.
     */
    public List<LocalVideo> videos = new ArrayList<>();
    MoonDownloadFragment fragment;
    private Activity activity;
    private boolean useDownloaded;
    /**
     * Backing list in downloaded mode. The second constructor replaces it with the caller's list.
     */
    private ArrayList<CachedVideo> downloadedVideos = new ArrayList<>();
    private MoonMyUploadFragment listener;

    /**
     * Local mode: useDownloaded keeps its default false, and downloadedVideos stays empty.
     */
    public DownloadListAdapter(Activity activity, ArrayList<LocalVideo> videos, MoonDownloadFragment fragment) {
        this.videos = videos;
        this.activity = activity;
        this.fragment = fragment;
        notifyDataSetChanged();
    }


    /**
     * Downloaded mode: videos keeps its empty default, and only downloadedVideos is read.
     */
    public DownloadListAdapter(FragmentActivity activity, MoonMyUploadFragment listener, ArrayList<CachedVideo> downloadedVideos, boolean useDownloaded) {
        this.activity = activity;
        this.downloadedVideos = downloadedVideos;

        this.useDownloaded = useDownloaded;
        this.listener = listener;

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The count comes only from the list chosen by the mode, so the other list may be empty
        // without affecting the row count.
        int size = 0;
        if (!useDownloaded) {
            size = videos.size();

        } else {
            size = downloadedVideos.size();

        }

        return size;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;


        if (!useDownloaded) {
            LocalVideo video = videos.get(position);

            // createVideoThumbnail decodes a frame synchronously and returns null when the file
            // cannot be read as video. A null result selects the placeholder branch.
            Bitmap vt = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);

            if (vt == null) {
                viewHolder.thumbnail.setImageResource(R.drawable.background_search);

            } else {
                // Glide takes the bitmap already in memory and, through this SimpleTarget, sets it
                // on this holder's thumbnail when ready.
                Glide.with(activity).asBitmap().load(vt).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    viewHolder.thumbnail.setImageBitmap(resource);
                                                }
                                            }
                );
            }

            File file = new File(video.getPath());
            if (videos.size() != 0) {
                NumberFormatter.format(file.length()).equalsIgnoreCase("0");
            }

        } else {
            if (downloadedVideos.size() != 0) {
                // Same thumbnail steps as the local branch, using the cached video's path at this
                // position.
                Bitmap vt = ThumbnailUtils.createVideoThumbnail(downloadedVideos.get(position).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (vt == null) {
                    viewHolder.thumbnail.setImageResource(R.drawable.background_search);

                } else {

                    Glide.with(activity).asBitmap().load(vt).into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                        viewHolder.thumbnail.setImageBitmap(resource);
                                                    }
                                                }
                    );


                }

            }
        }

        // The click uses the position from bind time, and taps on a row whose path is null do
        // nothing. The fragment receives an index into the same list the adapter was given.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!useDownloaded) {

                    if (videos.get(position).getPath() != null) {
                        fragment.openVideo(position);
                    }
                } else {
                    if (downloadedVideos.get(position).getPath() != null) {
                        listener.openOfflineVideo(position);
                    }
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DownloadViewHolder(inflater.inflate(R.layout.moon_download_layout, parent, false));
    }


    /**
     * Row views from moon_download_layout. Binding sets only the thumbnail, and videoView is only
     * looked up.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public VideoPlayerView videoView;
        public ImageView thumbnail;


        public DownloadViewHolder(View itemView) {
            super(itemView);
            videoView = (VideoPlayerView) itemView.findViewById(R.id.video_view);
            thumbnail = (ImageView) itemView.findViewById(R.id.vid_thumb);

        }

    }

}
