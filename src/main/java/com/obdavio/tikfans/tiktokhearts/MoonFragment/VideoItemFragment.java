/*
 * Presents one feed video as a page. The Challenge given to the constructor supplies the cover,
 * the player, the name, handle, song, avatar and hashtag row, all wired in initViews, which
 * onCreateView calls. onStop and onDestroy release the player, and it is rebuilt in onResume when
 * MoonMainActivity's static restarted flag is set, or when the profile screen returns. Download
 * and share both resolve the video URL's redirects and start an AsyncTask that saves the file in
 * the app's external folder and registers it with the media store. For share, the task then opens
 * a chooser through a FileProvider.
 */
package com.obdavio.tikfans.tiktokhearts.MoonFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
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
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonMainActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserProfileActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.HashTag;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.TagView;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class VideoItemFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Static, so every page shares it. onClick sets it when the profile opens, and
     * onActivityResult clears it.
     */
    public static boolean profileOpened = false;

    private TagView hashTagView;
    ImageView coverImage;

    LinearLayout bannerContainer;
    protected Activity attachedActivity;
    /**
     * Set only through setActivity. openHashtag builds its intent from this field, so it must be
     * set before a tag is tapped.
     */
    Activity activity;
    private com.google.android.exoplayer2.trackselection.TrackSelection.Factory bandwidthSourceFactory;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private RelativeLayout playerLayout;
    private NumberProgressBar downloadProgress;
    private LinearLayout downloadButton;
    private ImageView likeButton, shareButton;
    private ImageView profileImage;
    private TextView userNameText;
    private TextView handleText;
    private ImageView playIcon;
    private TextView songNameText;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultExtractorsFactory extractorsFactory;
    private DataSource.Factory dataSourceFactory;
    /**
     * Starts as an empty Challenge, so a page built with the no-argument constructor still has an
     * item to read.
     */
    private Challenge videoInfo = new Challenge();
    private SpinKitView loadingView;
    private boolean started = false;
    private Handler handler;
    private Runnable pendingRunnable;
    /**
     * Marks that the running download should end in a share. onPostExecute clears it so the share
     * happens once.
     */
    private boolean shareRequested = false;
    /**
     * The download task sets this after the file is written, and shareVideo and the media-scan
     * broadcast read it.
     */
    private File videoFile;
    private ProgressDialog progressDialog;
    private AdView adView;
    /**
     * Tracks whether the user left playback running. The tap handler flips it, and each player
     * rebuild sets it back to true.
     */
    private boolean isPlaying = true;
    /**
     * This page's index in the feed. When playback ends, the listener asks for index + 1.
     */
    int position = 0;

    /**
     * For the system, which recreates the fragment with the default item after the activity is
     * recreated.
     */
    public VideoItemFragment() {
    }

    /**
     * The position passed here is what the end-of-playback scroll counts from.
     */
    public VideoItemFragment(Challenge videoInfo, int position) {
        this.videoInfo = videoInfo;
        this.position = position;
    }

    /**
     * Follows 301 and 302 responses by hand and returns the last URL. It turns off automatic
     * following so the redirect status is visible, then recurses on each Location header until a
     * response is not a redirect. If the platform raises NetworkOnMainThreadException, it is
     * caught and the URL passed in is returned unchanged. Other IO errors reach the caller.
     */
    public static String resolveUrl(String url) throws IOException {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            con.connect();
            // For an error status, reading the stream throws an IOException, which propagates to
            // onClick's catch.
            con.getInputStream();

            if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                url = con.getHeaderField("Location");
                url = resolveUrl(url);
            }
        } catch (NetworkOnMainThreadException ignored) {
        }
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moon_fragment_one, container, false);
        initViews(view);
        // The banner is built only when the splash screen's flag is the string "true". Otherwise
        // adView stays null, which onDestroy checks.
        if ("true".equals(MoonSplashActivity.showAds))
            initAd();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initAd() {
        adView = new AdView(getActivity(), AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    private void initViews(View view) {
        bannerContainer = view.findViewById(R.id.banner_container);
        userNameText = view.findViewById(R.id.user_name);
        playerLayout = view.findViewById(R.id.layout);
        downloadProgress = view.findViewById(R.id.progress_bar);
        coverImage = view.findViewById(R.id.image);
        // Requests the cover at 400 by 400 pixels and caches both the source data and the resized
        // result on disk.
        Glide.with(getActivity()).load(videoInfo.getCoverUrl()).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(400, 400)).into(coverImage);
        playerView = view.findViewById(R.id.video_player_1);
        coverImage.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);

        // The rest of the setup sits in one try whose catch swallows every exception. A failure
        // partway, such as a null display name, leaves the views after it unbound.
        try {
            if (videoInfo == null)
                userNameText.setVisibility(View.GONE);
            else {
                // An empty display name hides the name line.
                if (videoInfo.getDisplayName().equalsIgnoreCase(""))
                    userNameText.setVisibility(View.GONE);
                else {
                    userNameText.setVisibility(View.VISIBLE);
                    userNameText.setText(videoInfo.getDisplayName());
                }
            }

            extractorsFactory = new DefaultExtractorsFactory();
            dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(),
                    getActivity().getString(R.string.app_name)));
            bandwidthMeter = new DefaultBandwidthMeter();
            // Built from the item's URL as stored, without going through resolveUrl.
            mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoInfo.getVideoUrl()), dataSourceFactory, extractorsFactory, null, null);
            bandwidthSourceFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(bandwidthSourceFactory);
            // The track selector made here is reused whenever onResume or onActivityResult builds
            // a new player.
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
            playerView.setPlayer(player);
            player.prepare(mediaSource);
            playerView.setResizeMode(3);
            player.setVideoScalingMode(2);
            // Playback starts as soon as the player is ready, which matches isPlaying's initial
            // true.
            player.setPlayWhenReady(true);
            player.addListener(new PlayerEventListener());
            playIcon = view.findViewById(R.id.play);
            // A tap on the page toggles playback and keeps isPlaying, the player and the play icon
            // in step. Pausing shows the icon and resuming hides it.
            playerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying) {
                        isPlaying = false;
                        player.setPlayWhenReady(false);
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        isPlaying = true;
                        playIcon.setVisibility(View.GONE);
                        player.setPlayWhenReady(true);
                    }

                }
            });

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading");

            profileImage = view.findViewById(R.id.user_profile);
            // Without an avatar URL, the bundled default image is shown.
            if (videoInfo.getAvatarUrl() != null)
                Glide.with(getActivity()).load(videoInfo.getAvatarUrl()).into(profileImage);
            else
                profileImage.setImageResource(R.drawable.ic_default);
            likeButton = view.findViewById(R.id.like);
            shareButton = view.findViewById(R.id.share);
            downloadButton = view.findViewById(R.id.download);
            // All four controls share this fragment's onClick, which branches on the view id.
            profileImage.setOnClickListener(this);
            likeButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            songNameText = view.findViewById(R.id.song_name);
            songNameText.setText(videoInfo.getSongName());
            // Marking the text as selected lets it scroll as a marquee, if the layout asks for
            // one.
            songNameText.setSelected(true);
            handleText = view.findViewById(R.id.username);
            handleText.setText("@" + videoInfo.getUserName());
            loadingView = view.findViewById(R.id.spin_kit);
            hashTagView = view.findViewById(R.id.hashtag);
            // An empty tag array hides the row. A null array throws, and the catch below swallows
            // it.
            if (videoInfo.getHashtags().length == 0) {
                hashTagView.setVisibility(View.GONE);
            } else {
                hashTagView.setVisibility(View.VISIBLE);
                hashTagView.setTags(videoInfo.getHashtags());
                hashTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(HashTag hashTag, int position) {
                        // Only tags that start with "#" open the hashtag screen, but every tag tap
                        // shows the interstitial if one is loaded.
                        if (hashTag.getText().startsWith("#")) {
                            openHashtag(hashTag.getText());
                        }
                        if (MoonSplashActivity.interstitialAd.isAdLoaded())
                            MoonSplashActivity.interstitialAd.show();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Rebuilds only when the static restarted flag is set, and reuses the stored media
            // source and track selector. Clearing the flag afterwards means the next page to
            // resume skips this step.
            if (playerView != null && MoonMainActivity.restarted) {
                playIcon.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                playerView.setPlayer(player);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                isPlaying = true;
                player.addListener(new PlayerEventListener());
                MoonMainActivity.restarted = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            started = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        // The banner exists only once the page's view was made.
        if (adView != null) {
            adView.destroy();
        }
        try {
            // By this point onStop may already have released the player. The catch also absorbs
            // the case where the player was never created.
            player.release();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Frees the player while the page is hidden. Only onResume with the restarted flag, or
            // a profile result, builds a new one.
            player.release();
        } catch (Exception ignored) {
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.attachedActivity = activity;
    }

    public void openHashtag(String hashtag) {
        // Passes the tag text, with its leading "#", under the "hashtag" extra.
        Intent mainIntent = new Intent(activity, MoonClickActivity.class);
        mainIntent.putExtra("hashtag", hashtag);
        startActivity(mainIntent);
    }

    /**
     * Shares the file from the last finished download. The FileProvider authority is the package
     * name plus ".provider" and must match a provider the app declares. The read grant lets the
     * chosen app open the content URI.
     */
    public void shareVideo() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", videoFile));
        startActivity(Intent.createChooser(shareIntent, "Select"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like:
                break;
            case R.id.download:
                // Resolves redirects on the calling thread first. The task then receives the final
                // URL and the song name, and the song name becomes the file name.
                if (videoInfo.getVideoUrl() != null) {
                    try {
                        new VideoDownloadTask().execute(resolveUrl(videoInfo.getVideoUrl()), videoInfo.getSongName());
                        if (MoonSplashActivity.interstitialAd.isAdLoaded())
                            MoonSplashActivity.interstitialAd.show();
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                break;
            case R.id.share:
                // The flag is set before the download starts so that onPostExecute opens the
                // chooser once the file exists.
                shareRequested = true;
                if (videoInfo.getVideoUrl() != null) {
                    try {
                        new VideoDownloadTask().execute(resolveUrl(videoInfo.getVideoUrl()), videoInfo.getSongName());
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                break;
            case R.id.user_profile:
                // These static flags tell other screens that a profile is open. A result for
                // request 101 clears both.
                profileOpened = true;
                MoonMainActivity.isTabOpen = true;
                Intent intent = new Intent(getActivity(), MoonUserProfileActivity.class);
                intent.putExtra("list", videoInfo);
                // The request code 101 is what onActivityResult matches on.
                startActivityForResult(intent, 101);
                if (MoonSplashActivity.interstitialAd.isAdLoaded())
                    MoonSplashActivity.interstitialAd.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 101, whatever its resultCode, rebuilds the source and player,
        // because onStop released the old player while the profile covered this page. The platform
        // delivers this call before onResume, so clearing restarted below stops onResume from
        // building a second player.
        if (requestCode == 101) {
            try {
                MoonMainActivity.isTabOpen = false;
                profileOpened = false;
                if (playerView != null) {
                    playIcon.setVisibility(View.GONE);
                    extractorsFactory = new DefaultExtractorsFactory();
                    dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(),
                            getActivity().getString(R.string.app_name)));
                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoInfo.getVideoUrl()), dataSourceFactory, extractorsFactory, null, null);
                    player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                    playerView.setPlayer(player);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                    isPlaying = true;
                    player.addListener(new PlayerEventListener());
                    MoonMainActivity.restarted = false;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Its parameters are the final URL and the song name, its progress values are percent strings,
     * and its result is a status message that onPostExecute receives.
     */
    private class VideoDownloadTask extends AsyncTask<String, String, String> {
        private String videoFileName, videoDirPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts.
            downloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The URL is opened twice: once here to read the length, and again through
                // openStream below for the body.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // A fixed marker inside the song name is swapped for an English phrase, and ".mp4"
                // is appended. For example, the song name "Song" gives "Song.mp4".
                if (params[1].contains("原聲"))
                    videoFileName = params[1].replace("原聲", "original sound") + ".mp4";
                else
                    videoFileName = params[1] + ".mp4";
                videoDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
                File dir = new File(videoDirPath);

                if (!dir.exists()) {
                    // mkdir creates only the last folder level. If it fails, opening the output
                    // stream throws, and the catch returns the error message.
                    dir.mkdir();
                }
                // Refuses a name whose canonical path leaves the folder, such as one containing
                // "../", before any file is opened.
                if (!new File(dir, videoFileName).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + videoFileName);
                }
                // Output stream
                OutputStream output = new FileOutputStream(videoDirPath + videoFileName);

                // Copies in 1 KB chunks.
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0) {
                        // Computes the percent from the bytes read so far. For example, 512000 of
                        // 1024000 gives 50. total is a long, so multiplying by 100 does not
                        // overflow on large files. Progress is skipped when the server sends no
                        // length (-1).
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

                // Assigned on the background thread. AsyncTask makes it visible to onPostExecute
                // on the main thread.
                videoFile = new File(videoDirPath + videoFileName);
                // Views may only be touched on the main thread, so the hide is posted there.
                downloadProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress.setVisibility(View.GONE);
                    }
                });
                // Set basic contents values
                ContentValues videoValues = new ContentValues(3);
                videoValues.put(MediaStore.Video.VideoColumns.TITLE, videoFileName);
                videoValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                // DATA holds the absolute path, so the media store row points at the saved file.
                videoValues.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());

                ContentResolver videoResolver = getActivity().getContentResolver();
                videoResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
                return "Downloaded at: " + videoDirPath + videoFileName;
            } catch (Exception e) {
                // Every failure, including a rejected name, ends here with a generic message.
                return "Something went wrong";
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the percent string published above back into an int for the bar.
            downloadProgress.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            // A static flag that asks the home screen to reload. It is set whether the download
            // succeeded or not.
            MoonHomeActivity.needsRefresh = true;
            downloadProgress.setVisibility(View.GONE);
            try {

                // From API 19 a scan broadcast is sent for the saved file. Older versions get a
                // MEDIA_MOUNTED broadcast for the storage root instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    // Broadcast event
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // If no file was ever saved, videoFile is null and this line throws. The catch
                    // below then only hides the bar, so the pending share does not happen.
                    mediaScanIntent.setData(Uri.fromFile(videoFile));
                    getActivity().sendBroadcast(mediaScanIntent);
                } else {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // Sharing waits until the download task has finished. The request is used up by
                // this download, so a later download does not share.
                if (shareRequested) {
                    shareRequested = false;
                    shareVideo();
                }
            } catch (Exception e) {
                downloadProgress.setVisibility(View.GONE);
            }

        }
    }

    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case 4: // playback ended
                    // Asks the main activity to scroll to the next page. For example, the page at
                    // position 2 requests position 3.
                    MoonMainActivity.smoothScrollDelayed(position + 1);
                    break;
                case 3: // ready to play
                    // A ready state hides the progress bar even while a download task is still
                    // publishing progress to it.
                    downloadProgress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        }
    }
}
