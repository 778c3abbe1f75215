/*
 * Adds pull-to-refresh and load-more to a ListView through a header and footer it inflates itself.
 * The header's visible height is its content's layout-params height, which grows as the user drags
 * down at the top and, on release, is either held at its natural height while refreshing or
 * collapsed to zero. Loading more starts from a large enough upward move at the list's end or from
 * a tap on the footer, and only while it is enabled. The caller ends each action with stopRefresh
 * or stopLoadMore and receives the callbacks through IXListViewListener.
 */
package com.android.foodmaterial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list that refreshes when pulled down past its header, and loads more when pulled up past its
 * footer or when the footer is tapped.
 */
public class XListView extends ListView {
    /**
     * Compared with the movement of a single move event, not with the total travel of the gesture.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final View headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View headerArrow;
    private final View headerProgress;
    private final View footerView;
    private final TextView footerHint;
    private final View footerProgress;
    /**
     * The natural height, measured once, is both the pull needed to refresh and the height held
     * while refreshing.
     */
    private int headerHeight;
    /**
     * The raw y of the previous event, so that each move event can compute its own delta.
     */
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullRefreshing = false;
    /**
     * Load-more stays off until setPullLoadEnable(true) is called.
     */
    private boolean pullLoadEnable = false;
    private boolean pullLoading = false;
    private boolean footerAdded = false;
    private IXListViewListener listener;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerArrow = header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerContent.getMeasuredHeight();
        // The header starts collapsed; this only takes effect when the content has layout params
        // from its inflated layout.
        setHeaderVisibleHeight(0);
        // The header is row 0 and cannot be selected.
        addHeaderView(header, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, as the last row, before the adapter is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Disabling also stops onTouchEvent from growing the header, since the drag branch checks
        // pullRefreshEnable.
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Any load in progress is dropped and the footer returns to its idle look.
        pullLoading = false;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        // The header collapses only when a refresh was running, but the arrow, spinner and hint
        // are reset either way.
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
        headerArrow.setVisibility(VISIBLE);
        headerProgress.setVisibility(INVISIBLE);
        headerHint.setText(R.string.xlistview_header_hint_normal);
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerProgress.setVisibility(GONE);
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /** Shows the current time as the time of the last refresh. */
    public void setRefreshTime() {
        headerTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are unaffected by the header changing size under the
                // finger.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight() > 0 || dy > 0)) {
                    // Dividing by 1.8 adds resistance: a 90px move grows the header by 50px.
                    setHeaderVisibleHeight((int) (headerVisibleHeight() + dy / 1.8f));
                    headerHint.setText(headerVisibleHeight() > headerHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Pins the list to its top while the header is being pulled, so the rows do
                    // not scroll as well.
                    setSelection(0);
                } else if (pullLoadEnable && !pullLoading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    footerHint.setText(-dy > PULL_LOAD_MORE_DELTA
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                    // A single move event of more than 50px upward at the list's end starts
                    // loading.
                    if (-dy > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                }
                break;
            // UP, CANCEL and every other action that is not DOWN or MOVE end the pull.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && !pullRefreshing) {
                    // A release beyond the natural height starts a refresh; anything shorter
                    // collapses the header.
                    if (pullRefreshEnable && headerVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        // The header is held at its natural height while the refresh runs.
                        setHeaderVisibleHeight(headerHeight);
                        headerArrow.setVisibility(INVISIBLE);
                        headerProgress.setVisibility(VISIBLE);
                        headerHint.setText(R.string.xlistview_header_hint_loading);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // The guard allows one load at a time and ignores footer taps while load-more is disabled.
        if (!pullLoadEnable || pullLoading) {
            return;
        }
        pullLoading = true;
        footerProgress.setVisibility(VISIBLE);
        // The footer shows the header's loading text while loading.
        footerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int headerVisibleHeight() {
        // Returns 0 when the content has no layout params.
        return headerContent.getLayoutParams() == null ? 0 : headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        if (params != null) {
            // Negative heights are clamped to 0, so upward drags can close the header but never
            // shrink it further.
            params.height = Math.max(height, 0);
            headerContent.setLayoutParams(params);
        }
    }
}
