// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): the type of the selections passed to Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

/**
 * No length field or get method, unlike ExoPlayer's class.
 */
public final class TrackSelectionArray {
}
