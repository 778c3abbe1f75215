/*
 * First step of password recovery. The screen checks that the phone number typed is 11 characters,
 * asks the server to send a code to it, and locks the request button behind a countdown. The code
 * itself is not checked here: the next button only needs it to be non-empty, then passes phone and
 * code in the Intent to ResetPasswordActivity. The countdown works through the time field, which
 * onClick sets and runnable lowers once a second. runnable reposts itself on mHandler until time
 * reaches 0, and onDestroy removes any run still pending.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Config;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码：手机号和验证码，然后在ResetPasswordActivity中设置新密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText findPhone;
    private EditText findCaptcha;
    private Button btnGetCaptcha;
    /**
     * Seconds left before another code may be asked for. Each request sets it to
     * Config.AGAIN_TIME, and each run of runnable lowers it by one.
     */
    private int time;
    private Handler mHandler = new Handler();
    /**
     * Runs once a second. With AGAIN_TIME 60 the first run shows 59, and the 60th run reaches 0.
     * That run re-enables the button, turns it green and stops reposting, so the chain ends by
     * itself.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            time--;
            if (time <= 0) {
                btnGetCaptcha.setText("重新获取验证码");
                btnGetCaptcha.setTextColor(Color.parseColor("#11b446"));
                btnGetCaptcha.setEnabled(true);
            } else {
                btnGetCaptcha.setText(time + "秒后重新获取");
                mHandler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);
        ((TextView) findViewById(R.id.tv_title)).setText("找回密码");
        initBackBtn();
        findPhone = (EditText) findViewById(R.id.find_phone);
        findCaptcha = (EditText) findViewById(R.id.find_captcha);
        btnGetCaptcha = (Button) findViewById(R.id.btn_find_get_captcha);
        btnGetCaptcha.setOnClickListener(this);
        findViewById(R.id.btn_find_next).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending run, so the countdown can't touch the button after the screen is
        // destroyed.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public void onClick(View v) {
        String phone = findPhone.getText().toString().trim();
        // The phone is checked before the switch, so both buttons need an 11-character number. Any
        // other length shows a toast and does nothing else.
        if (phone.length() != 11) {
            ShowCenterToast(R.string.phone_noti);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_find_get_captcha:
                // The button is greyed and disabled before the request goes out, so it can't take
                // another tap until the countdown has run out.
                time = Config.AGAIN_TIME;
                btnGetCaptcha.setText(time + "秒后重新获取");
                btnGetCaptcha.setTextColor(Color.parseColor("#808080"));
                btnGetCaptcha.setEnabled(false);
                // The first tick comes one second after the label is set, so the label counts down
                // from AGAIN_TIME.
                mHandler.postDelayed(runnable, 1000);
                getCaptcha(phone);
                break;
            case R.id.btn_find_next:
                // Only emptiness is checked; the code is passed on with the phone to the next
                // screen.
                String captcha = findCaptcha.getText().toString().trim();
                if (captcha.length() == 0) {
                    ShowCenterToast(R.string.code_noti);
                    return;
                }
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("captcha", captcha);
                startActivity(intent);
                // finish() takes this screen off the back stack, so going back from
                // ResetPasswordActivity skips it.
                finish();
                break;
            default:
                break;
        }
    }

    private void getCaptcha(String phone) {
        // The POST body is a JSON object holding only the phone.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.POST,
                URLManager.URL_GET_CAPTCHA(), new JSONObject(paramsMap), this, this, this, true);
        MyVolley.getmRequestQueue().add(request);
    }
}
