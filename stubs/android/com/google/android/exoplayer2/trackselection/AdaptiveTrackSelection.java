// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): selection that adapts to bandwidth. The stand-in selects nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {

    public static class Factory implements TrackSelection.Factory {

        /**
         * Ignores bandwidthMeter, which ExoPlayer's Factory uses to choose track bitrates.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }

    private AdaptiveTrackSelection() {
    }
}
