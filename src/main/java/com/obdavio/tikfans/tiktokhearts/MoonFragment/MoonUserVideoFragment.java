/*
 * Shows one video item as a full-screen page: a cover image, song title, username, avatar and
 * hashtags, with the video streamed by an ExoPlayer that setupViews builds from onCreateView.
 * Tapping the page toggles playback through the shared playing flag, and when the player reports
 * state 4 the host activity is asked to scroll to the next position. The download and share
 * buttons both run DownloadTask, which writes the video to an app-named folder on external storage
 * and registers it in the media store; a share then sends that stored videoFile through a
 * FileProvider URI. The player is released in onStop and onDestroy, and onResume builds a new one
 * only when MoonUserVideoActivity's static restarted flag is set.
 */
package com.obdavio.tikfans.tiktokhearts.MoonFragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonClickActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchUserActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.HashTag;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.TagView;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MoonUserVideoFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Starts as an empty item so the no-argument constructor still leaves a non-null item for
     * onCreateView to read.
     */
    private VideoItem videoItem = new VideoItem();
    private TextView titleView, usernameView;
    private SpinKitView loadingView;
    private ImageView avatarView, likeButton, shareButton, playButton;
    private RelativeLayout container;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultExtractorsFactory extractorsFactory;

    private DataSource.Factory dataSourceFactory;

    private DefaultBandwidthMeter bandwidthMeter;

    private com.google.android.exoplayer2.trackselection.TrackSelection.Factory selectionFactory;
    private MediaSource mediaSource;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;

    private Handler handler;
    private Runnable hideRunnable;
    private LinearLayout downloadButton;
    private NumberProgressBar progressBar;
    private File videoFile;
    /**
     * Set by the share button and cleared in onPostExecute, so only the download started by a
     * share click goes on to shareVideo.
     */
    private boolean shareAfterDownload = false;
    /**
     * Mirrors whether playback was last requested; the container click listener flips it, and
     * onActivityResult resets it to true.
     */
    private boolean playing = true;



    /**
     * Captured in onAttach; DownloadTask and the share and hashtag intents use it instead of
     * getActivity().
     */
    Activity activity;
    private TagView tagView;
    /**
     * This page's index in the host's list; PlaybackListener asks the activity to scroll to
     * position + 1.
     */
    int position = 0;

    /**
     * For the system, which recreates the fragment with the default item after the activity is
     * recreated.
     */
    public MoonUserVideoFragment() {
    }

    /**
     * Stores the item and page index that onCreateView and PlaybackListener read later.
     */
    public MoonUserVideoFragment(VideoItem videoItem,  int position) {
        this.videoItem = videoItem;
        this.position = position;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.moon_fragment_one, container, false);

        loadingView = mainView.findViewById(R.id.spin_kit);

        backgroundImage = mainView.findViewById(R.id.image);



        // The cover is cached on disk in all forms and requested at 400 by 400, and stays visible
        // behind the player view.
        Glide.with(getActivity()).load(videoItem.getCoverUrl()).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(400, 400)).into(backgroundImage);

        backgroundImage.setVisibility(View.VISIBLE);

        playerView = mainView.findViewById(R.id.video_player_1);
        setupViews(mainView);
        return mainView;

    }

    ImageView backgroundImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    // Returning from a started screen hides the play overlay; onResume then plays a rebuilt player.
    // The overlay is missing when the player could not be set up.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        playing = true;
    }

    /**
     * Binds the text and buttons, then builds the player inside a try so a bad URL or player
     * failure still leaves the hashtag view set up in finally.
     */
    private void setupViews(View mainView) {
        container = mainView.findViewById(R.id.layout);
        titleView = mainView.findViewById(R.id.song_name);
        titleView.setText(videoItem.getSongName());
        titleView.setSelected(true);
        usernameView = mainView.findViewById(R.id.username);
        usernameView.setText(videoItem.getUniqueId());
        progressBar = mainView.findViewById(R.id.progress_bar);

        avatarView = mainView.findViewById(R.id.user_profile);
        // A null avatar URL, or any exception while loading one, leaves the default image in
        // place.
        try {
            if (videoItem.getAvatarUrl() != null) {
                Glide.with(getActivity()).load(videoItem.getAvatarUrl()).into(avatarView);
            }else {
                avatarView.setImageResource(R.drawable.ic_default);
            }
        }catch (Exception e){
            avatarView.setImageResource(R.drawable.ic_default);
        }
        likeButton = mainView.findViewById(R.id.like);
        shareButton = mainView.findViewById(R.id.share);
        downloadButton = mainView.findViewById(R.id.download);

        avatarView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        playerView.setVisibility(View.VISIBLE);

        extractorsFactory = new DefaultExtractorsFactory();
        // The user agent passed to the data source is built from the app name string.
        dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getActivity().getString(R.string.app_name)));
        bandwidthMeter = new DefaultBandwidthMeter();

        try{
            // The media source and track selector are built once here and reused by onResume when
            // it rebuilds a released player.
            mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoItem.getVideoUrl()), dataSourceFactory, extractorsFactory, null, null);

            // Track selection adapts to the bandwidth that bandwidthMeter measures.
            selectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(selectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

            playerView.setPlayer(player);
            player.prepare(mediaSource);
            playerView.setResizeMode(3);

            player.setVideoScalingMode(2);
            player.setPlayWhenReady(true);

            // Each player gets its own listener, so the end-of-video scroll works again after
            // onResume builds a new player.
            player.addListener(new PlaybackListener());

            // Assigned only after the player is set up, so playButton stays null if any earlier
            // step throws.
            playButton = mainView.findViewById(R.id.play);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing hides the controller and shows the play overlay; resuming hides the
                    // overlay before playback is requested again.
                    if (playing) {
                        playing = false;
                        playerView.hideController();
                        player.setPlayWhenReady(false);
                        playButton.setVisibility(View.VISIBLE);
                    } else {
                        playing = true;
                        playButton.setVisibility(View.GONE);
                        player.setPlayWhenReady(true);
                    }

                }
            });
        }catch (Exception e){
        } finally {
            // Hashtags are set up whether or not the player could be prepared
            tagView = mainView.findViewById(R.id.hashtag);
            try {
                // An empty hashtag array hides the tag view; a null array throws into the empty
                // catch, which leaves the layout's visibility unchanged.
                if (videoItem.getHashtags().length == 0) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setTags(videoItem.getHashtags());
                    tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onTagClick(HashTag hashTag, int position) {

                            // Any tag tap first shows the interstitial held statically by
                            // MoonSplashActivity, if it has finished loading.
                            if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
                                MoonSplashActivity.interstitialAd.show();
                            }
                            // Only tags whose text starts with "#" open MoonClickActivity; other
                            // taps do nothing beyond the ad.
                            if (hashTag.getText().startsWith("#")) {
                                openHashtag(hashTag.getText());
                            }

                        }
                    });
                }

            }catch (Exception e2){

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // The player is rebuilt only when the view exists and the activity has set its static
            // restarted flag, because onStop released the previous player.
            if (playerView != null && MoonUserVideoActivity.restarted) {
                playerView.setVisibility(View.VISIBLE);
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                playerView.setPlayer(player);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                player.addListener(new PlaybackListener());
                // Clearing the flag keeps later resumes from building yet another player until the
                // activity sets it again.
                MoonUserVideoActivity.restarted = false;
            }
        }catch (Exception ignored){

        }
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(hideRunnable);

        try {
            // The try absorbs the exception thrown when player is null because setup failed; the
            // player may also have been released already in onStop.
            player.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Releasing on stop frees the decoder while hidden; onResume must then rebuild, which
            // it does only after a restart is flagged.
            player.release();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download:

                try {
                    // The resolved URL and the song name become strings[0] and strings[1] in
                    // doInBackground; if resolving throws an IOException, the trace is printed and
                    // no task starts.
                    new DownloadTask().execute(VideoItemFragment.resolveUrl(videoItem.getVideoUrl()), videoItem.getSongName());

                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;

            case R.id.like:

                break;

            case R.id.share:
                // Set before the task starts so onPostExecute knows to pass the finished file to
                // shareVideo.
                shareAfterDownload = true;
                try {
                    new DownloadTask().execute(VideoItemFragment.resolveUrl(videoItem.getVideoUrl()), videoItem.getSongName());

                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

                break;
            case R.id.user_profile:
                if (videoItem.getUserId() != null) {
                    Intent intent1 = new Intent(getActivity(), MoonSearchUserActivity.class);
                    // The user id is handed over through a static setter rather than an intent
                    // extra, so it must be set before the activity starts.
                    MoonSearchUserActivity.setUserId(videoItem.getUserId());
                    // Request code 101 is not checked in onActivityResult, which hides the play
                    // overlay whatever screen returns.
                    startActivityForResult(intent1, 101);
                }
                break;
        }
    }

    /**
     * Downloads the URL in strings[0] into a file named from strings[1], reporting percentages to
     * progressBar and handing the file to shareVideo when a share is pending.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {

        private String directory, fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays as the failure message unless every step, including the media store insert,
            // completes.
            String resultMessage = "Something went wrong";
            try {
                // The first connection supplies only the content length; the bytes are read from a
                // second stream opened on the same URL.
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The song name becomes the file name, so a song named "Tune" is saved as
                // "Tune.mp4" in the app-named folder.
                fileName = strings[1] + ".mp4";
                directory = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)  + "/";
                File folder = new File(directory);
                // Only the last folder level is created; when creation fails, opening the output
                // stream throws into the catch.
                if (!folder.exists()) {
                    folder.mkdir();
                }

                File outputFile = new File(directory + fileName);
                String folderPath = folder.getCanonicalPath() + File.separator;
                // A name whose canonical path resolves outside the folder, such as one containing
                // "../", throws here, and the task ends with the failure message.
                if (!outputFile.getCanonicalPath().startsWith(folderPath)) {
                    throw new IOException("Invalid file name: " + fileName);
                }

                OutputStream output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow int arithmetic on large
                    // files. For example, 512000 of 2048000 bytes gives 25. An unknown length
                    // (-1) or 0 publishes no progress.
                    if (lengthOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();

                input.close();
                // Kept on the fragment so a later shareVideo call can find the last successful
                // download.
                videoFile = new File(directory + fileName);

                // Register the downloaded video in the media store
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Video.Media.TITLE, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

                // Registers the file with its title, mime type and absolute path so gallery apps
                // can list it.
                activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                resultMessage = "Downloaded at: " + directory + fileName;
            } catch (Exception e) {

            }
            return resultMessage;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Values arrive as the percentage strings built in doInBackground, so they parse to 0
            // through 100.
            progressBar.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            // Runs after both success and failure, asking the system to rescan the storage root
            // with the action that matches the device's API level.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                in.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(in);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            // The request is used up by this download, so a later download does not share.
            if (shareAfterDownload) {
                shareAfterDownload = false;
                shareVideo();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
    }

    /**
     * Watches the player and advances the host's pager when playback finishes.
     */
    private class PlaybackListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // When the reported state is 4, the host activity scrolls, after its delay, to the
                // page after this one.
                case 4:
                    MoonUserVideoActivity.scrollToPositionDelayed(position + 1);

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

        }
    }

    /**
     * Opens MoonClickActivity with the tag text, including its leading "#", under the "hashtag"
     * extra.
     */
    public void openHashtag(String hash) {
        Intent intent = new Intent(activity, MoonClickActivity.class);
        intent.putExtra("hashtag", hash);
        startActivity(intent);
    }

    /**
     * Does nothing until a download has set videoFile; any exception while building or starting
     * the chooser is swallowed.
     */
    public void shareVideo() {
        try {
            if (videoFile != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                // The authority is the package name plus ".provider", so a package
                // "com.example.app" needs a provider declared as "com.example.app.provider", and
                // the read-permission flag lets the receiving app open the URI.
                Uri photoURI = FileProvider.getUriForFile(activity, activity.getApplicationContext()
                        .getPackageName() + ".provider", videoFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Select"));
            }
        } catch (Exception e) {

        }
    }
}
