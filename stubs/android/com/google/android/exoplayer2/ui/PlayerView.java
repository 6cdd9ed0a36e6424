// Stand-in for the ExoPlayer 2.8/2.9 API, which is not served here (only 2.14+ is, and it lacks
// these classes): the view a player is shown in. The stand-in shows no video and no
// controller.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores player, whose video and controls ExoPlayer's view renders.
     */
    public void setPlayer(Player player) {
    }

    public void setResizeMode(int resizeMode) {
    }

    public void hideController() {
    }
}
