/*
 * Shows a three-column grid of videos in one of two modes, chosen by whether userId is set. With
 * no userId, it reads the saved-video list as JSON through DeviceUtils and Gson and shows it with
 * a DownloadListAdapter. With a userId, loadVideos requests a page of that user's posts,
 * FeedResponseHandler stores the body in responseJson, and setData parses it into VideoItems for
 * videoAdapter. After each parse, a scroll listener watches for the bottom and requests the next
 * page with the stored maxCursor while canLoadMore allows it. openUserVideo and openOfflineVideo
 * hand the current list to the player activities through static setters and start them at a
 * position.
 */
package com.obdavio.tikfans.tiktokhearts.MoonFragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdavio.tikfans.tiktokhearts.R;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonOfflineVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceUtils;
import com.obdavio.tikfans.tiktokhearts.adapter.DownloadListAdapter;
import com.obdavio.tikfans.tiktokhearts.adapter.SearchResultAdapter;
import com.obdavio.tikfans.tiktokhearts.model.CachedVideo;
import com.obdavio.tikfans.tiktokhearts.model.VideoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoonMyUploadFragment extends android.support.v4.app.Fragment {
    private NestedScrollView scrollView;
    private TextView noVideoText;
    private LottieAnimationView loadingIcon;
    /**
     * Filled by loadVideoList from the stored JSON and left unchanged when the stored string is
     * empty.
     */
    private ArrayList<CachedVideo> items = new ArrayList<>();
    private DownloadListAdapter adapter;
    private RecyclerView recyclerView;
    private SearchResultAdapter videoAdapter;
    private String responseJson;

    /**
     * setData points this at a new list holding only the latest page; the scroll listener then
     * removes from and appends to that list.
     */
    private ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    private VideoItem currentVideo;
    /**
     * Uses the NestedScrollView's offset to detect the bottom, then replaces the last grid entry
     * with a view-type-2 item before requesting the next page.
     */
    private void addScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the last child's height minus
                    // the view's height; for example, with a 3000 px child in an 800 px view that
                    // is 2200. scrollY > oldScrollY ignores upward scrolls.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // Only one page request can be pending at a time. The flag is cleared here
                        // and set again in setData, when the response's max_cursor is not "0", or
                        // when the request fails.
                        if (canLoadMore) {
                            // For example, 6 visible items starting at position 15 of 21 gives 21
                            // >= 21, so the last item is on screen.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                canLoadMore = false;

                                // The last entry is removed and a new VideoItem of view type 2 is
                                // appended; the span lookup in setData gives that type all three
                                // columns.
                                videos.remove(videos.size() - 1);
                                adapter.notifyItemRemoved(videos.size());


                                currentVideo = new VideoItem();
                                currentVideo.setViewType(2);
                                videos.add(currentVideo);
                                adapter.notifyItemInserted(videos.size() - 1);
                                // Null in saved-video mode, where there is no feed to page
                                // through.
                                if (userId != null) {
                                    loadVideos(userId, maxCursor);
                                }
                            }
                        }
                    }
                }
            }

        });

    }

    /**
     * Parses responseJson, stores the paging cursor and appends the parsed page to videoAdapter.
     * If a required key such as video, play_addr, origin_cover, music or author is missing, the
     * JSONException is caught below. The whole page is then dropped, the loading icon is hidden,
     * and neither the span lookup nor the scroll listener is installed.
     */
    private void setData() {
        // An empty body is skipped entirely: no cursor change, no listener, and the loading icon
        // keeps its state.
        if (!responseJson.equalsIgnoreCase("")) {
            try {
                JSONObject object = new JSONObject(responseJson);
                if(object.has("max_cursor")){
                    // Kept as a string and sent back unchanged as max_cursor by the next
                    // loadVideos call.
                    maxCursor = object.getString("max_cursor");
                }
                if(object.has("has_more")){
                    hasMore = object.getString("has_more");
                }
                if (object.has("aweme_list")) {
                    JSONArray array = object.getJSONArray("aweme_list");
                    // A new list per page, so videoAdapter.addVideos receives only this page's
                    // items.
                    videos = new ArrayList<>();
                    // With an empty aweme_list, canLoadMore and the loading icon are not touched,
                    // but the span lookup and scroll listener are still installed.
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            currentVideo = new VideoItem();
                            JSONObject object1 = array.getJSONObject(i);
                            JSONObject video = object1.getJSONObject("video");
                            JSONObject playAddr = video.getJSONObject("play_addr");
                            JSONArray urlList = playAddr.getJSONArray("url_list");
                            if(object1.has("share_url")){
                                currentVideo.setShareUrl(object1.getString("share_url"));
                            }
                            if (video.has("play_addr") && playAddr.has("url_list")) {
                                // The loop runs only for a non-empty list, and every pass stores
                                // entry 0, so the video URL is the first listed one.
                                for (int j = 0; j < urlList.length(); j++) {
                                    currentVideo.setVideoUrl(urlList.getString(0));
                                }
                            }
                            JSONObject origin_cover = video.getJSONObject("origin_cover");
                            JSONArray cover = origin_cover.getJSONArray("url_list");
                            // The cover URL is the first entry of origin_cover's url_list, set the
                            // same way as the video URL.
                            for (int k = 0; k < cover.length(); k++) {
                                currentVideo.setCoverUrl(cover.getString(0));
                            }
                            // Any failure while extracting tags only leaves this video's tags
                            // unset; the video itself is still added.
                            try {
                                if (object1.has("desc")) {
                                    String description = object1.getString("desc");
                                    if (!description.equalsIgnoreCase("") && description.length() != 0) {
                                        String[] hashtags;
                                        String[] mentions;
                                        // \w stops at punctuation and spaces. For "fun #dance with
                                        // @amy #dance", the tags become [#dance, #dance, @amy]:
                                        // hashtags first, then mentions, with duplicates kept.
                                        Pattern MY_PATTERN = Pattern.compile("#\\w+");
                                        Matcher mat = MY_PATTERN.matcher(description);
                                        List<String> strs = new ArrayList<String>();
                                        while (mat.find()) {
                                            System.out.println(mat.group());
                                            strs.add(mat.group());
                                        }
                                        hashtags = strs.toArray(new String[strs.size()]);

                                        Pattern MENTION_PATTERN = Pattern.compile("@\\w+");
                                        Matcher mentionMatcher = MENTION_PATTERN.matcher(description);
                                        List<String> combinedStrings = new ArrayList<String>();
                                        while (mentionMatcher.find()) {
                                            System.out.println(mentionMatcher.group());
                                            combinedStrings.add(mentionMatcher.group());

                                        }
                                        mentions = combinedStrings.toArray(new String[combinedStrings.size()]);
                                        List<String> uniqueStrings = new ArrayList<String>();
                                        Collections.addAll(uniqueStrings, hashtags);
                                        Collections.addAll(uniqueStrings, mentions);

                                        currentVideo.setTags(uniqueStrings.toArray(new String[uniqueStrings.size()]));
                                    }

                                }
                            } catch (Exception e) {
                            }
                            // music.title and author.avatar_medium.url_list are required; if one
                            // is missing, JSONException drops the whole page.
                            JSONObject music = object1.getJSONObject("music");
                            String title = music.getString("title");
                            currentVideo.setMusicTitle(title);
                            JSONObject author = object1.getJSONObject("author");
                            JSONObject avatarMedium = author.getJSONObject("avatar_medium");
                            JSONArray url_list = avatarMedium.getJSONArray("url_list");
                            for (int k = 0; k < url_list.length(); k++) {
                                // The avatar is the first URL in the list, chosen as for the
                                // cover.
                                currentVideo.setAvatarUrl(url_list.getString(0));
                            }
                            videos.add(currentVideo);
                        }
                        // A cursor of "0" means there is no further page, so scrolling requests
                        // nothing more.
                        canLoadMore = !maxCursor.equalsIgnoreCase("0");
                        videoAdapter.addVideos(videos);
                        // The loading icon is hidden here only after a non-empty page is parsed.
                        loadingIcon.setVisibility(View.GONE);
                    }
                }
                // On the three-column grid, view type 1 fills one cell and view type 2 fills a
                // whole row.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        switch (videoAdapter.getItemViewType(position)) {
                            case 1:
                                return 1;

                            case 2:
                                return 3;

                            default:
                                return -1;
                        }
                    }
                });
                // Runs after every successful parse; setOnScrollChangeListener replaces any
                // earlier listener, so only one is active.
                addScrollListener();
            } catch (JSONException e) {
                e.printStackTrace();
                loadingIcon.setVisibility(View.GONE);
            }
        }

    }
    private GridLayoutManager layoutManager;
    /**
     * Starting at "0" makes the first request ask for the first page.
     */
    String maxCursor = "0";
    String hasMore = "0";
    private boolean canLoadMore = true;
    /**
     * The first callback parses a successful response. The second hides the loading icon and
     * turns paging back on, so a failed page request is tried again on the next scroll.
     */
    public class FeedResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The bytes are decoded with the platform default charset before parsing.
            responseJson = new String(responseBody);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingIcon.setVisibility(View.GONE);
            canLoadMore = true;
        }
    }

    /**
     * Builds the saved-video adapter in both modes, but attaches it only when userId is null.
     */
    private void initViews(View v){
        scrollView = v.findViewById(R.id.nestedScrollView);
        noVideoText = v.findViewById(R.id.no_video);
        loadingIcon = v.findViewById(R.id.icon_like);
        recyclerView = v.findViewById(R.id.album_recyclerview);
        layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        // loadVideoList runs here, so items is already filled when its size is checked below.
        adapter = new DownloadListAdapter(getActivity(), this,loadVideoList(),true);
        if(userId == null){
            if(items.size() ==0){
                noVideoText.setVisibility(View.VISIBLE);
            }else {
                noVideoText.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(adapter);
        }else{
            // In user mode the first page request starts right away, and the loading icon is shown
            // once the request is queued.
            videoAdapter = new SearchResultAdapter(getActivity(),videos,this);
            recyclerView.setAdapter(videoAdapter);
            loadVideos(userId,maxCursor);
        }

    }
    /**
     * Set by the one-argument constructor, which also keeps it in the arguments. When the system
     * recreates the fragment it uses the no-argument constructor, and onCreateView reads userId
     * back from the arguments. With none, userId is null and the fragment is in saved-video mode.
     */
    String userId;
    public MoonMyUploadFragment(){

    }

    public MoonMyUploadFragment(String uId){
        userId = uId;
        Bundle args = new Bundle();
        args.putString("userId", uId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores userId from the arguments set by the one-argument constructor, including after
        // the system recreates the fragment.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        View v =  inflater.inflate(R.layout.moon_myupload_fragment, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the request code openUserVideo uses, so returning from that activity skips this
        // refresh; results for any other request code refresh videoAdapter.
        if (requestCode != 2)
        {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * TypeToken keeps the element type CachedVideo, which a plain ArrayList class would lose to
     * erasure, so Gson builds CachedVideo objects.
     */
    Type listType = new TypeToken<ArrayList<CachedVideo>>() {
    }.getType();
    Gson gson = new Gson();
    /**
     * Each call builds a new client and a GET URL carrying the cursor, the user id and a page size
     * of 20, with a 60-second timeout. The reply arrives asynchronously in FeedResponseHandler.
     */
    public void loadVideos(String userId,String maxCursor){
        String url = "https://api2-16-h2.musical.ly/aweme/v1/aweme/post/?max_cursor="+maxCursor+"&user_id="+userId+"&count=20&retry_type=no_retry&app_language=en&language=en&region=US&sys_region=US&carrier_region=IN&carrier_region_v2=404&build_number=9.9.0&timezone_offset=19800&timezone_name=Asia%2FCalcutta&is_my_cn=0&pass-region=1&pass-route=1&device_id=8086629152608319160&ac=wifi&channel=googleplay&aid=1233&app_name=musical_ly&version_code=990&version_name=9.9.0&device_platform=android&ab_version=9.9.0&ssmix=a&device_type=1201&device_brand=OPPO&os_api=22&os_version=5.1&manifest_version_code=2019011531&resolution=480*854&dpi=240&update_version_code=2019011531";


        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.addHeader("Accept-Encoding","gzip");
        client.addHeader("sdk-version","1");
        client.addHeader("X-SS-TC", "0");
        client.addHeader("User-Agent", "com.zhiliaoapp.musically/2019011531 (Linux; U; Android 5.1; en_US; 1201; Build/LMY47I; Cronet/58.0.2991.0)");
        client.setTimeout(60000);
        client.get(url,new MoonMyUploadFragment.FeedResponseHandler());
        Log.d("ContentValues", "intializeAdData: "+url);

        // Shown after queuing the request; hidden again by setData on a non-empty page or by
        // onFailure.
        loadingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the stored string twice, once to test it and once to parse it, and returns the items
     * field itself rather than a new list.
     */
    public ArrayList<CachedVideo> loadVideoList(){
        if(!DeviceUtils.getSavedVideos(getActivity()).equals("")){
            items = gson.fromJson(DeviceUtils.getSavedVideos(getActivity()), listType);

        }
        return items;
    }


    /**
     * The list travels through a static setter, not the intent; the bundle is empty and only the
     * position is passed, under "path".
     */
    public void openUserVideo(int position){
        Intent intent = new Intent(getActivity(), com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity.class);
        Bundle bundle = new Bundle();
        MoonUserVideoActivity.setVideos(videoAdapter.getVideos());
        intent.putExtra("BUNDLE",bundle);
        intent.putExtra("path", position);
        // Request code 2 makes onActivityResult skip its refresh for this activity.
        startActivityForResult(intent,2);
        Log.d("Constraints", "onClick1: "+videoAdapter.getVideos());
    }


    /**
     * Reloads the saved list from storage before each opening, so the player gets what is
     * currently stored rather than the adapter's list.
     */
    public void openOfflineVideo(int position){
        Intent intent = new Intent(getActivity(), MoonOfflineVideoActivity.class);
        Bundle bundle = new Bundle();
        MoonOfflineVideoActivity.setCachedVideos(loadVideoList(),true);
        intent.putExtra("BUNDLE",bundle);
        intent.putExtra("path", position);
        startActivity(intent);
    }
}
