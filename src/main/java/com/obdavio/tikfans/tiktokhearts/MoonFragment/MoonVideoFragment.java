/*
 * Plays one video in an ExoPlayer view that restarts from the start whenever playback ends. The
 * constructor decides the source, and onCreateView runs initViews, which hides the like, share,
 * download, profile and song-name controls and builds the player. The player is released on pause,
 * stop and destroy, and only a later onCreateView builds a new one.
 */
package com.obdavio.tikfans.tiktokhearts.MoonFragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.CachedVideo;
import com.obdavio.tikfans.tiktokhearts.model.LocalVideo;

/**
 * Plays a single video. The LocalVideo constructor with autoPlay true plays videoInfo's path. The
 * CachedVideo constructor plays video's path only when that path is not null.
 */
public class MoonVideoFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Fresh instances by default, replaced by whichever constructor is used.
     */
    private LocalVideo videoInfo = new LocalVideo();
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private ImageView playButton;
    private LinearLayout likeLayout;
    private RelativeLayout mainLayout;
    private ProgressDialog progressDialog;
    private ImageView userProfile;
    private ImageView likeButton;
    private ImageView shareButton;
    private LinearLayout downloadButton;
    private TextView currentTime;
    /**
     * Chooses the source in initViews: true plays videoInfo's path, false plays video's path.
     */
    boolean autoPlay = false;
    private SpinKitView spinner;
    private TextView songName;
    private TextView username;
    private boolean liked = false;
    private CachedVideo video = new CachedVideo();

    /**
     * For the system, which recreates the fragment with no video after the activity is recreated.
     */
    public MoonVideoFragment(){
    }

    public MoonVideoFragment(LocalVideo video,boolean autoPlay){
        videoInfo = video;
        this.autoPlay = autoPlay;
    }

    /**
     * autoPlay stays false here, so initViews takes the CachedVideo branch.
     */
    public MoonVideoFragment(CachedVideo video){
        this.video = video;
    }

    private void initViews(View v){
        playButton = v.findViewById(R.id.play);
        mainLayout = v.findViewById(R.id.main_layout);
        likeLayout = v.findViewById(R.id.like_layout);
        // Click listeners are set below even on views that are then hidden.
        likeLayout.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading");
        userProfile = v.findViewById(R.id.user_profile);
        userProfile.setVisibility(View.GONE);
        likeButton = v.findViewById(R.id.like);
        shareButton = v.findViewById(R.id.share);
        downloadButton = v.findViewById(R.id.download);
        userProfile.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        songName = v.findViewById(R.id.song_name);
        songName.setVisibility(View.GONE);
        currentTime = v.findViewById(R.id.currpt);
        username = v.findViewById(R.id.username);
        spinner =  v.findViewById(R.id.spin_kit);
        playerView = v.findViewById(R.id.video_player_1);

        // Any exception while building the player is swallowed; the view is still returned, but
        // nothing plays.
        try {
            if (autoPlay) {
                // The two branches match except for where the path comes from.
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                        Util.getUserAgent(getActivity(), getActivity().getString(R.string.app_name)));
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                // The path is parsed as a URI and read through a default data source, which
                // handles both local files and URLs.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(
                        videoInfo.getPath()), dataSourceFactory,
                        extractorsFactory, null, null);
                player = ExoPlayerFactory.newSimpleInstance(getActivity(),
                        new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)));
                playerView.setPlayer(player);
                player.prepare(mediaSource);
                playerView.setResizeMode(3);
                player.setVideoScalingMode(2);
                // Starts playback as soon as the player is ready, with no user action.
                player.setPlayWhenReady(true);
                player.addListener(new MoonVideoFragment.PlayerStateListener());
            }else{
                // With a null path no player is built, so player stays null and the release calls
                // below throw inside their try blocks.
                if(video.getPath()!=null){
                    playerView.setVisibility(View.VISIBLE);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                            Util.getUserAgent(getActivity(), getActivity().getString(R.string.app_name)));
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(
                            video.getPath()), dataSourceFactory,
                            extractorsFactory, null, null);
                    player = ExoPlayerFactory.newSimpleInstance(getActivity(),
                            new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)));
                    playerView.setPlayer(player);
                    player.prepare(mediaSource);
                    playerView.setResizeMode(3);
                    player.setVideoScalingMode(2);
                    player.setPlayWhenReady(true);
                    player.addListener(new MoonVideoFragment.PlayerStateListener());
                }
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Nothing rebuilds the player in onResume, so after a pause playback returns only when
            // onCreateView runs again.
            player.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Also called after onPause and onStop have already released the player; the try
            // absorbs a failure, including a null player.
            player.release();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.moon_fragment_one, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            player.release();
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        // Only the share id changes state; clicks from the other three registered views fall
        // through.
        int id = v.getId();
        if (id == R.id.share) {
            liked = true;
        }
    }

    private class PlayerStateListener extends Player.DefaultEventListener {
        @Override

        public void onPlayerStateChanged(boolean play, int playbackState) {

            // Every state other than ended is ignored.
            switch (playbackState) {

                // playback ended: restart from the beginning
                case 4:

                    try {
                        // Seeking to 0 and resuming turns each ending into a loop; the try covers
                        // a player that has already been released.
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                    } catch (Exception ignored) {
                    }


                    break;

                default:

                    break;
            }
        }
        /**
         * Track changes are ignored.
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        }
    }
}
