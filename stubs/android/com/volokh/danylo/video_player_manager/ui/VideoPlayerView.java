// Stand-in for the VideoPlayerManager library (com.volokh.danylo.video_player_manager), which is
// not served here: the video view of the app's list items. It plays nothing, so it keeps no
// listener and calls none.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends a plain View, where the library's view is a TextureView subclass.
 */
public class VideoPlayerView extends View {

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
    }
}
