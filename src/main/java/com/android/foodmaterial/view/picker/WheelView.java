/*
 * Draws the adapter's items as a vertical wheel centred on currentItem and turns vertical drags
 * into index changes. A drag adds to dragOffset, and each whole item height in it becomes one step
 * through setCurrentItem, which clamps the index and notifies the changing listeners. The leftover
 * pixels shift the drawn rows until release, when more than half a row counts as one more step.
 * onMeasure, onDraw and the touch handling all size rows from TEXT_SIZE.
 */
package com.android.foodmaterial.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items from a WheelAdapter: the current item sits in the middle between two lines,
 * and a vertical drag turns the wheel one item per row height.
 */
public class WheelView extends View {
    /** Text size in px; set it before the wheel is drawn. */
    public int TEXT_SIZE = 24;

    private static final int ITEM_PADDING = 20;

    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean canScroll = true;
    private boolean isCity = false;
    private float lastY;
    /**
     * Pixels dragged but not yet turned into item steps. After each move its magnitude stays below
     * one item height.
     */
    private float dragOffset = 0;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FC9F4C"));
        linePaint.setStrokeWidth(2);
    }

    /**
     * Clamps currentItem into the new list without notifying listeners. Current item 5 with a
     * 3-item adapter becomes 2, and an empty adapter gives 0.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCanSrcoll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** City names can be long: a city wheel shrinks an item's text until it fits the width. */
    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are clamped, so -1 becomes 0. Listeners run only when the index really
     * changes, and a missing or empty adapter makes this do nothing.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int itemHeight() {
        // TEXT_SIZE 24 gives rows 44 px high.
        return TEXT_SIZE + ITEM_PADDING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows, for example 5 rows of 44 px as 220 px, which the parent's
        // spec may override.
        int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int itemHeight = itemHeight();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        // One extra row on each side is drawn so rows sliding in during a drag show up. With 5
        // visible items, indices current-3 to current+3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            String text = i < 0 || i >= adapter.getItemsCount() ? null : adapter.getItem(i);
            if (text == null) {
                continue;
            }
            // Reset for each item because the city shrinking below leaves the paint at the smaller
            // size.
            itemPaint.setTextSize(TEXT_SIZE);
            if (isCity) {
                while (itemPaint.measureText(text) > getWidth() && itemPaint.getTextSize() > 8) {
                    itemPaint.setTextSize(itemPaint.getTextSize() - 1);
                }
            }
            itemPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            // Row offset from the centre plus the drag, with a third of the text size added to
            // lower the baseline so the glyphs sit near the row's middle.
            float y = center + (i - currentItem) * itemHeight + dragOffset + itemPaint.getTextSize() / 3;
            canvas.drawText(text, getWidth() / 2f, y, itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero. With 44 px rows, a 100 px downward drag gives 2
                // steps, moves the index back by 2 and leaves 12 px.
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0) {
                    dragOffset -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A leftover above half a row, such as 30 of 44 px, counts as one more step. At
                // either end the clamp in setCurrentItem leaves the index unchanged.
                if (Math.abs(dragOffset) > itemHeight() / 2f) {
                    setCurrentItem(currentItem - (int) Math.signum(dragOffset));
                }
                dragOffset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }
}
