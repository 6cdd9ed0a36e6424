/*
 * Shows the videos saved in the app's folder on external storage as a three-column grid and opens
 * a chosen one in the offline player. Although it sits among the fragments, it is an activity.
 * onCreate sets a fullscreen window with no title, loads a banner, builds the folder path from the
 * app name, binds the views and then lists the folder. The list that loadVideos builds is shared
 * with the adapter. openVideo later passes the whole list to MoonOfflineVideoActivity and advances
 * the shared click counter in AdConfig, which decides when an interstitial is shown.
 */
package com.obdavio.tikfans.tiktokhearts.MoonFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonOfflineVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.adapter.DownloadListAdapter;
import com.obdavio.tikfans.tiktokhearts.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;

public class MoonDownloadFragment extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    String storagePath;
    /**
     * Only ever appended to; it is the same list the adapter shows and the one openVideo passes to
     * the player.
     */
    ArrayList<LocalVideo> videoList = new ArrayList<>();
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    DownloadListAdapter adapter;
    ImageView backButton;
    private TextView noVideoText;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.moon_downloaded_fragment);
        // initAd runs after setContentView because it looks up the banner container in the
        // inflated layout.
        initAd();
        // Gives <external root>/<app name>, the same folder that VideoItemFragment's download task
        // writes into.
        storagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        initViews();
        // initViews must run first, because loadVideos writes to noVideoText and recyclerView.
        loadVideos(storagePath);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        backButton = findViewById(R.id.ivback);
        noVideoText = findViewById(R.id.no_video);
        recyclerView = findViewById(R.id.album_recyclerview);
        // Three items per row.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAd() {
        adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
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

    /**
     * Walks the folder's direct entries only, so subfolders are not searched. Each regular file
     * becomes a LocalVideo that holds its path and name.
     */
    public void loadVideos(String storagePath) {
        File[] listFile;

        File file = new File(storagePath);
        // listFiles returns null when the folder is missing or unreadable, and that case goes to
        // the same "no video" branch as an empty folder.
        listFile = file.listFiles();

        if (listFile != null && listFile.length != 0) {
            for (File value : listFile) {
                if (value.isFile()) {
                    System.out.println(value.getName());
                    LocalVideo localVideo = new LocalVideo();
                    localVideo.setPath(value.getPath());
                    localVideo.setName(value.getName());
                    videoList.add(localVideo);
                }
                // Runs for every entry, subdirectories included, so one entry of any kind hides
                // the empty text and binds an adapter over the files collected so far.
                noVideoText.setVisibility(View.GONE);
                adapter = new DownloadListAdapter(this, videoList, this);
                recyclerView.setAdapter(adapter);
            }
        } else {
            noVideoText.setVisibility(View.VISIBLE);
            noVideoText.setText("No Video Downloaded Yet.. ");
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // adView is always created in onCreate, so it is not null here.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Each call advances AdConfig.clickCount, and when the count equals adInterval it resets to 1
     * and shows the interstitial if one is loaded. For example, with an interval of 3 and a count
     * starting at 1, the first two opens raise it to 2 and then 3, and the third open shows the
     * ad.
     */
    public void openVideo(int position) {
        if (AdConfig.adInterval == AdConfig.clickCount) {
            AdConfig.clickCount = 1;
            if (MoonSplashActivity.interstitialAd.isAdLoaded())
                MoonSplashActivity.interstitialAd.show();
        } else {
            AdConfig.clickCount++;
        }
        Intent mainIntent = new Intent(this, MoonOfflineVideoActivity.class);
        // The list travels through a static setter, and only the tapped index goes in the intent
        // under the key "path".
        MoonOfflineVideoActivity.setLocalVideos(videoList);
        mainIntent.putExtra("path", position);
        startActivity(mainIntent);
    }
}
