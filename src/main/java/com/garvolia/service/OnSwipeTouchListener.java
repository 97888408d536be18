/*
 * Turns a view's touch stream into four directional swipe callbacks. onTouch passes every event to
 * a GestureDetector, whose onFling compares where the gesture started and ended. A fling counts as
 * horizontal only when it moved further sideways than up or down; otherwise only the vertical test
 * is tried. Subclasses override the empty hooks, and because ACTION_UP is never reported as
 * consumed, the view's own click handling still sees the release.
 */
package com.garvolia.service;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports swipes in the four directions; taps are left to the view's own click handling.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Both thresholds are strict lower bounds on the chosen axis: the distance is in pixels of the
     * event coordinates, and the velocity is in pixels per second.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the detector did not see the down event;
                // without this return, getX would throw.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: dx = 150, dy = -40 and velocityX = 300 pass all three tests, and dx > 0
                // gives onSwipeRight.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx > 0) onSwipeRight();
                    else onSwipeLeft();
                    return true;
                }
                // This test is reached only after the horizontal one failed, and it does not
                // compare dy with dx. Example: dx = 300, dy = 120, velocityX = 50 and velocityY =
                // 200 fail horizontally on speed but pass here, giving onSwipeBottom.
                if (Math.abs(dy) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    if (dy > 0) onSwipeBottom();
                    else onSwipeTop();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event, so it can follow the whole gesture. Returning false for
        // ACTION_UP leaves the release to the view, so taps still reach its click listener.
        return gestureDetector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP;
    }

    /**
     * The hooks run inside onTouch, on the thread that delivers the view's touch events.
     */
    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
