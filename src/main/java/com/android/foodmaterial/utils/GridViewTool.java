/*
 * Called after the adapter is set. With no adapter or no items the height is left unchanged;
 * otherwise the rows are counted and each row is given the first item's measured height plus one
 * spacing.
 */
package com.android.foodmaterial.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Gives a grid the height of all its rows, so that it shows every item without scrolling.
 */
public class GridViewTool {
    public static void adaptiveHight(GridView grid, Context context, float spacingDp, int numColumns) {
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Rows round up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (adapter.getCount() + numColumns - 1) / numColumns;
        // Only the first item is measured, so every row is taken to be its height.
        View item = adapter.getView(0, null, grid);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // Each row adds one spacing: 3 rows of 100 px with 5 dp at density 2 give 300 + 3 × 10 =
        // 330 px.
        params.height = rows * item.getMeasuredHeight() + rows * PixelTransform.dip2px(context, spacingDp);
        grid.setLayoutParams(params);
    }
}
