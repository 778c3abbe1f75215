/*
 * Pages its children horizontally, one view-width apart, and moves between them by scrolling the
 * whole group. A drag scrolls along with the finger; on release, a drag of more than a quarter of
 * the width moves one screen that way, and a shorter one snaps back. snapToScreen clamps the
 * target, animates with the Scroller over 300 ms and notifies the listener only when the screen
 * changes; computeScroll applies each frame of that animation. onInterceptTouchEvent takes the
 * gesture from the children once it has moved more than 10px sideways.
 */
package com.android.foodmaterial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen each, and turns to the next or previous one on a
 * horizontal swipe.
 */
public class SwitchLayout extends ViewGroup {
    private final Scroller scroller;
    private int currentScreen = 0;
    private float lastX;
    private float downX;
    private OnViewChangeListener onViewChangeListener;

    public interface OnViewChangeListener {
        void onViewChange(int view);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        onViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the group's own specs, so each child can be as wide as the group.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i starts at x = i * width, so screen n shows at scrollX n * width: with width
            // 480, child 2 spans 960 to 1440.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here too, since onTouchEvent does not see the DOWN
            // when a child takes it.
            downX = lastX = ev.getX();
        }
        // Only horizontal travel from the down point is checked; vertical movement never triggers
        // interception.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The content scrolls against the finger: moving the finger 30px left scrolls by
                // +30.
                scrollBy((int) (lastX - ev.getX()), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = ev.getX() - downX;
                int target = currentScreen;
                // With width 480 the threshold is 120: dx -150 goes to the next screen, while dx
                // -100 stays on the current one.
                if (dx < -getWidth() / 4f) {
                    target++;
                } else if (dx > getWidth() / 4f) {
                    target--;
                }
                snapToScreen(target);
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    private void snapToScreen(int screen) {
        // Clamping keeps a swipe past the first or last child on that child.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        // The distance is destination minus current scroll, so the animation starts from wherever
        // the drag left the content.
        scroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0, 300);
        invalidate();
        if (screen != currentScreen) {
            currentScreen = screen;
            if (onViewChangeListener != null) {
                onViewChangeListener.onViewChange(currentScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Frames keep being requested until computeScrollOffset reports that the animation has
            // finished.
            postInvalidate();
        }
    }
}
