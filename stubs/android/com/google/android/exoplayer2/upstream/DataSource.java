// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): the type of the sources media bytes are read from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * No createDataSource, unlike ExoPlayer's Factory.
     */
    interface Factory {
    }
}
