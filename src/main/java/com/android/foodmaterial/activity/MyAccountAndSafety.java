/*
 * Account-and-safety screen with a single action: password_reset opens FindPasswordActivity, the
 * same phone-and-code flow used for a forgotten password. This screen doesn't finish, so it stays
 * beneath that flow.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.foodmaterial.R;

/**
 * 账户与安全
 */
public class MyAccountAndSafety extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_and_safety);
        ((TextView) findViewById(R.id.tv_title)).setText("账户与安全");
        initBackBtn();
        findViewById(R.id.password_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountAndSafety.this, FindPasswordActivity.class));
            }
        });
    }
}
