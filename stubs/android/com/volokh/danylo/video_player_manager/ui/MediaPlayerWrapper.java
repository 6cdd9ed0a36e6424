// Stand-in for the VideoPlayerManager library (com.volokh.danylo.video_player_manager), which is
// not served here: holds the main-thread listener interface, with the four callbacks the app's
// adapters implement.
package com.volokh.danylo.video_player_manager.ui;

/**
 * Wraps no MediaPlayer, unlike the library's class of this name.
 */
public abstract class MediaPlayerWrapper {

    public interface MainThreadMediaPlayerListener {

        void onVideoCompletionMainThread();

        void onBufferingUpdateMainThread(int percent);

        void onVideoSizeChangedMainThread(int width, int height);

        void onErrorMainThread(int what, int extra);
    }
}
