/*
 * Turns a string array into white TextViews in this LinearLayout, one per tag. A tap on one
 * reaches the listener as a new HashTag with its index.
 */
package com.obdavio.tikfans.tiktokhearts.MoonUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a video's tags, each as its own tappable word.
 */
public class TagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(HashTag hashTag, int position);
    }

    private OnTagClickListener listener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String[] tags) {
        // Clears the previous tags so a reused view shows only the new ones. tags must not be
        // null, since its length is read.
        removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            final HashTag hashTag = new HashTag(tags[i]);
            // Final copies let each click listener capture this iteration's tag and index.
            final int position = i;
            TextView tagText = new TextView(getContext());
            tagText.setText(tags[i]);
            tagText.setTextColor(Color.WHITE);
            tagText.setPadding(0, 0, 16, 0);
            tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set before or after setTags.
                    // With none set, a tap does nothing.
                    if (listener != null) {
                        listener.onTagClick(hashTag, position);
                    }
                }
            });
            addView(tagText);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }
}
