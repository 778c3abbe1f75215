/*
 * Phone-and-password login screen. It records itself on the application object so other screens
 * can close it, prefills the last login number when an earlier login is recorded, and trims the
 * phone field back to 11 characters while typing. When the form passes validation, it posts the
 * credentials. A 200 response hands the user data and login flags to Utils, sets result code 5 and
 * finishes, first opening MyCompileInfoActivity when the profile is not perfected; any other code
 * toasts the server's StatusMsg.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.UserLoginInfoBean;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private Button tvRight, findPass, btnLogin;
    private TextView tvTitle;
    private LinearLayout loginImage, loginLine;
    private EditText etPhone, ePassword;
    private String ePhoneStr, ePasswordStr;
    private int agreementStatus = 1;
    private RelativeLayout rlRegisterAgreement;
    /**
     * Holds the totalMoney extra only when the application's fromPage is 1; otherwise it stays 0.
     */
    float prices = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Stored so that later screens, such as the profile page, can finish the login screen once
        // their flow completes.
        myApplication.loginActivity = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        loginImage = (LinearLayout) findViewById(R.id.login_image);
        loginLine = (LinearLayout) findViewById(R.id.login_line);
        findPass = (Button) findViewById(R.id.find_pass);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (Button) findViewById(R.id.btn_right);
        etPhone = (EditText) findViewById(R.id.et_phone);
        ePassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_captcha);
        rlRegisterAgreement= (RelativeLayout) findViewById(R.id.rl_register_agreement);
    }

    private void initData() {
        // Both branches show the same image, line and find-password button and differ only in
        // focus. With no earlier login, the phone field gets focus; otherwise the saved number is
        // prefilled with the cursor at its end, and focus goes to the password field.
        if (!Utils.getLogined(sp)) {
            loginImage.setVisibility(View.VISIBLE);
            loginLine.setVisibility(View.VISIBLE);
            findPass.setVisibility(View.VISIBLE);
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.requestFocus();
        } else {
            etPhone.setText(Utils.getLoginNum(sp));
            etPhone.setSelection(etPhone.length());
            loginImage.setVisibility(View.VISIBLE);
            loginLine.setVisibility(View.VISIBLE);
            findPass.setVisibility(View.VISIBLE);
            ePassword.setFocusable(true);
            ePassword.setFocusableInTouchMode(true);
            ePassword.requestFocus();
        }
        tvTitle.setText("登录");

        if (myApplication.fromPage == 1) {
            prices = getIntent().getFloatExtra("totalMoney", 0);
        }

    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        findPass.setOnClickListener(this);
        etPhone.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including for buttons that do not use them.
        ePhoneStr = etPhone.getText().toString().trim();
        ePasswordStr = ePassword.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:    // 注册
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.find_pass:
                Intent intent1 = new Intent(this, FindPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_captcha:  // 登录
                // Empty phone or password is checked first, then a trimmed password length of 6 to
                // 14 inclusive, so 5 or 15 characters are rejected; the phone gets no further
                // check here.
                if (ePhoneStr.equals("") || ePasswordStr.equals("")) {
                    ShowCenterToast("账户名或密码不能为空！");
                } else {
                    if (ePasswordStr.length() < 6 || ePasswordStr.length() > 14) {
                        ShowCenterToast("密码格式不正确！");
                    } else {
                        requestData();
                    }
                }
                break;

        }
    }

    /*
     * 监听输入手机号码栏
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // When the text is over 11 characters, the character just before the cursor (the one
            // just typed) is deleted and the cursor steps back one place; for example, a 12th
            // digit typed at the end with the cursor at 12 deletes the range 11 to 12 and leaves
            // the cursor at 11.
            selectionStart = etPhone.getSelectionStart();
            selectionEnd = etPhone.getSelectionEnd();
            if (temp.length() > 11) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart - 1;
                etPhone.setText(s);
                etPhone.setSelection(tempSelection);
            }

        }
    };

    /*
     * 提交手机号和密码进行登录
     */

    private void submitLogin(final Runnable runnable) {
        // Both fields are read again here instead of using ePhoneStr and ePasswordStr. The
        // runnable runs in the finally block, so it fires after every response this listener
        // receives, whatever the status or a JSONException.
        final String phone = etPhone.getText().toString().trim();
        final String password = ePassword.getText().toString().trim();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        paramsMap.put("passWord", password);

        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.POST,
                URLManager.URL_LOGIN_BY_PASS(), new JSONObject(paramsMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                try {
                    if (responseJson.getInt("StatusCode") == 200) {
                        System.out.println("用户手机验证码后，返回信息" + responseJson);

                        // The phone typed by the user, not a value from the response, is saved as
                        // the login number.
                        UserLoginInfoBean userLoginInfoBean = Utils.putUserInfo(sp, responseJson.getJSONObject("Result"), phone);
                        Utils.setLogin(sp, 1);
                        Utils.setLogined(sp, 1);
                        Utils.setLoginNum(sp, phone);
                        // Both paths give the launching activity result code 5; a profile that is
                        // not perfected first opens MyCompileInfoActivity with flag 0.
                        if (!userLoginInfoBean.isPerfect) {
                            Intent intent = new Intent(LoginActivity.this, MyCompileInfoActivity.class);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                            setResult(5);
                            finish();
                        } else {
                            setResult(5);
                            finish();
                        }
                    } else {
                        ShowCenterToast(responseJson.getString("StatusMsg"));
                    }
                } catch (JSONException e) {

                } finally {
                    if (runnable != null) {
                        runnable.run();
                    }
                }


            }
        }, this, this, true);

        MyVolley.getmRequestQueue().add(request);
    }

    /**
     * Wraps submitLogin with a callback that cancels the loading state once the response listener
     * has finished.
     */
    private void requestData() {
        submitLogin(new Runnable() {
            @Override
            public void run() {
            	OpenAPIJsonObjectRequest.CancelDataLoading();
            }
        });
    }
}
