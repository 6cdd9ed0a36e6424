// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): the type of a selected track and of the factory that makes selections.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * Has no createTrackSelection, unlike ExoPlayer's Factory.
     */
    interface Factory {
    }
}
