/*
 * Advances the pager one page at a time from a runnable on the main-looper handler.
 * startAutoScroll schedules the first turn, and each turn reposts itself, so the loop runs until
 * onDetachedFromWindow removes it.
 */
package com.garvolia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that turns to the next page every interval once started; with cycle on it goes from
 * the last page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds. Each turn reads the interval when it reposts, so a new value takes effect
     * after the turn already pending.
     */
    private int interval = 5000;
    private boolean cycle;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            // Example: count = 3 and current item 2. With cycle off, nothing moves but the loop
            // keeps reposting; with cycle on, (2 + 1) % 3 = 0 returns to the first page. With no
            // adapter or a single page, nothing ever moves.
            if (count > 1 && (cycle || getCurrentItem() < count - 1)) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first keeps at most one turn pending, so calling start twice does not double
        // the pace.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable holds this view and reposts itself forever, so without this removal the
        // main looper would keep the detached view alive and keep turning it.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
