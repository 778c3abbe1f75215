/*
 * Implements pull-to-refresh as a four-state machine driven by touch events. The header row is
 * hidden by a negative top padding equal to its measured height. Dragging down while the list is
 * at its top reduces that padding by half the finger's travel, and releasing past the full header
 * height switches to REFRESHING and calls the listener. The caller must call onRefreshComplete
 * when done, which returns to DONE, hides the header and stamps the time. showState maps each
 * state to the arrow, the spinner, the tip text and the padding.
 */
package com.android.foodmaterial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.foodmaterial.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with a pull-down-to-refresh header of its own. The header is the list's first row, so
 * a clicked row's position is one more than its item's index.
 */
public class MyListView extends ListView {
    private static final int DONE = 0;
    private static final int PULLING = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private final LinearLayout headView;
    private final ImageView arrowImageView;
    private final ProgressBar progressBar;
    private final TextView tipsTextView;
    private final TextView lastUpdatedTextView;
    /**
     * Measured once with unspecified specs; it is both the pull distance needed to reach
     * RELEASE_TO_REFRESH and the padding that hides the header.
     */
    private final int headContentHeight;
    private int state = DONE;
    /**
     * -1 means no pull is being tracked; a value is only taken while the top row is visible.
     */
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.head, null);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headContentHeight = headView.getMeasuredHeight();
        // The header is added before any adapter and cannot be selected, so it is row 0.
        addHeaderView(headView, null, false);
        // The initial DONE state applies the negative padding that hides the header.
        showState();
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        state = DONE;
        lastUpdatedTextView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
        showState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The list may reach its top during a drag, so tracking can start partway through
                // a gesture from that point.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING) {
                    // Halving adds resistance: with an 80px header, a 200px drag gives pulled 100,
                    // which is at least 80, so the state is RELEASE_TO_REFRESH with a top padding
                    // of 20.
                    float pulled = (ev.getY() - startY) / 2;
                    // Upward movement leaves the state and padding as they are.
                    if (pulled > 0) {
                        state = pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULLING;
                        setHeaderPadding((int) pulled - headContentHeight);
                        showState();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a full pull starts a refresh; a partial pull goes back to DONE and hides
                // the header.
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    showState();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULLING) {
                    state = DONE;
                    showState();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling keeps working alongside the
        // pull.
        return super.onTouchEvent(ev);
    }

    private void setHeaderPadding(int top) {
        headView.setPadding(0, top, 0, 0);
    }

    private void showState() {
        progressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        arrowImageView.setVisibility(state == REFRESHING ? GONE : VISIBLE);
        // The arrow is flipped while a release would refresh.
        arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        switch (state) {
            case RELEASE_TO_REFRESH:
                tipsTextView.setText("松开刷新");
                break;
            case REFRESHING:
                // While refreshing, the header is shown in full at zero padding.
                setHeaderPadding(0);
                tipsTextView.setText("正在刷新...");
                break;
            case DONE:
                setHeaderPadding(-headContentHeight);
                tipsTextView.setText("下拉刷新");
                break;
            // PULLING reaches here and keeps the padding that the drag set.
            default:
                tipsTextView.setText("下拉刷新");
        }
    }
}
