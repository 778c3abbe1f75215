/*
 * Shows the registration agreement as a fixed layout titled 注册协议, with only initBackBtn called; it
 * reads no extras and loads nothing.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.foodmaterial.R;

/**
 * 注册协议
 */
public class RegisterAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_agreement);
        ((TextView) findViewById(R.id.tv_title)).setText("注册协议");
        initBackBtn();
    }
}
