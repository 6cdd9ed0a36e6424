// Replacement for the AVLoadingIndicatorView library, which is not served here: an
// indeterminate progress indicator, drawn by the platform ProgressBar; show() makes it visible.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Reads no library attributes such as indicatorName or indicatorColor.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
