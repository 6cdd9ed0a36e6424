/*
 * Shows a three-column grid of videos for the hashtag passed in the "hashtag" intent extra, loaded
 * a page at a time from a remote JSON feed. onCreate sets up the banner and views, then fetchPage
 * sends the first request with cursor "0". SearchResponseHandler hands each reply to
 * parseResponse, which turns every aweme_list entry into a VideoItem, appends the page to the
 * adapter, saves the next cursor and installs the scroll listener. Scrolling down to the last
 * loaded item calls fetchPage again with the saved cursor, and hasMore stops a second request from
 * starting while one is in flight. openVideoPlayer starts MoonUserVideoActivity at a chosen
 * position with the loaded videos.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import cz.msebera.android.httpclient.Header;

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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.adapter.VideoAdapter;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoonClickActivity extends AppCompatActivity {

    private String responseJson;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ImageView saveIcon,backButton;
    private LottieAnimationView likeIcon;
    private LinearLayout favLayout;
    private TextView tagText,favText,noDataText;
    /**
     * Paging position sent as the cursor query parameter. It starts at "0" for the first page and
     * is replaced by the "cursor" value of each reply that has one.
     */
    String cursor = "0";
    /**
     * True while the header shows the unsaved state. In this class only the fav_layout click
     * handler reads or flips it.
     */
    boolean isFavorite = true;
    /**
     * Gate for loading the next page. The scroll listener clears it before a request starts, and
     * parseResponse sets it again when the cursor is not "0" (a failed or unreadable reply sets
     * it too).
     */
    private boolean hasMore = true;
    String hashtag;
    private VideoAdapter albumAdapter;
    /**
     * Scratch values that the scroll listener refills on each downward scroll to decide whether
     * the last loaded item is on screen.
     */
    int totalItemCount, firstVisibleItem, visibleItemCount;
    /**
     * This list is given to the adapter at construction. parseResponse then swaps the field for a
     * new list on each page, so from then on it holds only the latest page.
     */
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Item being filled while parseResponse walks aweme_list; a new one is created for each entry.
     */
    private VideoItem currentVideo;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be removed before setContentView, so these window calls come before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.moon_activity_searchdata);

        // setupAds looks up banner_container, so it must run after setContentView.
        setupAds();

        // The hashtag is read before initViews, which shows it in tagText, and before fetchPage,
        // which strips it. A missing extra leaves it null, and the replace call in fetchPage would
        // then throw.
        hashtag = getIntent().getStringExtra("hashtag");

        initViews();
        fetchPage(cursor, hashtag);


    }
    private void setupAds()
    {
        // A 50-dp banner that uses the shared placement id from AdConfig.
        adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // Every callback is empty, so load errors and clicks have no effect on the screen.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onAdLoaded(Ad arg0) {
            }

            @Override
            public void onError(Ad arg0, AdError error) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }
        });
        adView.loadAd();
    }
    private void initViews()
    {
        noDataText = (TextView)findViewById(R.id.nodata);
        likeIcon = (LottieAnimationView)findViewById(R.id.icon_like);
        favText = (TextView) findViewById(R.id.fav);
        saveIcon = (ImageView)findViewById(R.id.save);
        favLayout = (LinearLayout)findViewById(R.id.fav_layout);
        backButton = (ImageView) findViewById(R.id.iv_backpress);
        tagText = (TextView) findViewById(R.id.tag);
        tagText.setText(hashtag);
        recyclerView = (RecyclerView)findViewById(R.id.album_recyclerview);
        // Three columns; the span lookup set in parseResponse decides how many of them each item
        // takes.
        gridLayoutManager = new GridLayoutManager(MoonClickActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with this empty list. parseResponse later appends each page to it
        // through addVideos.
        albumAdapter = new VideoAdapter(MoonClickActivity.this, videoList, MoonClickActivity.this,true);
        recyclerView.setAdapter(albumAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the saved icon and the "Favorite" label and clears the flag;
                // the next tap restores the save icon, removes any color filter and sets the flag
                // again. Only the header changes.
                if (isFavorite){
                    favText.setText("Favorite");
                    saveIcon.setImageResource(R.drawable.ic_saved);
                    isFavorite = false;
                }
                else {
                    saveIcon.setImageResource(R.drawable.save);
                    favText.setText("Add to Favorites");
                    saveIcon.setColorFilter(null);
                    isFavorite = true;
                }
            }
        });

    }

    public void fetchPage(String cursor, String hashtag){
        // Every '#' is removed, so "#dance" becomes "dance" before it goes into hashtag_name.
        String hash = hashtag.replace("#","");
        // count=20 asks for up to 20 videos per page, and cursor selects which page.
        String url = "https://api2-19-h2.musical.ly/aweme/v1/challenge/aweme/?hashtag_name="+hash+"&query_type=1&cursor="+cursor+"&count=20&type=5&retry_type=no_retry&mcc_mnc=&app_language=en&language=en&region=US&sys_region=US&carrier_region=IN&carrier_region_v2=&build_number=9.9.0&timezone_offset=19800&timezone_name=Asia%2FCalcutta&is_my_cn=0&pass-region=1&pass-route=1&device_id=YOUR_DEVICE_ID&ac=wifi&channel=googleplay&aid=1233&app_name=musical_ly&version_code=990&version_name=9.9.0&device_platform=android&ab_version=9.9.0&ssmix=a&device_type=1201&device_brand=OPPO&os_api=22&os_version=5.1&resolution=480*854&dpi=240&ts=1555668310";

        AsyncHttpClient client1 = new AsyncHttpClient();
        client1.addHeader("Accept-Encoding", "gzip");
        client1.addHeader("sdk-version", "1");
        client1.addHeader("X-SS-TC", "0");
        client1.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        // Timeout of 60000 ms, that is 60 seconds.
        client1.setTimeout(60000);
        // The request runs asynchronously, so this method returns at once and the reply arrives in
        // SearchResponseHandler.
        client1.get(url, new SearchResponseHandler());

        // The indicator is shown after the request is sent. It is hidden again by parseResponse or
        // by onFailure.
        likeIcon.setVisibility(View.VISIBLE);

    }

    /**
     * pos travels in the "path" extra. The adapter's full accumulated list goes through the static
     * MoonUserVideoActivity.setVideos before startActivity, while the bundle's "ARRAYLIST" carries
     * videoList, which after the first reply holds only the latest page.
     */
    public void openVideoPlayer(int pos){
        Intent intent = new Intent(MoonClickActivity.this, MoonUserVideoActivity.class);
        Bundle args = new Bundle();
        MoonUserVideoActivity.setVideos(albumAdapter.getVideos());
        args.putSerializable("ARRAYLIST",videoList);
        intent.putExtra("BUNDLE",args);
        intent.putExtra("path",pos);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the home screen's static flag, so that MoonHomeActivity.onResume rebuilds its pager
        // and tabs.
        MoonHomeActivity.needsRefresh = true;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Receives the reply to each fetchPage request. Success goes through parseResponse, and
     * failure hides the indicator and re-opens paging directly.
     */
    public class SearchResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The bytes are decoded with the platform default charset.
            responseJson = new String(responseBody);
            parseResponse();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The indicator is hidden, and paging is turned back on, so that a failed
            // scroll-triggered request is tried again on the next scroll.
            likeIcon.setVisibility(View.GONE);
            hasMore = true;
        }
    }


    /**
     * Parses one page. An empty body is ignored. A missing required key (aweme_list, video,
     * play_addr, origin_cover, music, author, avatar_medium, uid, title) throws JSONException and
     * drops the whole page, leaving the grid unchanged; the loading indicator is hidden and paging
     * is turned back on.
     */
    private void parseResponse() {
        // With an empty body nothing below runs, so the indicator stays visible and hasMore keeps
        // whatever value the scroll listener left.
        if (!responseJson.equalsIgnoreCase("")){
            try {
                JSONObject jsonObject = new JSONObject(responseJson);
                // If the reply has no "cursor", the previous value is kept and the next fetch asks
                // for the same page again.
                if (jsonObject.has("cursor")){
                    cursor = jsonObject.getString("cursor");
                }
                JSONArray awemeList;
                awemeList = jsonObject.getJSONArray("aweme_list");

                videoList = new ArrayList<VideoItem>();

                for (int j = 0; j < awemeList.length(); j++)
                {
                    currentVideo = new VideoItem();

                    JSONObject currentAwemeObject = awemeList.getJSONObject(j);

                    JSONObject videoObject = currentAwemeObject.getJSONObject("video");

                    JSONObject playAddrObject = videoObject.getJSONObject("play_addr");

                    JSONArray url_list = playAddrObject.getJSONArray("url_list");
                    // share_url is optional; without it the item simply has no share link.
                    if (currentAwemeObject.has("share_url")) {
                        String shareUrl = currentAwemeObject.getString("share_url");
                        currentVideo.setShareUrl(shareUrl);
                    }
                    if (videoObject.has("play_addr") && playAddrObject.has("url_list")){
                        for (int m = 0; m < url_list.length(); m++){
                            currentVideo.setVideoUrl(url_list.getString(0));
                        }
                    }

                    JSONObject coveObject = videoObject.getJSONObject("origin_cover");
                    JSONArray urlList = coveObject.getJSONArray("url_list");
                    // setCoverUrl is called once per entry in order, so the last call passes the
                    // final URL in the list.
                    for (int n = 0; n < urlList.length(); n++) {
                        String coverImage = urlList.getString(n);
                        currentVideo.setCoverUrl(coverImage);
                    }

                    // Errors in tag extraction are swallowed here, so a bad desc leaves the tags
                    // unset but keeps the item.
                    try {
                        if (currentAwemeObject.has("desc")) {
                            String descriptionValue = currentAwemeObject.getString("desc");

                            // Hashtags come first, then mentions. For example, "nice #dance with
                            // @amy #fun" gives ["#dance", "#fun", "@amy"]. \w+ stops at the first
                            // character that is not a letter, digit or underscore.
                            if (!descriptionValue.equalsIgnoreCase("") && descriptionValue.length() != 0) {

                                Pattern MY_PATTERN = Pattern.compile("#\\w+");
                                Matcher mat = MY_PATTERN.matcher(descriptionValue);
                                List<String> hastagList = new ArrayList<String>();
                                while (mat.find()) {
                                    System.out.println(mat.group());
                                    hastagList.add(mat.group());
                                }
                                String[] hastagArray = hastagList.toArray(new String[hastagList.size()]);

                                Pattern MY_PATTERN2 = Pattern.compile("@\\w+");
                                Matcher mat2 = MY_PATTERN2.matcher(descriptionValue);
                                List<String> atList = new ArrayList<String>();
                                while (mat2.find()) {
                                    System.out.println(mat2.group());
                                    atList.add(mat2.group());
                                }
                                String[] atArray = atList.toArray(new String[atList.size()]);

                                List<String> finalString = new ArrayList<>();

                                Collections.addAll(finalString, hastagArray);
                                Collections.addAll(finalString, atArray);

                                String[] ar = finalString.toArray(new String[finalString.size()]);

                                currentVideo.setTags(ar);

                            }
                        }
                    }catch (Exception e){
                    }

                    // music and its title are required; if either is missing, JSONException drops
                    // the whole page.
                    JSONObject musicObject = currentAwemeObject.getJSONObject("music");
                    String songTitle = musicObject.getString("title");
                    currentVideo.setMusicTitle(songTitle);


                    JSONObject authorObject = currentAwemeObject.getJSONObject("author");

                    String uId = authorObject.getString("uid");

                    currentVideo.setUserId(uId);

                    JSONObject aavtarMediumObject = authorObject.getJSONObject("avatar_medium");
                    JSONArray avtarUrlList = aavtarMediumObject.getJSONArray("url_list");

                    // As with the cover, each avatar URL is passed in turn, ending with the last
                    // one.
                    for (int q = 0; q < avtarUrlList.length(); q++) {
                        String singerImage = avtarUrlList.getString(q);
                        currentVideo.setAvatarUrl(singerImage);
                    }
                    videoList.add(currentVideo);
                }

                // The no-data text reflects only this page: a reply with zero items shows it even
                // when earlier pages already filled the grid.
                if (videoList.size() == 0){
                    noDataText.setVisibility(View.VISIBLE);
                }else{
                    noDataText.setVisibility(View.GONE);
                }
                likeIcon.setVisibility(View.GONE);
                // A cursor of "0" turns paging off. Any other value turns it on, including a
                // value kept from an earlier page when the response has no "cursor".
                hasMore = !cursor.equalsIgnoreCase("0");

                albumAdapter.addVideos(videoList);

                // View type 1 fills one of the three columns, and type 2 spans the full row of
                // three.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch(albumAdapter.getItemViewType(position)){
                            case 1: return 1;
                            case 2: return 3;
                            default: return -1;
                        }
                    }
                });

                // The listener is only installed once a page has parsed, so paging cannot start
                // before the first reply.
                setupScrollPaging();

            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                likeIcon.setVisibility(View.GONE);
                hasMore = true;
            }
        }
    }

    private void setupScrollPaging() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                // Only downward scrolls (dy > 0) can trigger the next page.
                if (dy > 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                    if (hasMore) {
                        // Example: 6 children on screen, first visible position 14, and 20 loaded
                        // items give 6 + 14 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            // Cleared before the request so that further scroll events cannot send
                            // the same cursor again before the reply arrives.
                            hasMore = false;
                            fetchPage(cursor, hashtag);
                        }
                    }
                }
            }
        });
    }
}
