package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.adapter.SearchResultAdapter;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows one challenge's videos in a three-column grid. onCreate reads the "id" and
 * "hashtag" extras and asks for the first page with cursor "0". SearchResponseHandler stores each
 * reply and calls parseSearchData, which appends that page to the adapter, saves the next cursor
 * and decides whether paging stays on. A scroll listener then asks for later pages as the user
 * nears the end.
 */
public class MoonSearchdataActivity extends AppCompatActivity
{
    /**
     * Read from the "id" intent extra in onCreate and sent as ch_id on every page request.
     */
    String challengeId;
    private TextView tagView, noDataView, favText;
    /**
     * Read from the "hashtag" extra before initViews, which shows it with a leading "#".
     */
    String hashtag;
    /**
     * Scratch values that onScrolled rewrites on each downward scroll and uses only for the
     * end-of-list test.
     */
    int firstVisiblePosition, totalItemCount, visibleItemCount;
    private AdView bannerAdView;
    private ImageView backButton, saveIcon;
    private LottieAnimationView likeAnimation;
    private LinearLayout favLayout;
    private SearchResultAdapter albumAdapter;
    private RecyclerView albumRecyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Holds only the most recently parsed page, because parseSearchData swaps in a new list for
     * each reply. openVideo sends this list as "ARRAYLIST", so it does not carry earlier pages.
     */
    private ArrayList<VideoItem> videoList = new ArrayList();
    /**
     * Paging gate. It is cleared when a next-page request starts and set again after a parsed
     * response whose cursor is not "0", or after a failed or unreadable reply.
     */
    private boolean canLoadMore = true;
    private VideoItem currentItem;
    /**
     * Raw body of the last successful reply, written by SearchResponseHandler.onSuccess just
     * before parseSearchData reads it.
     */
    private String responseBody;
    /**
     * Starts at "0" for the first page and is replaced by the "cursor" field of each parsed reply,
     * so the next request continues from there.
     */
    String cursor = "0";
    /**
     * Display state of the favorite toggle only; true means the next tap switches to the saved
     * look.
     */
    boolean isFavorite = true;

