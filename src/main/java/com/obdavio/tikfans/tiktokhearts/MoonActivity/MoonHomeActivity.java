/*
 * Runs the home screen: a fullscreen layout with a banner ad, a tabbed ViewPager of feed
 * fragments, and buttons for search, download and picking a video to upload. onCreate starts the
 * rate reminder, sets up the banner and views, then compares the installed version with
 * MoonSplashActivity.appVersion and may show an update dialog that cannot be dismissed. The pager
 * adapter is attached only if a network is connected when the views are built. The static
 * needsRefresh flag (checked in onResume) and the result codes 2 and 3 (in onActivityResult) both
 * call notifyDataSetChanged and rebind the tabs; because the adapter returns POSITION_NONE, this
 * rebuilds the pages.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.CallbackManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonDownloadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonFeedFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.R;

public class MoonHomeActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    android.support.design.widget.TabLayout tabs;
    ImageView searchButton,downloadButton;
    protected LinearLayout searchLayout;
    TextView gatherText,noInternetText;
    ImageView uploadButton;
    /**
     * Set by MoonClickActivity when the user goes back. onResume checks it to decide whether to
     * rebuild the pager.
     */
    public static boolean needsRefresh;
    private CallbackManager callbackManager;
    private LinearLayout tabLayout;
    /**
     * Its checkPermission call gates the upload picker in onClick.
     */
    private com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceUtils permissionHelper;
    private LottieAnimationView loadingIcon;
    private TabPagerAdapter pagerAdapter;
    private AdView adView;
    /**
     * Returns true as soon as any reported network is in the CONNECTED state. A missing
     * ConnectivityManager or a null array gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            isNetworkAvailable = false;
        } else {
            final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isNetworkAvailable = true;
                        break;
                    }
                }
            }
        }

        return isNetworkAvailable;
    }

    private String versionName;

    private void initViews()
    {
        permissionHelper = new com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceUtils(this);
        uploadButton = (ImageView)findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        searchLayout = (LinearLayout)findViewById(R.id.search_layout);
        searchButton = (ImageView)findViewById(R.id.serachview);
        downloadButton = (ImageView) findViewById(R.id.serachview1);

        // Comparing with "true".equals means a null or any other value keeps the download button
        // in its layout default visibility.
        if ("true".equals(MoonSplashActivity.showAds))
        {
            downloadButton.setVisibility(View.VISIBLE);
        }

        gatherText = (TextView)findViewById(R.id.gether);
        noInternetText = (TextView)findViewById(R.id.no_internet);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        loadingIcon = (LottieAnimationView)findViewById(R.id.icon_like);
        loadingIcon.setVisibility(View.VISIBLE);
        tabs = (android.support.design.widget.TabLayout)findViewById(R.id.tabs);
        callbackManager = CallbackManager.Factory.create();
        // The adapter is always built, but it is attached to the pager only in the online branch
        // below. Offline, the pager has no adapter and only the no-internet text shows.
        pagerAdapter = new TabPagerAdapter(this,getSupportFragmentManager());
        if (isNetworkAvailable(MoonHomeActivity.this)) {
            loadingIcon.setVisibility(View.GONE);
            viewPager.setAdapter(pagerAdapter);
            // Calling the TabLayout to setup the tabs
            if (tabs != null) {
                tabs.setupWithViewPager(viewPager);
            }
            noInternetText.setVisibility(View.GONE);
        }
        else {
            noInternetText.setVisibility(View.VISIBLE);
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoonHomeActivity.this.isNetworkAvailable(MoonHomeActivity.this)) {
                    Intent intent1 = new Intent(MoonHomeActivity.this, MoonSearchActivity.class);
                    // Request code 3 brings the result back to onActivityResult, which then
                    // refreshes the pager and tabs.
                    startActivityForResult(intent1,3,ActivityOptions.makeCustomAnimation(MoonHomeActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom).toBundle());
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoonHomeActivity.this.isNetworkAvailable(MoonHomeActivity.this)) {
                    startActivity(new Intent(MoonHomeActivity.this,MoonDownloadFragment.class));
                }
            }
        });
    }
    private void setupAds(){
        // This reads tabLayout, so onCreate has to assign tabLayout before calling setupAds.
        tabLayout.setVisibility(View.VISIBLE);

        adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.banner_container);
        adContainer.addView(adView);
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result except code 7, including the upload picker's code 5, is forwarded to the
        // Facebook CallbackManager.
        if (requestCode != 7) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Codes 3 and 2 both call notifyDataSetChanged() on the adapter and rebind the tabs. Only code 3 checks the
        // adapter for null first.
        if (requestCode == 3) {
            if (viewPager != null) {
                if(viewPager.getAdapter() != null){
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }

            if (tabs != null) {
                tabs.setupWithViewPager(viewPager);
            }
        } else if (requestCode == 2) {
            if (viewPager != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            }

            if (tabs != null) {
                tabs.setupWithViewPager(viewPager);
            }
        }
    }
    /**
     * Builds the home pages: position 0 gives MoonFeedFragment, 1 gives MoonMyUploadFragment, and any
     * other position gives null. getCount() returns 1.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private Context context;

        /**
         * context is stored but nothing else in this adapter reads it.
         */
        public TabPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        /**
         * Returns POSITION_NONE for every object.
         */
        @Override
        public int getItemPosition(Object object) {
            // Because every page reports POSITION_NONE, ViewPager drops and recreates all
            // fragments on each notifyDataSetChanged. The refresh paths in this activity rely on
            // this to reload the feed.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null. With getCount returning 1, the pager only
            // ever asks for position 0.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new MoonFeedFragment();
                    break;
                case 1:
                    fragment = new MoonMyUploadFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload){
            if (isNetworkAvailable(MoonHomeActivity.this)){
                // If the permission check fails, nothing opens on this tap.
                if (permissionHelper.checkPermission())
                {  Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser returns with request code 5. onActivityResult only forwards that
                    // code to callbackManager, since only codes 2 and 3 trigger a refresh.
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), 5);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts the thread policy so that disk and network calls on the main thread
            // are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.moon_home_activity);

        com.rateapp.reminder.RateReminder.init(new com.rateapp.reminder.RateReminder.Config(5, 3));
        com.rateapp.reminder.RateReminder.onLaunch(this);
        com.rateapp.reminder.RateReminder.showDialogIfNeeded(this);

        // Assigned here because setupAds, on the next line, makes this layout visible.
        tabLayout = (LinearLayout)findViewById(R.id.tab_layout);
        setupAds();

        initViews();

        // If the lookup fails, versionName stays null. The comparison then throws, the exception is
        // caught below, and no update prompt appears.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try{
            // Versions are compared part by part as whole numbers, so "1.10" counts as higher than
            // "1.9". A part that is not a number throws and is caught, so no prompt appears.
            if (MoonSplashActivity.isNewerVersion(versionName, MoonSplashActivity.appVersion)){
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                // The dialog cannot be cancelled by a touch outside or by the back key, so the
                // confirm button is the only way out.
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.setTitleText("Update App!")
                        .setContentText("New Update Available Please update App!!")
                        .setConfirmText("Update Now").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        // Opens appUrl in a viewer, then closes the dialog and this activity, so
                        // the home screen is left after the user confirms.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoonSplashActivity.appUrl)));
                        d.cancel();
                        finish();
                    }
                }).show();
            }
        }catch (Exception f){
            ThrowableExtension.printStackTrace(f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (viewPager != null){
                // Refreshes only when the flag is set. Nothing in this class clears it.
                if (needsRefresh ==true)
                {
                    viewPager.getAdapter().notifyDataSetChanged();
                    if (tabs != null)
                    {
                        tabs.setupWithViewPager(viewPager);
                    }
                }
            }
        }catch (Exception f){

        }

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
