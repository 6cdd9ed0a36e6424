// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): the default data sources for a user agent. The stand-in reads nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Ignores both arguments, which ExoPlayer's factory hands to the data sources it makes.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
