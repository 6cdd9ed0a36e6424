/*
 * Shows a user's profile screen from a Challenge passed in the intent under "list". onCreate reads
 * it, initViews binds the views and header text, then fetchUserProfile requests the profile JSON
 * asynchronously. On success the callback stores the body in responseJson, and populateProfile
 * fills the following, fans and like counts and attaches a one-page pager holding the user's
 * upload list. The follow button only toggles its own look through isFollowing, and the more
 * button offers to share an app store link. Leaving the screen resets static flags that
 * MoonMainActivity and VideoItemFragment hold.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.VideoItemFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.NumberFormatter;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoonUserProfileActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{
    private TextView usernameView;
    private TextView nicknameView;
    private TextView bioView;
    private TextView followingCountView;
    private TextView fansCountView;
    private TextView likeCountView;
    private TextView followButtonText;
    private LinearLayout followButton;
    private ImageView avatarView;
    private ImageView backButton;
    private ImageView moreButton;
    private TabLayout tabs;
    private ViewPager pager;
    private Challenge user;
    ArrayList<VideoItem> videos;
    VideoItem currentVideo;
    private String responseJson;
    /**
     * Starts true, and onClick flips it on each follow-button tap, so true means the next tap
     * switches to the "Following" look.
     */
    private boolean isFollowing=true;
    /**
     * Static so other screens can read it; it is set only in onBackPressed and is never cleared in
     * this class.
     */
    public static boolean backPressed = false;
    private void populateProfile()
    {

        // Runs after onSuccess has set responseJson; an empty body skips all parsing, which leaves
        // the counts as laid out and the pager without an adapter.
        if(!responseJson.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(this.responseJson);
                // This local user shadows the Challenge field, which is why the fragment below is
                // built from this.user.
                JSONObject user = jsonObject.getJSONObject("user");
               videos = new ArrayList<>();
                // Runs once per key in the user object, and each pass reads the same three counts
                // and share_info, so the views end with the same text whatever the key count; an
                // empty object skips the block.
                for (int i = 0; i< user.length(); i++) {
                   currentVideo = new VideoItem();
                   // A non-numeric count makes parseDouble throw NumberFormatException, which the
                   // JSONException catch below does not handle.
                   String like= NumberFormatter.format(Double.parseDouble(user.getString("total_favorited")));

                   String fans = NumberFormatter.format(Double.parseDouble(user.getString("follower_count")));
                   String following = NumberFormatter.format(Double.parseDouble(user.getString("following_count")));

                   followingCountView.setText(following);
                   fansCountView.setText(fans);
                   likeCountView.setText(like);
                   // share_info is optional; without it, currentVideo gets no share URL.
                   if(user.has("share_info")){
                        JSONObject shareInfo= user.getJSONObject("share_info");
                        String shareUrl =shareInfo.getString("share_url");
                        currentVideo.setShareUrl(shareUrl);
                   }
                }
                // The adapter is built only after a parsed response, so a failed request leaves
                // the pager blank; it holds one page, matching the single tab added in initViews.
                ProfilePagerAdapter profilePagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
                profilePagerAdapter.addFragment(new MoonMyUploadFragment(this.user.getUserId()));
                pager.setAdapter(profilePagerAdapter);
                // These two listeners keep tab selection and pager position in step in both
                // directions.
                pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
                tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

            } catch (JSONException e) {
                // Parse errors are only logged, and the views keep whatever was set before the
                // failure.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }


    }


    /**
     * Pages are the fragments in the order they were added, and getItem's position indexes that
     * list directly.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
    /**
     * Needs the user field to be set first, because it reads the avatar URL here and bindUserInfo
     * reads the rest of the Challenge.
     */
    private void initViews()
    {
        followButtonText=(TextView) findViewById(R.id.follow_btn_txt);
        followButton=(LinearLayout) findViewById(R.id.follow_btn);
        backButton = (ImageView)findViewById(R.id.iv_backpress);
        followingCountView = (TextView) findViewById(R.id.following);
        fansCountView = (TextView) findViewById(R.id.fans);
        likeCountView = (TextView) findViewById(R.id.like);
        usernameView = (TextView) findViewById(R.id.username);
        bioView = (TextView) findViewById(R.id.bio);
        nicknameView = (TextView) findViewById(R.id.txt_user);
        avatarView = (ImageView) findViewById(R.id.user_profile);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.viewpager);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A null avatar URL falls back to the bundled default image.
        if(user.getAvatarUrl()!=null) {
            Glide.with(this).load(user.getAvatarUrl()).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_default);
        }

        // Adds one untitled tab, paired with the single page that populateProfile adds.
        tabs.addTab(tabs.newTab());
        followButton.setOnClickListener(this);
        bindUserInfo();
    }

    private void bindUserInfo()
    {
        if (user.getAvatarUrl() != null) {
            Glide.with(this).load(user.getAvatarUrl()).into(avatarView);
        }
        nicknameView.setText(user.getDisplayName());
        // An empty bio shows a placeholder instead of a blank line.
        if(user.getBio().equalsIgnoreCase(""))
            bioView.setText("- No bio -");
        else
            bioView.setText(user.getBio());
        usernameView.setText(user.getUserName());
    }

    /**
     * The request is sent asynchronously and its result goes to ProfileRequestCallback, so the
     * counts and pager update only when the request succeeds.
     */
    public void fetchUserProfile(String userId)
    {
        String url = "https://api2-16-h2.musical.ly/aweme/v1/user/?user_id="+userId+"&retry_type=no_retry&app_language=en&language=en&region=US&sys_region=US&carrier_region=IN&carrier_region_v2=404&build_number=9.9.0&timezone_offset=19800&timezone_name=Asia%2FCalcutta&is_my_cn=0&fp=TlTrLSLZLrZtFYmSLSU1LSFIJ2XM&pass-region=1&pass-route=1&device_id=YOUR_DEVICE_ID&ac=wifi&channel=googleplay&aid=1233&app_name=musical_ly&version_code=990&version_name=9.9.0&device_platform=android&ab_version=9.9.0&ssmix=a&device_type=1201&device_brand=OPPO&os_api=22&os_version=5.1&resolution=480*854&dpi=240&update_version_code=2019011531";
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("sdk-version", "1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        // 60000 ms, so a stalled request waits up to one minute before it fails.
        client.setTimeout(60000);
        client.get(url, new ProfileRequestCallback());
    }
    public class ProfileRequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset before parsing.
            responseJson = new String(responseBody);

            populateProfile();
        }
        /**
         * Failures are ignored: there is no retry or message, and the pager stays empty.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.moon_profile_fragment);
        // The profile arrives as a serialized Challenge under "list". It must be read before
        // initViews and fetchUserProfile, because both dereference it.
        user = (Challenge) getIntent().getSerializableExtra("list");
        initViews();
        fetchUserProfile(user.getUserId());
    }

    public void shareProfile() {
        // The shared text is a store link built from this app's own package name, not from the
        // profile being viewed.
        String applicationName = getApplicationContext().getPackageName();
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.app_name));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                    + applicationName + "\n\n");
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Makes the same flag resets as onBackPressed, run when an activity started from here
        // returns.
        MoonMainActivity.adLoaded = true;
        VideoItemFragment.profileOpened = false;
    }

    @Override
    public void onBackPressed() {
        MoonMainActivity.adLoaded = true;
        VideoItemFragment.profileOpened = false;
        // The flags are set before super.onBackPressed, which finishes the activity.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.follow_btn){
            // Trace: isFollowing starts true, so the first tap shows "Following" on white and
            // stores false, and the second tap restores "Follow" on btn_bg and stores true.
            if(isFollowing){
            followButtonText.setTextColor(Color.BLACK);
            followButtonText.setText("Following");
            followButton.setBackground(getResources().getDrawable(R.drawable.white_drawable));
            isFollowing=false;
        }
        else{
            followButtonText.setTextColor(Color.WHITE);
            followButtonText.setText("Follow");
            followButton.setBackground(getResources().getDrawable(R.drawable.btn_bg));
            isFollowing=true;
        }
        }
        else if(id == R.id.more) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                    this);
            // Not cancelable, so the dialog closes only through Yes or No; Yes closes it before
            // opening the share chooser.
            builder.setMessage("Share profile?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    shareProfile();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
        }
    }
}
