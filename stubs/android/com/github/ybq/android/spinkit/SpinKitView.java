// Replacement for the SpinKit library's SpinKitView, which is not served here: an
// indeterminate progress spinner, drawn by the platform ProgressBar instead of SpinKit's
// animations.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
