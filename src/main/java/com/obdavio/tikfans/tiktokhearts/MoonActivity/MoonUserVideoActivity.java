/*
 * Shows a vertical, page-by-page list of video fragments over a static list that setVideos fills,
 * opening at the index passed as the "path" extra. Each page is a new MoonUserVideoFragment built
 * from one VideoItem and its index. Static flags record lifecycle and focus state for other
 * classes. onStop marks the screen paused only when the window has no focus, onStart clears that
 * mark, and onWindowFocusChanged can turn one focus loss back into focus.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonUserVideoFragment;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import java.util.ArrayList;

public class MoonUserVideoActivity extends android.support.v7.app.AppCompatActivity {
    int startPosition;
    /**
     * Static, so the list is shared with whoever called setVideos and outlives instances; it is
     * not saved with the activity state.
     */
    private static ArrayList<VideoItem> videos;
    /**
     * Static so that scrollToPositionDelayed can reach it; it holds the pager of the most recently
     * created instance.
     */
    private static RecyclerViewPager recyclerPager;
    private LinearLayoutManager layoutManager;
    private com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter videoAdapter;
    private ImageView backButton;
    public static boolean paused = false;
    public static boolean wasUnfocused = false;
    public static boolean restarted = false;
    public static boolean hasWindowFocus = false;
    public static boolean finishedByBack = false;
    public static void setVideos(ArrayList<VideoItem> videos) {
        MoonUserVideoActivity.videos = videos;
        new StringBuilder().append("getdata: ").append(MoonUserVideoActivity.videos.size());
    }
    /**
     * The Handler binds to the calling thread's Looper and waits 150 ms before a smooth scroll;
     * initViews must have run, or recyclerPager is still null when the runnable fires.
     */
    public static void scrollToPositionDelayed(final int position){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerPager.smoothScrollToPosition(position);
            }
        }, 150);
    }
    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.back);
        recyclerPager = (RecyclerViewPager) findViewById(R.id.viewpager1);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerPager.setTriggerOffset(0.15f);
        recyclerPager.setFlingFactor(0.25f);
        recyclerPager.setLayoutManager(layoutManager);


        videoAdapter =new com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position, Fragment.SavedState viewPosition) {
                // Builds a fresh fragment for each position; the saved-state argument is not used.
                return new MoonUserVideoFragment(videos.get(position), position);
            }

            @Override
            public void onDestroyItem(int position, Fragment fragment) {

            }

            @Override
            public int getItemCount() {

                // No list was handed over (e.g. the screen was recreated in a new process): no pages.
                return videos == null ? 0 : videos.size();
            }
        };

        recyclerPager.setAdapter(videoAdapter);
        // Jumps without animation to the starting index, which is 0 when the extra is absent.
        recyclerPager.scrollToPosition(startPosition);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void resumePlayback() {
        if (paused) {
            paused = false;
        }
    }

    public void pausePlayback() {
        // Stopping while the window still reports focus does not count as a pause.
        if (!hasWindowFocus) {
            paused = true;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, which starts finishing the activity; nothing in this class clears it.
        finishedByBack = true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.moon_activity_user_video);
        startPosition = getIntent().getIntExtra("path",0);
        initViews();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks a return from the stopped state; it is never reset in this class.
        restarted = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;
        // A pending focus loss is treated as still focused once
        if (wasUnfocused && !hasFocus) {
            // Trace: with wasUnfocused true, a focus loss first stores false, then clears
            // wasUnfocused and forces hasWindowFocus back to true, so the next onStop leaves
            // paused false; a second loss then sticks.
            wasUnfocused = false;
            MoonUserVideoActivity.hasWindowFocus = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }
}
