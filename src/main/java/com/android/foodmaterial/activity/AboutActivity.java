/*
 * Shows the About screen: it loads the about layout, sets the title, calls initBackBtn and puts
 * the installed version code in tv_version, or the build's own code if the package can't be found.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.utils.Utils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        initBackBtn();
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + Utils.getLocalVersionCode(this));
    }
}
