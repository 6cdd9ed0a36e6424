/*
 * Shows a full-screen vertical pager of videos with a bottom tab bar that swaps a fragment
 * container over it. Each page is a VideoItemFragment built from the shared static videoList of
 * Challenge records. loadFeed sends an asynchronous feed request; FeedResponseHandler stores the
 * body in responseJson and calls parseFeed, which turns each entry into a Challenge, appends it
 * and then either notifies or rebuilds the pager adapter. Scrolling onto the last item sets
 * loadingMore and appendMode and calls loadFeed again, so pages chain while loadingMore blocks
 * duplicate requests. Static flags share focus, stop and tab state with other screens and
 * fragments.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.SearchFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.VideoItemFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceIdStore;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceUtils;
import com.obdavio.tikfans.tiktokhearts.MoonView.VerticalViewPager;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoonMainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Read by every pager adapter at bind time and appended to by parseFeed; setVideoList and the
     * home tab replace the whole list, and adapters pick up the new list because they read the
     * field on each call.
     */
    public static ArrayList<Challenge> videoList = new ArrayList<Challenge>();
    public static ProgressBar progressBar;
    /**
     * Static so smoothScrollDelayed can reach it without an instance; it is assigned in initViews,
     * so that static call must come after onCreate has run.
     */
    private static RecyclerViewPager recyclerPager;
    /**
     * True while the search, profile or upload tab is showing; the home tab and back press clear
     * it.
     */
    public static boolean isTabOpen = false;
    public static boolean isHomeTab = true;
    /**
     * Set by onStopped only when the window had lost focus before the stop; nothing in this class
     * clears it.
     */
    public static boolean wasStopped = false;
    /**
     * When set, onWindowFocusChanged treats the next focus loss as if focus were kept, then clears
     * the flag.
     */
    public static boolean pendingFocusReset = false;
    /**
     * Set by onRestart unless the user profile screen's backPressed flag was raised first.
     */
    public static boolean restarted = false;
    public static boolean hasWindowFocus = false;
    public static boolean adLoaded = false;
    public static boolean flagS = false;
    public static boolean returnedFromSearch = false;
    /**
     * The clockwise spin started on the home icon during a home reload; parseFeed and onFailure
     * cancel it and restore the plain home drawable.
     */
    Animation loadingAnimation;
    LinearLayout homeTab, searchTab, uploadTab, profileTab;
    ImageView homeIcon, searchIcon, uploadIcon, profileIcon;
    String timestamp;

    ViewPager mainPager;
    VerticalViewPager verticalPager;
    TextView noInternetText;
    private TextView uploadText, searchText, profileText, homeText;
    private LinearLayout bottomLayout;
    private FrameLayout fragmentContainer;
    private boolean pendingLoad = false;
    /**
     * Decides whether a home tap reloads: false reloads and sets it true, true only clears it.
     * Starting false, taps go reload, no reload, reload; the other tabs set it true, so the first
     * home tap after them just switches back.
     */
    private boolean homeSpinning = false;
    private com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter pagerAdapter;
    private List<RefreshListener> refreshListeners;
    private Challenge currentVideo;
    private TextView checkInternetText;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView backButton;
    private LinearLayoutManager layoutManager;
    private String feedUrl;
    private DeviceUtils sessionHelper;
    /**
     * Raw body of the last successful response; parseFeed reads it, so it must be set before that
     * call.
     */
    private String responseJson;
    /**
     * Comes from the "path" intent extra (default 0) or setVideoList; only initViews reads it, to
     * scroll the pager there.
     */
    private int startPosition;
    private CallbackManager callbackManager;
    /**
     * True from a scroll-triggered request until parseFeed starts on a non-empty body or the
     * request fails; it stops repeated scroll events from sending duplicate requests.
     */
    private boolean loadingMore;
    /**
     * In parseFeed, true keeps the existing adapter and notifies it, false builds a new adapter;
     * only the scroll listeners set it, always to true.
     */
    private boolean appendMode;
    private Handler handler;
    boolean hasNetwork = true;

    /**
     * The label is passed as the "name" argument. The replace leaves exactly one fragment in
     * R.id.framlayout, and since nothing is added to the back stack, back does not restore the
     * previous fragment. commit is asynchronous, so the swap happens after this method returns.
     */
    private void showFragment(android.support.v4.app.Fragment fragment, String fragmentName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", fragmentName);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.framlayout, fragment);

        fragmentTransaction.commit();
    }

    /**
     * Returns true as soon as any network that getAllNetworkInfo reports is CONNECTED. A missing
     * ConnectivityManager or a null array gives false, and so does a list with no connected entry.
     */
    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] network = connectivityManager.getAllNetworkInfo();
        if (network != null) {
            for (NetworkInfo networkInfo : network) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the main thread; the scroll runs 150 ms later.
     */
    public static void smoothScrollDelayed(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MoonMainActivity.recyclerPager.smoothScrollToPosition(position);
            }
        }, 150);
    }

    /**
     * The splash screen's interstitial is shown first whenever it has loaded, on every response.
     * An empty body returns before loadingMore is cleared, so scroll-triggered loading stays
     * blocked until another path clears it.
     */
    private void parseFeed() {
        if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
            MoonSplashActivity.interstitialAd.show();
        }
        if (!responseJson.equalsIgnoreCase("")) {
            try {
                // Cleared before parsing so a JSONException partway through still lets the next
                // scroll request a page.
                loadingMore = false;
                JSONObject root = new JSONObject(responseJson);

                // A missing "aweme_list" throws straight to the catch, leaving the list, adapter
                // and spinner untouched.
                JSONArray feedArray = root.getJSONArray("aweme_list");

                // Keys read with getJSONObject or getString are required: video, author, music,
                // title, signature, uid, aweme_id and unique_id. A missing one throws, abandons
                // the rest of the page and skips the adapter update, but entries already added
                // stay in videoList.
                for (int index = 0; index < feedArray.length(); index++) {
                    // A fresh Challenge on every pass, so each list entry is its own object even
                    // though the field is reused.
                    currentVideo = new Challenge();

                    JSONObject jsonObject = feedArray.getJSONObject(index);
                    JSONObject videoObject = jsonObject.getJSONObject("video");
                    JSONObject profileObject = jsonObject.getJSONObject("author");
                    JSONObject musicObject = jsonObject.getJSONObject("music");

                    String musicName = musicObject.getString("title");
                    String fullName = profileObject.getString("signature");
                    currentVideo.setUserId(profileObject.getString("uid"));
                    currentVideo.setId(jsonObject.getString("aweme_id"));

                    // Tag extraction has its own try block, so a bad description costs only the
                    // tags, not the whole entry.
                    try {
                        if (jsonObject.has("desc")) {

                            String desc = jsonObject.getString("desc");

                            // An empty description skips setTags, leaving the Challenge's tags at
                            // whatever it starts with.
                            if (!desc.equalsIgnoreCase("") && desc.length() != 0) {

                                // Tags keep hashtags first, then mentions, each in text order:
                                // "fun #dance with @amy #fyp" yields [#dance, #fyp, @amy]. Java's
                                // \w matches only ASCII letters, digits and underscore by default,
                                // so "#café" is captured as "#caf".
                                Pattern MY_PATTERN = Pattern.compile("#\\w+");
                                Matcher mat = MY_PATTERN.matcher(desc);
                                String hashtag1[], mentions[];
                                List<String> mentionsList = new ArrayList<String>();
                                List<String> hashtags = new ArrayList<String>();
                                while (mat.find()) {
                                    System.out.println(mat.group());
                                    hashtags.add(mat.group());
                                }
                                hashtag1 = hashtags.toArray(new String[hashtags.size()]);

                                Pattern MY_PATTERN2 = Pattern.compile("@\\w+");
                                Matcher mat2 = MY_PATTERN2.matcher(desc);


                                while (mat2.find()) {
                                    System.out.println(mat2.group());
                                    mentionsList.add(mat2.group());
                                    Log.d("msg", "hashtagsetData:@@@@ " + desc + "+++++" + mat2.group());
                                }
                                mentions = mentionsList.toArray(new String[mentionsList.size()]);

                                List<String> combinedTags = new ArrayList<>();
                                Collections.addAll(combinedTags, hashtag1);
                                Collections.addAll(combinedTags, mentions);
                                Log.d("msg", "length:1234 " + mentions.length);
                                currentVideo.setTags(combinedTags.toArray(new String[combinedTags.size()]));
                            }
                        }
                    } catch (Exception e) {
                        Log.d("msg", "exception1234: " + e.getMessage());
                    }
                    // Each pass of this loop and the avatar loop sets index 0, so the result is
                    // the first url_list entry; an empty url_list leaves the value unset.
                    if (videoObject.has("cover")) {
                        JSONObject localObject = videoObject.getJSONObject("cover");
                        JSONArray localArray = localObject.getJSONArray("url_list");
                        for (int arrayIndex = 0; arrayIndex < localArray.length(); arrayIndex++) {
                            currentVideo.setCoverUrl(localArray.getString(0));
                        }
                    }
                    if (profileObject.has("avatar_medium")) {
                        JSONObject localObject = profileObject.getJSONObject("avatar_medium");
                        JSONArray localArray = localObject.getJSONArray("url_list");
                        for (int arrayIndex = 0; arrayIndex < localArray.length(); arrayIndex++) {
                            currentVideo.setAvatarUrl(localArray.getString(0));
                        }
                    }

                    if (videoObject.has("play_addr")) {
                        JSONObject localObject = videoObject.getJSONObject("play_addr");
                        JSONArray localArray = localObject.getJSONArray("url_list");
                        for (int arrayIndex = 0; arrayIndex < localArray.length(); arrayIndex++) {
                            currentVideo.setVideoUrl(localArray.getString(0));
                            Log.d("msg", "setData: " + feedArray.getString(0));
                        }
                    }

                    // Checked after play_addr and walking every index, so the last play_addr_264
                    // entry wins when that key exists. Example: play_addr [a1, a2] and
                    // play_addr_264 [b1, b2] end with b2; without play_addr_264 the URL is a1.
                    if (videoObject.has("play_addr_264")) {
                        JSONObject localObject = videoObject.getJSONObject("play_addr_264");
                        JSONArray localArray = localObject.getJSONArray("url_list");
                        for (int arrayIndex = 0; arrayIndex < localArray.length(); arrayIndex++) {
                            currentVideo.setVideoUrl(localArray.getString(arrayIndex));
                            Log.d("msg", "path: " + currentVideo.getVideoUrl());
                        }
                    }

                    // The thumbnail gets the same first cover URL as coverUrl.
                    if (videoObject.has("cover")) {
                        JSONArray coverarray = videoObject.getJSONObject("cover").getJSONArray("url_list");
                        currentVideo.setThumbnailUrl(coverarray.getString(0));
                    }

                    currentVideo.setUniqueId(profileObject.getString("unique_id"));
                    currentVideo.setMusicTitle(musicName);
                    currentVideo.setSignature(fullName);
                    if (musicObject.has("owner_nickname")) {
                        currentVideo.setOwnerNickname(musicObject.getString("owner_nickname"));
                    }

                    // Entries are appended without any duplicate check, so an item returned on two
                    // pages shows twice.
                    videoList.add(currentVideo);

                }


                // The home spinner stops only after a whole page parses; an exception above skips
                // this step.
                if (loadingAnimation != null) {
                    loadingAnimation.cancel();
                    homeIcon.setImageResource(R.drawable.ic_home);
                }

                // In append mode the existing adapter grows, because its count is
                // videoList.size(). Otherwise a new adapter replaces the old one and the pager
                // shows the current list from its first item; after a home tap that list holds
                // only the new page.
                if (appendMode) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    pagerAdapter = new com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public android.support.v4.app.Fragment getItem(int position, android.support.v4.app.Fragment.SavedState fSaveState) {
                            // Page fragments are built on demand from videoList at the requested
                            // position and are given this activity.
                            VideoItemFragment videoItemFragment = new VideoItemFragment(videoList.get(position), position);
                            videoItemFragment.setActivity(MoonMainActivity.this);
                            return videoItemFragment;
                        }

                        @Override
                        public void onDestroyItem(int position, android.support.v4.app.Fragment fragment) {
                            Log.d("msg", "setActive:444 ");
                        }

                        @Override
                        public int getItemCount() {
                            return videoList.size();
                        }
                    };
                    recyclerPager.setAdapter(pagerAdapter);
                }


                // setOnScrollListener keeps a single listener, so this replaces the identical one
                // set in initViews rather than adding a second.
                recyclerPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        final int position = layoutManager.findLastVisibleItemPosition();

                        // load the next page once the last item is reached
                        if ((layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount()) >= layoutManager.getItemCount() && position == videoList.size() - 1 && !loadingMore) {
                            // Example: with 6 items, the last visible position is 5 == size - 1
                            // and first visible 5 plus 1 child >= 6, so one request goes out and
                            // loadingMore blocks further triggers.
                            loadingMore = true;
                            appendMode = true;
                            pendingLoad = true;
                            loadFeed();
                        }
                    }
                });
                recyclerPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    }
                });
            } catch (JSONException e) {
                // Entries added before the failing one stay in videoList, but the adapter is
                // neither notified nor rebuilt for them.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                Log.d("msg", "setData: " + e.getMessage());
            }
        }
    }

    /**
     * Must run after setContentView, since every lookup is by id; startPosition must already be
     * set because the pager scrolls to it at the end. The adapter and scroll logic here match the
     * ones parseFeed installs.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        noInternetText = (TextView) findViewById(R.id.no_internet);
        mainPager = (ViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        handler = new Handler();
        refreshListeners = new ArrayList<RefreshListener>();

        sessionHelper = new DeviceUtils(this);


        // The same view is cast again to VerticalViewPager, so it must be an instance of both
        // types or the cast throws ClassCastException.
        verticalPager = (VerticalViewPager) findViewById(R.id.viewpager);

        bottomLayout = (LinearLayout) findViewById(R.id.botttom_layout);
        fragmentContainer = (FrameLayout) findViewById(R.id.framlayout);

        homeTab = (LinearLayout) findViewById(R.id.home);
        searchTab = (LinearLayout) findViewById(R.id.search);
        uploadTab = (LinearLayout) findViewById(R.id.upload);
        profileTab = (LinearLayout) findViewById(R.id.profile);

        homeIcon = (ImageView) findViewById(R.id.home1);
        searchIcon = (ImageView) findViewById(R.id.search1);
        uploadIcon = (ImageView) findViewById(R.id.upload1);
        profileIcon = (ImageView) findViewById(R.id.profile1);

        homeText = (TextView) findViewById(R.id.home_txt);
        searchText = (TextView) findViewById(R.id.searchtxt);
        uploadText = (TextView) findViewById(R.id.uploadtxt);
        profileText = (TextView) findViewById(R.id.usetxt);


        homeTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        uploadTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();


        recyclerPager = (RecyclerViewPager) findViewById(R.id.viewpager1);
        // Vertical and not reversed, so position 0 is the top page and later pages are reached by
        // swiping up.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerPager.setTriggerOffset(0.15f);
        recyclerPager.setFlingFactor(0.25f);
        recyclerPager.setLayoutManager(layoutManager);

        pagerAdapter = new com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position, android.support.v4.app.Fragment.SavedState fSaveState) {
                VideoItemFragment videoItemFragment = new VideoItemFragment(videoList.get(position), position);
                videoItemFragment.setActivity(MoonMainActivity.this);
                return videoItemFragment;
            }

            @Override
            public void onDestroyItem(int position, android.support.v4.app.Fragment fragment) {
                Log.d("msg", "setActive:444 ");
            }

            @Override
            public int getItemCount() {
                // A failure while reading the size reports zero items instead of crashing the
                // pager.
                int count = 0;
                try {
                    count = videoList.size();
                } catch (Exception e) {

                }
                return count;
            }
        };
        recyclerPager.setAdapter(pagerAdapter);
        // Jumps without animation to the page the opener asked for; the default is the first page.
        recyclerPager.scrollToPosition(startPosition);

        recyclerPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int position = layoutManager.findLastVisibleItemPosition();

                if ((layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount()) >= layoutManager.getItemCount() && position == videoList.size() - 1 && !loadingMore) {
                    loadingMore = true;
                    appendMode = true;
                    pendingLoad = true;
                    loadFeed();
                }
            }
        });
        recyclerPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });
        // The on-screen back arrow goes through onBackPressed, so it also resets the tab colours
        // and flags.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only the list swap takes effect at once, because the adapters read the field; the adapter is
     * not notified here. startPosition is read only by initViews, so it matters only when set
     * before onCreate builds the pager.
     */
    public void setVideoList(ArrayList<Challenge> arrayList, int startPos) {
        videoList = arrayList;
        startPosition = startPos;
    }

    @Override
    public void onRefresh() {
        if (isNetworkConnected(MoonMainActivity.this)) {
            checkInternetText.setVisibility(View.GONE);
        } else {
            checkInternetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * Synchronized on the activity, so concurrent callers do not iterate the list at the same
     * time; a null list is replaced with an empty one, which notifies no one.
     */
    public synchronized void notifyListeners() {
        if (refreshListeners != null) {
            for (RefreshListener listener : refreshListeners) {
                listener.refresh();
            }
        } else {
            refreshListeners = new ArrayList<RefreshListener>();
            for (RefreshListener listener : refreshListeners) {
                listener.refresh();
            }
        }
    }

    /**
     * Builds the request URL from the SIM country, the current time and the stored device id, then
     * sends an asynchronous GET whose result is handled by FeedResponseHandler. Each call uses its
     * own client and cancels nothing, so overlapping requests can each append a page.
     */
    public void loadFeed() {
        String currentTimeZone = Calendar.getInstance().getTimeZone().getID();
        if (currentTimeZone.contains("/")) {
            currentTimeZone = currentTimeZone.replace("/", "%2F");
        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is a lowercase ISO code such as "in", uppercased to "IN" for the carrier
        // region; with no SIM it is empty, which selects the first URL with fixed region values.
        String deviceCountry = telephonyManager.getSimCountryIso();
        String countryCode = deviceCountry.toUpperCase();

        // Whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
        timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // Stays 0 when the stored id is missing or fails to parse as a long, since any exception
        // from the lookup or Long.valueOf is caught.
        Long deviceID = 0L;
        try {
            deviceID = Long.valueOf(DeviceIdStore.readStoredDeviceId(this));
        } catch (Exception e) {

        }
        if (deviceCountry.equalsIgnoreCase("")) {
            feedUrl = "https://api2-t2.musical.ly/aweme/v1/feed/?type=0&max_cursor=0&min_cursor=0&count=6&volume=0.0&pull_type=0&req_from=enter_auto&ad_user_agent=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.1%3B+1201+Build%2FLMY47I%29&filter_warn=0&ad_personality_mode=1&ts=" + timestamp + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=IN&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&device_id=" + deviceID + "&sys_region=IN&app_language=en&resolution=854*480&os_version=5.1&device_brand=OPPO&language=hi";
        } else {
            feedUrl = "https://api2-t2.musical.ly/aweme/v1/feed/?type=0&max_cursor=0&min_cursor=0&count=6&volume=0.0&pull_type=0&req_from=enter_auto&ad_user_agent=Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.1%3B+1201+Build%2FLMY47I%29&filter_warn=0&ad_personality_mode=1&ts=" + timestamp + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=" + countryCode + "&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&device_id=" + deviceID + "&sys_region=US&app_language=en&resolution=854*480&os_version=5.1&device_brand=OPPO&language=en";
        }
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        // Timeout of 60000 ms, that is 60 seconds.
        client.setTimeout(60000);

        client.get(feedUrl, new FeedResponseHandler());

    }

    /**
     * Shows the fragment container over a white bar and greys the other labels; onClick sets the
     * search icon and label black before this runs.
     */
    public void setSearchActiveColors() {
        fragmentContainer.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(Color.WHITE);

        homeIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
        profileIcon.setColorFilter(getResources().getColor(R.color.dark_grey));

        homeText.setTextColor(getResources().getColor(R.color.dark_grey));
        profileText.setTextColor(getResources().getColor(R.color.dark_grey));
        uploadText.setTextColor(getResources().getColor(R.color.dark_grey));
    }

    /**
     * Used by the profile tab: it greys the home icon and the home and upload labels and leaves
     * profile black, as onClick already set it.
     */
    public void setHomeActiveColors() {
        fragmentContainer.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(Color.WHITE);

        homeIcon.setColorFilter(getResources().getColor(R.color.dark_grey));

        homeText.setTextColor(getResources().getColor(R.color.dark_grey));

        uploadText.setTextColor(getResources().getColor(R.color.dark_grey));
    }

    /**
     * Returns the bar to the feed look: container hidden, transparent bar, white icons and labels.
     * The upload icon's tint is left as it was.
     */
    public void resetTabColors() {
        fragmentContainer.setVisibility(View.GONE);
        bottomLayout.setBackgroundColor(Color.TRANSPARENT);

        homeIcon.setColorFilter(getResources().getColor(R.color.white));
        searchIcon.setColorFilter(getResources().getColor(R.color.white));
        profileIcon.setColorFilter(getResources().getColor(R.color.white));

        homeText.setTextColor(getResources().getColor(R.color.white));
        searchText.setTextColor(getResources().getColor(R.color.white));
        profileText.setTextColor(getResources().getColor(R.color.white));
        uploadText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resetTabColors();
        VideoItemFragment.profileOpened = false;
        isTabOpen = false;
        notifyListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks home as active before the branch so a reload and a plain switch both end on
            // the feed with tabs closed.
            case R.id.home:
                isHomeTab = true;
                if (homeSpinning) {
                    homeSpinning = false;
                } else {
                    homeIcon.setImageResource(R.drawable.ic_reset);

                    homeIcon.setColorFilter(Color.WHITE);
                    loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
                    homeIcon.startAnimation(loadingAnimation);

                    // The list is replaced before the request so the next page replaces the feed
                    // instead of extending it; which adapter path parseFeed takes still depends on
                    // appendMode.
                    videoList = new ArrayList<Challenge>();
                    loadFeed();
                    homeSpinning = true;
                }
                swipeRefresh.setVisibility(View.VISIBLE);

                isTabOpen = false;
                resetTabColors();
                notifyListeners();

                break;

            // Blocks a home reload on the next tap, darkens profile and greys search. The profile
            // fragment is shown only when logged in; otherwise the container appears with whatever
            // fragment it last held.
            case R.id.profile:
                isHomeTab = false;
                homeSpinning = true;

                searchIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
                searchText.setTextColor(getResources().getColor(R.color.dark_grey));

                profileIcon.setColorFilter(Color.BLACK);
                profileText.setTextColor(Color.BLACK);

                VideoItemFragment.profileOpened = false;
                isTabOpen = true;

                notifyListeners();
                if (sessionHelper.isLoggedIn()) {
                    showFragment(new MoonMyUploadFragment(), "Profile");
                }

                setHomeActiveColors();
                break;

            // Mirrors the profile case with the colours swapped, and always shows a fresh
            // SearchFragment.
            case R.id.search:
                isHomeTab = false;
                homeSpinning = true;
                profileIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
                profileText.setTextColor(getResources().getColor(R.color.dark_grey));

                searchIcon.setColorFilter(Color.BLACK);
                searchText.setTextColor(Color.BLACK);

                VideoItemFragment.profileOpened = false;
                isTabOpen = true;
                notifyListeners();
                showFragment(new SearchFragment(), "search");
                setSearchActiveColors();
                break;

            // Shows no fragment and leaves isHomeTab as it was; other tabs are greyed only when
            // home is not active.
            case R.id.upload:
                homeSpinning = true;
                if (!isHomeTab) {
                    profileIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
                    profileText.setTextColor(getResources().getColor(R.color.dark_grey));

                    searchIcon.setColorFilter(getResources().getColor(R.color.dark_grey));
                    searchText.setTextColor(getResources().getColor(R.color.dark_grey));
                }

                VideoItemFragment.profileOpened = false;
                isTabOpen = true;
                notifyListeners();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setContentView(R.layout.moon_activity_main);
        checkInternetText = (TextView) findViewById(R.id.check_internet);

        // Read before initViews, which scrolls the new pager to this index.
        startPosition = getIntent().getIntExtra("path", 0);


        initViews();

        // No feed request is sent here; the pager starts with whatever videoList already holds,
        // and the offline hint is shown only when no network is connected.
        if (isNetworkConnected(MoonMainActivity.this)) {
            hasNetwork = false;
        } else {
            checkInternetText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (MoonUserProfileActivity.backPressed) {
            MoonUserProfileActivity.backPressed = false;
        } else {
            restarted = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("msg", "onStop ");
        onStopped();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;

        if (pendingFocusReset && !hasFocus) {
            pendingFocusReset = false;
            hasWindowFocus = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called from onStop; it records a stop only when the window had already lost focus.
     */
    public void onStopped() {
        if (!hasWindowFocus) {
            wasStopped = true;
        }
    }

    /**
     * Callback the activity fires through notifyListeners whenever tabs open or close, or back is
     * pressed.
     */
    public interface RefreshListener {
        public void refresh();
    }

    /**
     * Inner class, so callbacks write straight into the activity's fields. The client delivers
     * results through the calling thread's Looper, normally the main thread, so parseFeed can
     * touch views.
     */
    public class FeedResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            // Decoded with the platform's default charset, which is UTF-8 on Android. Any
            // exception other than JSONException escaping parseFeed is swallowed, and loadingMore
            // may then stay set.
            responseJson = new String(responseBytes);
            try {
                parseFeed();
            } catch (Exception exception) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            // As after a parsed page: more can load on the next scroll, and the home spinner stops.
            loadingMore = false;
            if (loadingAnimation != null) {
                loadingAnimation.cancel();
                homeIcon.setImageResource(R.drawable.ic_home);
            }
        }
    }

}
