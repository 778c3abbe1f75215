/*
 * Shows a web page inside a WebView under a title bar, with a visible back button that closes the
 * screen. onCreate looks up the views, then sets the title and starts the page load, then wires
 * the back button; each step uses fields set by the one before, so the order matters.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.foodmaterial.R;

/**
 * 官网流程
 */
public class OrderProcessActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tvTitle;
    private ImageButton btnBack;
    private WebView wvBuyProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_process);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        wvBuyProcess = (WebView) findViewById(R.id.wv_buy_process);
    }

    private void initData() {
        tvTitle.setText("购买流程");
        wvBuyProcess.loadUrl("http://wap.ordersite.example/");
        // A plain WebViewClient keeps links and redirects from this page inside this WebView
        // rather than handing them to another app; JavaScript is switched on for the same view.
        wvBuyProcess.setWebViewClient(new WebViewClient());
        wvBuyProcess.getSettings().setJavaScriptEnabled(true);
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
