// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): a player that decodes nothing. It keeps the play/pause state, the position
// and the listeners it is given; release drops them.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.positionMs = 0;
    }

    /**
     * The mode is ignored here, unlike ExoPlayer, which passes it to its video renderers.
     */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public void release() {
        listeners.clear();
        playWhenReady = false;
        positionMs = 0;
    }
}
