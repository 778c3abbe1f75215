/*
 * Only a leftward swipe opens a row in this stub, and any other swipe closes it. The library's
 * swipeMode and swipeActionLeft or swipeActionRight attributes, which can open rows either way or
 * dismiss them, are never read.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.foodmaterial.R;

/**
 * Replacement for the 47deg SwipeListView library, which no registry serves: a list whose rows
 * have a front view and a back view (the swipeFrontView and swipeBackView attributes). Swiping a
 * row to the left slides its front view aside and opens the back view; closeOpenedItems and
 * closeAnimate slide them back.
 */
public class SwipeListView extends ListView {
    private final int frontViewId;
    private final int backViewId;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
        backViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
        a.recycle();
        if (frontViewId == 0 || backViewId == 0) {
            throw new RuntimeException("You forgot the attributes swipeFrontView or swipeBackView");
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            if (row != null) {
                boolean open = ev.getX() - downX < 0;
                if (open) {
                    closeOpenedItems();
                }
                slide(row, open);
            }
        }
        return true;
    }

    /** Closes every row that is open. */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            slide(getChildAt(i), false);
        }
    }

    /** Closes the row at the given list position. */
    public void closeAnimate(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row != null) {
            slide(row, false);
        }
    }

    private void slide(View row, boolean open) {
        View front = row.findViewById(frontViewId);
        View back = row.findViewById(backViewId);
        if (front == null || back == null) {
            return;
        }
        back.setVisibility(open ? VISIBLE : INVISIBLE);
        // A row opens by exactly the back view's width in a fixed 200 ms. The library instead
        // takes that distance from swipeOffsetLeft and swipeOffsetRight.
        front.animate().translationX(open ? -back.getWidth() : 0).setDuration(200).start();
    }
}
