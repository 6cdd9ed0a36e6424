/*
 * Turns the stock horizontal ViewPager into a vertical one. Each touch event has its x and y
 * swapped and rescaled to the view's size before the base class handles it, so a vertical drag
 * reads as a horizontal swipe. Both constructors call setup, which installs a page transformer
 * that moves pages along y instead of x and turns off the overscroll effect.
 */
package com.obdavio.tikfans.tiktokhearts.MoonView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom ViewPager that "scrolls down".
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setup();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Rescales each axis into the other, so full height maps to full width. On a 1080x1920 view a
     * touch at (108, 1536) becomes (864, 192). The event is changed in place, and a second call
     * maps it back to (108, 1536).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float x = ev.getY() / height * width;
        float y = ev.getX() / width * height;

        ev.setLocation(x, y);

        return ev;
    }

    private void setup() {
        setPageTransformer(true, new TranslationPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // swap back so other listeners see the original coordinates
        swapXY(ev);

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private class TranslationPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset from the centre page. Shifting x by width times
            // -position cancels the pager's own sideways offset, and shifting y by height times
            // position stacks pages vertically. At 0.5, a 1920-high page moves down 960. Pages
            // more than one page away are hidden with alpha 0.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(view.getHeight() * position);
            } else {
                view.setAlpha(0);
            }
        }
    }
}
