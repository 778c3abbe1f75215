/*
 * Static screen that loads the food_every_ku layout, sets the title 每日必备食材 and calls initBackBtn;
 * it has no other logic.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.foodmaterial.R;

/**
 * 每日必备食材
 */
public class FoodsEveryDay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_every_ku);
        ((TextView) findViewById(R.id.tv_title)).setText("每日必备食材");
        initBackBtn();
    }
}
