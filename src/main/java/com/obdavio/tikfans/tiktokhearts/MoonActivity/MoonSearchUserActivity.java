/*
 * Shows one user's profile, fetched by the static userId that callers set through setUserId before
 * starting the activity. onCreate inflates the layout, wires the views, then calls fetchUser,
 * whose UserResponseHandler saves the reply and runs populateUser. populateUser reads the "user"
 * JSON object into counters and a VideoItem, attaches a one-page ViewPager holding
 * MoonMyUploadFragment for the user's uid, then calls updateProfileViews for the avatar, names and
 * bio. Leaving the screen resets static flags on VideoItemFragment and MoonMainActivity. The
 * follow button only toggles its own look.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import cz.msebera.android.httpclient.Header;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.VideoItemFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.NumberFormatter;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoonSearchUserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static flag set to true whenever this screen is left with back; nothing here resets it to
     * false.
     */
    public static boolean backPressed = false;

    /**
     * Static input for the next launch. It is read once in onCreate, so it must be set before the
     * activity starts; if it is null, the URL contains the text "null".
     */
    public static String userId = null;
    /**
     * Profile built by populateUser; updateProfileViews reads it, so it must be filled first.
     */
    VideoItem userInfo;
    ArrayList<VideoItem> userInfos;
    /**
     * Stays "" if the reply has no "uid", and that empty value is then passed to
     * MoonMyUploadFragment.
     */
    String userUid = "";
    private TextView bioText;
    private LinearLayout followButton;
    private TextView followButtonText;
    private ImageView backIcon;
    private TextView followingText;
    private TextView fansText;
    private TextView likesText;
    private TextView nicknameText;
    private ImageView moreButton;
    private ImageView profileImage;
    private String responseBody;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView usernameText;
    /**
     * True means the button is showing "Follow"; the first tap switches it to "Following" and sets
     * this to false.
     */
    private boolean isFollowing = true;

    public static void setUserId(String userId) {
        MoonSearchUserActivity.userId = userId;
    }

    /**
     * Parses responseBody and fills the screen. An empty body does nothing. A JSONException, e.g.
     * from a missing count key or "avatar_medium", is logged and skips the pager and profile
     * views.
     */
    private void populateUser() {
        if (!responseBody.equalsIgnoreCase("")) {
            try {
                JSONObject obj2 = new JSONObject(responseBody).getJSONObject("user");
                userInfos = new ArrayList();
                // Runs once per key in the user object and repeats the same reads each time, so
                // userInfo ends up as the VideoItem from the last pass.
                for (int k = 0; k < obj2.length(); k++) {
                    userInfo = new VideoItem();
                    // Counts arrive as strings, are parsed as doubles, then go through
                    // NumberFormatter.format for display.
                    String likes = NumberFormatter.format(Double.parseDouble(obj2.getString("total_favorited")));
                    String fans = NumberFormatter.format(Double.parseDouble(obj2.getString("follower_count")));
                    followingText.setText(NumberFormatter.format(Double.parseDouble(obj2.getString("following_count"))));
                    fansText.setText(fans);
                    likesText.setText(likes);
                    if (obj2.has("share_info")) {
                        userInfo.setShareUrl(obj2.getJSONObject("share_info").getString("share_url"));
                    }
                    if (obj2.has("uid")) {
                        userUid = obj2.getString("uid");
                    }
                    JSONObject avatar = obj2.getJSONObject("avatar_medium");
                    if (avatar.has("url_list")) {
                        JSONArray imgList = avatar.getJSONArray("url_list");
                        // Every pass reads index 0, so the avatar is always the first URL in
                        // url_list.
                        for (int p = 0; p < imgList.length(); p++) {
                            userInfo.setAvatarUrl(imgList.getString(0));
                        }
                    }
                    if (obj2.has("unique_id")) {
                        userInfo.setUniqueId(obj2.getString("unique_id"));
                    }
                    if (obj2.has("nickname")) {
                        userInfo.setNickname(obj2.getString("nickname"));
                    }
                    if (obj2.has("signature")) {
                        userInfo.setSignature(obj2.getString("signature"));
                    }
                }
                // The single fragment is added before setAdapter, so the pager sees a count of 1
                // when it attaches; this matches the one tab made in initViews.
                ProfilePagerAdapter adapter = new ProfilePagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new MoonMyUploadFragment(userUid));
                viewPager.setAdapter(adapter);
                updateProfileViews();
                // These two listeners keep the tab strip and the pager in step in both directions.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                Log.d("Constraints", "setData: " + e.getMessage());
            }
        }
    }

    /**
     * Needs moon_profile_fragment already inflated. It adds exactly one tab to match the one page
     * that populateUser adds later.
     */
    private void initViews() {
        followButtonText = (TextView) findViewById(R.id.follow_btn_txt);
        followButton = (LinearLayout) findViewById(R.id.follow_btn);
        backIcon = (ImageView) findViewById(R.id.iv_backpress);
        followingText = (TextView) findViewById(R.id.following);
        fansText = (TextView) findViewById(R.id.fans);
        likesText = (TextView) findViewById(R.id.like);
        usernameText = (TextView) findViewById(R.id.username);
        bioText = (TextView) findViewById(R.id.bio);
        nicknameText = (TextView) findViewById(R.id.txt_user);
        profileImage = (ImageView) findViewById(R.id.user_profile);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout.addTab(tabLayout.newTab());
        followButton.setOnClickListener(this);
    }

    /**
     * Uses Glide for a known avatar URL and a bundled default image otherwise; an empty signature
     * shows a placeholder bio.
     */
    private void updateProfileViews() {
        if (userInfo.getAvatarUrl() != null) {
            Glide.with(this).load(userInfo.getAvatarUrl()).into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ic_default);
        }
        nicknameText.setText(userInfo.getNickname());
        if (userInfo.getSignature().equalsIgnoreCase("")) {
            bioText.setText("- No bio -");
        } else {
            bioText.setText(userInfo.getSignature());
        }
        usernameText.setText(userInfo.getUniqueId());
    }

    /**
     * Requests the user's profile with the same headers and 60-second timeout as the challenge
     * search. No busy indicator is shown, and the screen keeps its layout defaults until the reply
     * arrives.
     */
    public void fetchUser(String id) {
        String url = "https://api2-16-h2.musical.ly/aweme/v1/user/?user_id=" + id + "&retry_type=no_retry&app_language=en&language=en&region=US&sys_region=US&carrier_region=IN&carrier_region_v2=404&build_number=9.9.0&timezone_offset=19800&timezone_name=Asia%2FCalcutta&is_my_cn=0&fp=FP_PLACEHOLDER&pass-region=1&pass-route=1&device_id=DEVICE_ID_PLACEHOLDER&ac=wifi&channel=googleplay&aid=1233&app_name=musical_ly&version_code=990&version_name=9.9.0&device_platform=android&ab_version=9.9.0&ssmix=a&device_type=1201&device_brand=OPPO&os_api=22&os_version=5.1&resolution=480*854&dpi=240&update_version_code=2019011531";
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        client.setTimeout(60000);
        client.get(url, new UserResponseHandler());
    }

    public class UserResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            MoonSearchUserActivity.this.responseBody = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + MoonSearchUserActivity.this.responseBody);
            populateUser();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            // Only the status code is logged, so a failed fetch leaves every profile field blank.
            Log.e("onFailure: ", statusCode + " <<====");
        }

    }

    /**
     * Shares a store listing link built from this app's own package name, not the viewed profile,
     * through a chooser. Any exception, such as having no app to handle the chooser, is swallowed.
     */
    public void shareProfile() {
        String packageName = getApplicationContext().getPackageName();
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + packageName + "\n\n");
            startActivity(Intent.createChooser(share, "choose one"));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from a launched activity resets the same static flags as leaving with back.
        super.onActivityResult(requestCode, resultCode, data);
        VideoItemFragment.profileOpened = false;
        MoonMainActivity.adLoaded = true;
    }

    @Override
    public void onBackPressed() {
        // These static flags belong to other screens; this screen only resets them on exit.
        VideoItemFragment.profileOpened = false;
        MoonMainActivity.adLoaded = true;
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_btn:
                // The toggle changes only the label, text color and background; no request is
                // sent.
                if (isFollowing) {
                    followButtonText.setTextColor(Color.BLACK);
                    followButtonText.setText("Following");
                    followButton.setBackground(getResources().getDrawable(R.drawable.white_drawable));
                    isFollowing = false;
                    return;
                }
                followButtonText.setTextColor(Color.WHITE);
                followButtonText.setText("Follow");
                followButton.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                isFollowing = true;
                return;
            case R.id.more:
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
                // The dialog can't be dismissed by tapping outside it, so the user must choose Yes
                // or No. Yes closes it and calls shareProfile.
                alert.setMessage("Share profile?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        shareProfile();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alert.create().show();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moon_profile_fragment);
        initViews();
        // userId must already hold the target user's id when the activity starts.
        fetchUser(userId);
    }

    /**
     * Keeps pages in the order they were added. getCount is the list size, so add pages before
     * setAdapter; adding later without notifyDataSetChanged makes ViewPager throw.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }
}
