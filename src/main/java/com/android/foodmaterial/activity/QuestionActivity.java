/*
 * Static FAQ screen: it loads the question layout, sets the title 常见问题 and calls initBackBtn, with
 * no data or clicks of its own.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.foodmaterial.R;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        ((TextView) findViewById(R.id.tv_title)).setText("常见问题");
        initBackBtn();
    }
}
