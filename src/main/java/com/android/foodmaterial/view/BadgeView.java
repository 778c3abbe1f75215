package com.android.foodmaterial.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A small count badge for a target view. Nothing sets a count on it, so it stays hidden and the
 * target keeps its place in the layout.
 */
public class BadgeView extends TextView {
    public BadgeView(Context context, View target) {
        super(context);
        // The badge is hidden from the start, so it takes no room in the layout.
        setVisibility(GONE);
    }
}
