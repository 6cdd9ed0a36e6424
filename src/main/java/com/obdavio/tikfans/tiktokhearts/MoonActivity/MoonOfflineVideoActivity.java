/*
 * Shows a vertical, page-by-page list of videos, one MoonVideoFragment per page, taken from one of
 * two static lists that callers fill before starting this activity. setLocalVideos selects the
 * local list; setCachedVideos replaces the cached list and lets the caller set useCache. Both
 * getItem and getItemCount follow useCache, and the first page comes from the "path" extra. Static
 * focus and refresh flags are updated from window focus changes, onStart and onStop.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonVideoFragment;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.CachedVideo;
import com.obdavio.tikfans.tiktokhearts.model.LocalVideo;

import java.util.ArrayList;

public class MoonOfflineVideoActivity extends AppCompatActivity {
    /**
     * Set by onStop when the window lacks focus and cleared by onStart. It is public static, so
     * code outside this class can read it.
     */
    public static boolean shouldRefresh = false;
    private ImageView backButton;
    int startPosition;
    /**
     * Static so that callers can fill the lists before the activity exists. They persist between
     * launches until replaced.
     */
    private static ArrayList<LocalVideo> localVideos = new ArrayList<>();
    private static ArrayList<CachedVideo> cachedVideos = new ArrayList<>();
    private RecyclerViewPager recyclerViewPager;
    /**
     * A one-shot flag: the next focus loss it sees is recorded as focus instead.
     */
    public static boolean focusPending = false;
    public static boolean hasFocus = false;
    /**
     * Chooses the list: true uses cachedVideos and false uses localVideos.
     */
    public static boolean useCache = true;
    private FragmentStatePagerAdapter pagerAdapter;
    private LinearLayoutManager layoutManager;
    public static void setLocalVideos(ArrayList<LocalVideo> files) {
        // Choosing local files always switches useCache off.
        localVideos =files;
        useCache = false;
    }

    public static void setCachedVideos(ArrayList<CachedVideo> files, boolean cache) {
        cachedVideos =files;
        useCache = cache;
        new StringBuilder().append("getdata: ").append(cachedVideos.size());
    }

    private void setupPager()
    {
        backButton = (ImageView) findViewById(R.id.back);
        recyclerViewPager = (RecyclerViewPager) findViewById(R.id.viewpager1);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewPager.setTriggerOffset(0.0f);
        recyclerViewPager.setFlingFactor(0.0f);
        recyclerViewPager.setLayoutManager(layoutManager);
        recyclerViewPager.setHasFixedSize(true);
        recyclerViewPager.setLongClickable(true);

        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public void onDestroyItem(int position, Fragment existItem) {
            }

            @Override
            public Fragment getItem(int position, Fragment.SavedState curItem) {
                Fragment fragment;
                // The list is picked again for each page, so changing useCache while the pager is
                // on screen mixes sources.
                if(useCache){
                    fragment = new MoonVideoFragment(cachedVideos.get(position));
                }else {
                    fragment = new MoonVideoFragment(localVideos.get(position),true);
                }
                return fragment;
            }
            @Override
            public int getItemCount() {
                // This count must follow the same flag as getItem; otherwise a position could
                // index the wrong list.
                return useCache ? cachedVideos.size() : localVideos.size();
            }
        };
        recyclerViewPager.setAdapter(pagerAdapter);
        // Jumping to the start page has to follow setAdapter, because before that the pager has no
        // items to scroll to.
        recyclerViewPager.scrollToPosition(startPosition);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void clearPendingRefresh() {
        if (shouldRefresh) {
            shouldRefresh = false;
        }
    }
    public void markPendingRefresh() {
        // The refresh is only marked when the window had already lost focus at the time of onStop.
        if (!hasFocus) {
            shouldRefresh = true;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is a static field, so this write is shared by every instance and by outside
        // readers.
        this.hasFocus = hasFocus;
        // If focusPending is set when focus is lost, the flag is used up and focus is still
        // recorded as true.
        if (focusPending && !hasFocus) {
            focusPending = false;
            this.hasFocus = true;

        }
        super.onWindowFocusChanged(hasFocus);
    }


    protected void onStart() {
        super.onStart();
        clearPendingRefresh();
    }


    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        markPendingRefresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.moon_activity_user_video);

        final Intent intent = getIntent();

        // The "path" extra is the page to open; it defaults to 0 when missing.
        startPosition = intent.getIntExtra("path", 0);
        setupPager();
    }
}
