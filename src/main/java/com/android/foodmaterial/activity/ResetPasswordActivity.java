/*
 * Sets a new password for a phone number. The phone number and a captcha arrive as Intent extras,
 * and the user types the new password twice. After local checks, a POST sends phone, new password
 * and code to the reset endpoint. On status 200 it shows a success or failure toast based on the
 * Result's "Reset" flag and closes; on any other status the screen stays open.
 */
package com.android.foodmaterial.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码
 */
public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText resetPassword;
    private EditText resetPasswordAgain;
    private Button btFindOK;
    private String phone;
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        resetPassword = (EditText) findViewById(R.id.reset_password);
        resetPassword.setFocusable(true);
        resetPassword.setFocusableInTouchMode(true);
        resetPassword.requestFocus();
        resetPasswordAgain = (EditText) findViewById(R.id.reset_password_again);
        btFindOK = (Button) findViewById(R.id.btn_find_ok);
    }

    private void initData() {
        tvTitle.setText("重置密码");
        // Both extras are read once here and sent unchanged; this screen never shows or edits
        // them.
        phone = getIntent().getStringExtra("phone");
        captcha = getIntent().getStringExtra("captcha");
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        btFindOK.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_find_ok:
                // The length check on the trimmed first field runs before the match check. "abc12"
                // (5 characters) gets the format toast even if both fields agree, while "abc123"
                // against "abc124" passes the length check and gets the mismatch toast.
                if (resetPassword.getText().toString().trim().length() >= 6 && resetPassword.getText().toString().trim().length() <= 14) {
                    if (resetPassword
                            .getText()
                            .toString()
                            .trim()
                            .equals(resetPasswordAgain.getText().toString()
                                    .trim())) {
                        resetPassword();
                    } else {
                        ShowCenterToast("两次输入的密码不一致");
                    }
                } else {
                    ShowCenterToast("密码格式不正确！");
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        // The same trimmed value that passed validation is sent, so leading or trailing spaces
        // typed by the user are dropped.
        paramsMap.put("userPwd", resetPassword.getText().toString().trim());
        // The key here is "Code" with a capital C, unlike the "code" key used by the registration
        // request.
        paramsMap.put("Code", captcha);
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.POST,
                URLManager.URL_RESET_PASS(), new JSONObject(paramsMap),
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject responseJson) {
                        // The shared handler runs first, before the status is read.
                        ResetPasswordActivity.this.onResponse(responseJson);
                        try {
                            if (responseJson.getInt("StatusCode") == 200) {
                                // finish() runs on both outcomes, so a reset the server rejects
                                // also closes the screen. Only a non-200 status leaves it open for
                                // another try.
                                boolean resultBack = responseJson.getJSONObject("Result").getBoolean("Reset");
                                if (resultBack) {
                                    ShowCenterToast(R.string.reset_password_success);
                                } else {
                                    ShowCenterToast(R.string.reset_password_fail);
                                }
                                finish();
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, this, this, true);
        MyVolley.getmRequestQueue().add(request);
    }
}