    /**
     * Must run after setContentView and after hashtag is read, since it looks up the views and
     * writes "#" + hashtag.
     */
    private void initViews() {
        noDataView = (TextView) findViewById(R.id.nodata);
        likeAnimation = (LottieAnimationView) findViewById(R.id.icon_like);
        favText = (TextView) findViewById(R.id.fav);
        saveIcon = (ImageView) findViewById(R.id.save);
        favLayout = (LinearLayout) findViewById(R.id.fav_layout);
        backButton = (ImageView) findViewById(R.id.iv_backpress);
        tagView = (TextView) findViewById(R.id.tag);
        tagView.setText("#" + hashtag);
        albumRecyclerView = (RecyclerView) findViewById(R.id.album_recyclerview);
        // Three columns. The span lookup that parseSearchData sets later lets view type 2 fill a
        // whole row.
        layoutManager = new GridLayoutManager(this, 3);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumAdapter = new SearchResultAdapter(MoonSearchdataActivity.this, videoList, MoonSearchdataActivity.this, true);
        albumRecyclerView.setAdapter(albumAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoonSearchdataActivity.this.onBackPressed();
            }
        });
        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the label and the icon. The unsaved branch also clears any color
                // filter on the icon.
                if (isFavorite) {
                    favText.setText("Favorite");
                    saveIcon.setImageResource(R.drawable.ic_saved);
                    isFavorite = false;
                } else {
                    saveIcon.setImageResource(R.drawable.save);
                    favText.setText("Add to Favorites");
                    saveIcon.setColorFilter(null);
                    isFavorite = true;
                }
            }
        });
    }

    /**
     * Sends one GET for a page of up to 20 items (count=20). The cursor and challengeId go into
     * the query string, and the other query values and headers are fixed. The reply goes to a new
     * SearchResponseHandler. For example, onCreate calls it with cursor "0", and the scroll
     * listener calls it with whatever cursor the last parsed reply left.
     */
    public void loadPage(String challengeId, String cursor) {
        String url = "https://api2-16-h2.musical.ly/aweme/v1/challenge/aweme/?cursor=" + cursor + "&count=20&type=5&ts=1552384841&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=IN&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&timezone_offset=19800&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&update_version_code=2019011531&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&account_region=IN&device_id=DEVICE_ID_PLACEHOLDER&sys_region=US&app_language=en&resolution=480*854&os_version=5.1&device_brand=OPPO&language=en&aid=1233&ch_id=" + challengeId + "&query_type=0&retry_type=no_retry";
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        // 60000 ms, so a stalled request can take up to 60 seconds before onFailure runs.
        client.setTimeout(60000);
        client.get(url, new MoonSearchdataActivity.SearchResponseHandler());
        // Shown once the request is queued. parseSearchData or onFailure hides it again.
        likeAnimation.setVisibility(View.VISIBLE);
    }

    /**
     * Passes two lists to MoonUserVideoActivity. The adapter's full list goes through the static
     * setVideos, and the current page goes as the serialized "ARRAYLIST" inside the "BUNDLE"
     * extra. The tapped index goes as "path".
     */
    public void openVideo(int video_position) {
        Intent intent = new Intent(MoonSearchdataActivity.this, MoonUserVideoActivity.class);
        Bundle args = new Bundle();
        MoonUserVideoActivity.setVideos(albumAdapter.getVideos());
        args.putSerializable("ARRAYLIST", this.videoList);
        intent.putExtra("BUNDLE", args);
        intent.putExtra("path", video_position);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also runs when the header back button is tapped, because that listener routes here.
        MoonMainActivity.returnedFromSearch = true;
    }

    @Override
    protected void onDestroy() {
        // setupBannerAd creates this view during onCreate, so it exists here whenever onCreate got
        // past that call.
        bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.moon_activity_searchdata);
        // Needs banner_container, so it must follow setContentView.
        setupBannerAd();
        challengeId = getIntent().getStringExtra("id");
        hashtag = getIntent().getStringExtra("hashtag");
        initViews();
        loadPage(challengeId, cursor);
    }

    /**
     * Adds a new listener on every call, and parseSearchData calls this after each parsed page.
     */
    private void setupScrollListener() {
        albumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger a load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Request the next page once the end of the list is visible
                    if (canLoadMore && visibleItemCount + firstVisiblePosition >= totalItemCount) {
                        // Cleared before the request so that later scroll events do not send a
                        // second request for the same cursor.
                        canLoadMore = false;
                        loadPage(challengeId, cursor);
                    }
                }
            }
        });
    }

    /**
     * Parses one page from responseBody, and an empty body is ignored. share_url and desc are
     * optional. The play_addr, origin_cover and avatar_medium url_lists, music title and author
     * uid are required. Any JSONException drops the whole page, hides the loading animation and
     * turns paging back on.
     */
    private void parseSearchData() {
        if (!responseBody.equalsIgnoreCase("")) {
            try {
                JSONObject root_obj = new JSONObject(responseBody);
                if (root_obj.has("cursor")) {
                    cursor = root_obj.getString("cursor");
                }
                JSONArray aweme_list = root_obj.getJSONArray("aweme_list");
                // A fresh list for each page, so addVideos below receives only this page's items.
                videoList = new ArrayList();
                for (int i = 0; i < aweme_list.length(); i++) {
                    currentItem = new VideoItem();
                    JSONObject aweme = aweme_list.getJSONObject(i);
                    // video, play_addr and url_list are read before the has() checks below. If any
                    // of them is missing, a JSONException drops the whole page.
                    JSONObject video = aweme.getJSONObject("video");
                    JSONObject playAddr = video.getJSONObject("play_addr");
                    JSONArray url_list = playAddr.getJSONArray("url_list");
                    if (aweme.has("share_url")) {
                        currentItem.setShareUrl(aweme.getString("share_url"));
                    }
                    if (video.has("play_addr") && playAddr.has("url_list")) {
                        for (int j = 0; j < url_list.length(); j++) {
                            // The video URL is always the first entry of url_list.
                            currentItem.setVideoUrl(url_list.getString(0));
                        }
                    }
                    JSONArray origin_cover_url_list = video.getJSONObject("origin_cover").getJSONArray("url_list");
                    // The setter runs for every entry, so the last cover URL in the list is kept.
                    // The avatar loop below works the same way.
                    for (int j = 0; j < origin_cover_url_list.length(); j++) {
                        currentItem.setCoverUrl(origin_cover_url_list.getString(j));
                    }
                    if (aweme.has("desc")) {
                        currentItem.setDescription(aweme.getString("desc"));
                    }

                    currentItem.setMusicTitle(aweme.getJSONObject("music").getString("title"));

                    JSONObject author = aweme.getJSONObject("author");

                    currentItem.setUserId(author.getString("uid"));

                    JSONArray avatar_medium_url_list = author.getJSONObject("avatar_medium").getJSONArray("url_list");
                    for (int j = 0; j < avatar_medium_url_list.length(); j++) {
                        currentItem.setAvatarUrl(avatar_medium_url_list.getString(j));
                    }

                    videoList.add(currentItem);
                }
                // Decided from this page alone, so an empty later page also shows the no-data
                // view.
                if (videoList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                likeAnimation.setVisibility(View.GONE);
                // A cursor of "0" from the server ends paging.
                canLoadMore = !cursor.equalsIgnoreCase("0");
                albumAdapter.addVideos(videoList);
                // View type 1 takes one of the three columns and view type 2 takes all three. The
                // lookup is set again on every parsed page.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (albumAdapter.getItemViewType(position)) {
                            case 1:
                                return 1;
                            case 2:
                                return 3;
                            default:
                                return -1;
                        }
                    }
                });
                setupScrollListener();
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                likeAnimation.setVisibility(View.GONE);
                canLoadMore = true;
            }
        }
    }

    /**
     * An inner class, so it can reach the activity's fields and views. loadPage creates it on the
     * main thread, so the loopj client runs these callbacks there.
     */
    public class SearchResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset.
            MoonSearchdataActivity.this.responseBody = new String(responseBody);
            parseSearchData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The animation is hidden and paging is turned back on, so a failed page is asked
            // for again on the next scroll.
            likeAnimation.setVisibility(View.GONE);
            canLoadMore = true;
        }
    }

    /**
     * Adds a 50 dp banner using the placement id from AdConfig. All listener callbacks are empty,
     * so a failed ad load changes nothing on screen.
     */
    private void setupBannerAd() {
        this.bannerAdView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAdView);
        this.bannerAdView.setAdListener(new AdListener() {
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
        this.bannerAdView.loadAd();
    }
}
