/*
 * Runs a looping banner. start binds the given page views to a pager adapter, inflates one dot
 * view per page into the given layout, and keeps the dots in step with the selected page.
 * startTimer posts a runnable on a Handler that advances one page every scrollTime ms and reposts
 * itself, wrapping from the last page to the first; stopTimer removes it. start must run before
 * startTimer and before any page change, because the runnable and showDot read the fields that
 * start sets.
 */
package com.android.foodmaterial.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The banner: its pages turn one by one on a timer, and a row of dots, one per page, shows which
 * page is up.
 */
public class MyImgScrollView extends ViewPager {
    private final Handler handler = new Handler();
    private List<View> pages;
    private int scrollTime;
    private LinearLayout ovalLayout;
    private int ovalLayoutItemId;
    private int focusedResId;
    private int normalResId;
    /**
     * The runnable reposts itself every time, so it keeps ticking until stopTimer removes it, even
     * when there is a single page and nothing turns.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages != null && pages.size() > 1) {
                // The modulo wraps around: with 3 pages, page 2 is followed by page 0.
                setCurrentItem((getCurrentItem() + 1) % pages.size());
            }
            handler.postDelayed(this, scrollTime);
        }
    };

    public MyImgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Activity activity, List<View> pages, int scrollTime, LinearLayout ovalLayout,
                      int ovalLayoutId, int ovalLayoutItemId, int focusedResId, int normalResId) {
        this.pages = pages;
        this.scrollTime = scrollTime;
        this.ovalLayout = ovalLayout;
        this.ovalLayoutItemId = ovalLayoutItemId;
        this.focusedResId = focusedResId;
        this.normalResId = normalResId;
        // Old dots are cleared so that a repeated start does not pile up extra dots; dot i stands
        // for page i by index.
        ovalLayout.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ovalLayout.addView(activity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, false));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MyImgScrollView.this.pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views themselves serve as the adapter's item keys.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = MyImgScrollView.this.pages.get(position);
                // The same view instance from the list is added each time; destroyItem removes it
                // from the container so it can be added again later.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        // The first dot is lit to match the first page of the new adapter.
        showDot(0);
    }

    private void showDot(int position) {
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            // Each inflated dot must contain a view with ovalLayoutItemId, whose background is
            // swapped between the focused and normal resources.
            ovalLayout.getChildAt(i).findViewById(ovalLayoutItemId)
                    .setBackgroundResource(i == position ? focusedResId : normalResId);
        }
    }

    public void startTimer() {
        // Removing first keeps at most one pending turn, so calling startTimer twice does not
        // double the speed.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, scrollTime);
    }

    public void stopTimer() {
        handler.removeCallbacks(turn);
    }
}
