/*
 * Runs a hashtag/challenge search screen. onCreate sets a full-screen layout, wires the views in
 * initViews, loads a banner ad and may show an interstitial held by MoonSplashActivity. Pressing
 * the keyboard's search action calls requestSearch, which builds a query URL from the keyword, SIM
 * country and stored device id and sends it asynchronously. SearchResponseHandler stores the raw
 * reply in responseBody, and populateChallenges parses it into Challenge objects for a
 * RecyclerView. The Lottie icon acts as a busy indicator: requestSearch shows it, and the parser
 * or the failure callback hides it.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceIdStore;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.adapter.CategoryAdapter;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoonSearchActivity extends AppCompatActivity {

    private AdView bannerAd;
    private CategoryAdapter challengeAdapter;
    private Challenge currentChallenge;
    private LottieAnimationView likeIcon;
    private RecyclerView listView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView backButton;
    /**
     * Raw reply text from the last successful search; written by SearchResponseHandler.onSuccess
     * just before populateChallenges reads it.
     */
    private String responseBody;
    private EditText searchEditText;
    private String timestamp;
    /**
     * Starts empty so the adapter built in initViews has a list to show before any search;
     * populateChallenges replaces it with a fresh list on each successful parse.
     */
    private ArrayList<Challenge> challenges = new ArrayList<>();

    /**
     * Turns responseBody into Challenge items. An empty body does nothing, which leaves the busy
     * icon visible. Any JSON error, such as a missing "challenge_list" or "cid", lands in the
     * catch, which only hides the icon, so the earlier list stays on screen.
     */
    private void populateChallenges() {
        if (!responseBody.equalsIgnoreCase("")) {
            try {
                JSONObject data = new JSONObject(responseBody);
                JSONArray array = data.getJSONArray("challenge_list");
                // A new list is built, not the old one cleared, so the adapter built in initViews
                // keeps its own reference and is replaced below.
                challenges = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    currentChallenge = new Challenge();
                    JSONObject obj2 = array.getJSONObject(i).getJSONObject("challenge_info");
                    // Each pass of this loop reads the same "cid" key, so the id ends up as that
                    // one value; an entry without "cid" throws JSONException and aborts the whole
                    // parse.
                    for (int j = 0; j < obj2.length(); j++) {
                        currentChallenge.setId(obj2.getString("cid"));
                    }
                    for (int j = 0; j < obj2.length(); j++) {
                        // The name is optional: entries without "cha_name" keep whatever default
                        // Challenge has.
                        if (obj2.has("cha_name")) {
                            currentChallenge.setChallengeName(obj2.getString("cha_name"));
                        }
                    }
                    challenges.add(currentChallenge);
                }
                likeIcon.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A fresh adapter is built over the new list with the three-argument constructor,
                // unlike the four-argument one (with true) used in initViews.
                challengeAdapter = new CategoryAdapter(MoonSearchActivity.this, challenges, this);
                listView.setAdapter(challengeAdapter);
                challengeAdapter.notifyDataSetChanged();
                // The keyboard is hidden only when at least one challenge was found, so an empty
                // result leaves it open for another try.
                if (!(challenges == null || challenges.size() == 0)) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), 0);
                }
                searchEditText.clearFocus();
            } catch (JSONException e) {
                likeIcon.setVisibility(View.GONE);
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Creates a 50dp banner for AdConfig.bannerPlacementId, adds it to the banner_container layout
     * and starts loading. The listener ignores every event, so a failed load just leaves the
     * container empty. onDestroy relies on this having run, since it calls bannerAd.destroy()
     * without a null check.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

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
        bannerAd.loadAd();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated
     * moon_activity_search layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        likeIcon = (LottieAnimationView) findViewById(R.id.icon_like);
        listView = (RecyclerView) findViewById(R.id.listview);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        searchEditText = (EditText) findViewById(R.id.editTextSearch);
        challengeAdapter = new CategoryAdapter(MoonSearchActivity.this, challenges, this, true);
        listView.setAdapter(challengeAdapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable edt) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a request. Returning false for other actions
                // lets the system handle them as usual.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                requestSearch(searchEditText.getText().toString());
                ((InputMethodManager) MoonSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), 0);
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the busy icon and sends the search. The SIM country code picks the URL variant: an
     * empty code uses the fixed carrier_region value, and otherwise the code is uppercased into
     * carrier_region, e.g. "us" becomes "US".
     */
    public void requestSearch(String keyword) {
        String countryCode = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        String key = countryCode.toUpperCase();
        // Whole seconds since the epoch, e.g. 12345678 ms becomes "12345".
        timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        Long device_id = Long.valueOf(0);
        try {
            // Falls back to 0 when the stored id is missing or cannot be parsed as a long, since
            // any exception is swallowed.
            device_id = Long.valueOf(DeviceIdStore.readStoredDeviceId(this));
        } catch (Exception e) {
        }
        String url = countryCode.equalsIgnoreCase("") ? "https://api2-16-h2.musical.ly/aweme/v1/challenge/search/?cursor=0&keyword=" + keyword + "&count=20&hot_search=0&is_pull_refresh=0&search_source=challenge&ts=" + timestamp + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=IN&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&timezone_offset=19800&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&update_version_code=2019011531&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&account_region=IN" + "&device_id=" + device_id + "&sys_region=US&app_language=en&resolution=480*854&os_version=5.1&device_brand=OPPO&language=en&aid=1233" : "https://api2-16-h2.musical.ly/aweme/v1/challenge/search/?cursor=0&keyword=" + keyword + "&count=20&hot_search=0&is_pull_refresh=0&search_source=challenge&ts=" + timestamp + "&js_sdk_version=&app_type=normal&os_api=22&device_type=1201&ssmix=a&manifest_version_code=2019011531&dpi=240&carrier_region=" + key + "&region=US&carrier_region_v2=404&app_name=musical_ly&version_name=9.9.0&ab_version=9.9.0&timezone_offset=19800&pass-route=1&pass-region=1&is_my_cn=0&ac=wifi&update_version_code=2019011531&channel=googleplay&device_platform=android&build_number=9.9.0&version_code=990&timezone_name=Asia%2FCalcutta&account_region=IN" + "&device_id=" + device_id + "&sys_region=US&app_language=en&resolution=480*854&os_version=5.1&device_brand=OPPO&language=en&aid=1233";
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        // 60-second timeout; when it expires, onFailure hides the busy icon.
        client.setTimeout(60000);
        client.get(url, new SearchResponseHandler());
        likeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Response callbacks for requestSearch. Both paths end with the busy icon hidden unless the
     * success body is empty.
     */
    public class SearchResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Bytes are decoded with the platform default charset before parsing.
            MoonSearchActivity.this.responseBody = new String(responseBody);
            populateChallenges();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            likeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opens MoonSearchdataActivity for one challenge, passing its id and hashtag under the "id"
     * and "hashtag" extras.
     */
    public void openSearchData(String id, String hashtag) {
        Intent intent = new Intent(this, MoonSearchdataActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("hashtag", hashtag);
        startActivity(intent);
    }


    public void search(String hashtag) {
        requestSearch(hashtag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.moon_activity_search);
        initViews();
        loadBannerAd();
        // Uses a static interstitial owned by MoonSplashActivity and shows it only if it has
        // already finished loading.
        if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
            MoonSplashActivity.interstitialAd.show();
        }
    }
}
