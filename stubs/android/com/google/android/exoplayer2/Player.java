// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): a player and the events the app listens to. The stand-in decodes nothing, so
// it raises no events.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    interface EventListener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
    }

    abstract class DefaultEventListener implements EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);
}
