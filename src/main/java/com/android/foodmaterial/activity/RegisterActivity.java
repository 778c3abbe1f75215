/*
 * Registers a user by phone number, password and SMS code. Requesting a code validates the fields,
 * disables the request button with a one-second countdown on mHandler and posts the phone number
 * to the captcha endpoint. Submitting posts phone, password and code. On status 200 it stores the
 * returned user info and login flags in sp and finishes with result code 5, first opening
 * MyCompileInfoActivity when the profile is not complete. The countdown state (time, timeStop) is
 * shared by the click handler, the runnable, both text watchers and the back key.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.UserLoginInfoBean;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Config;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneNum;
	private EditText etCaptcha;
	private Button btnSubmitCaptcha;
	private Button btnAgainGetCaptcha;
	private Button btnSeeAgreement;
	private ImageView ivAgreementStatus;
	/**
	 * Seconds left on the countdown. At zero or below, the runnable re-enables the request button.
	 */
	private int time;
	private TextView tvTitle;
	private ImageButton btnBack;
	private EditText passWord;
	private String strCode;
	private String password;
	private String phone;
	/**
	 * While true, each tick posts the next one. Once it is false, the chain ends at the next tick
	 * that still has time left.
	 */
	private boolean timeStop = true;
	/**
	 * 1 means the agreement box is checked and 0 means unchecked. Submission is refused while it
	 * is 0.
	 */
	private int agreementStatus = 1;// 默认勾选
	float prices = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// Publishes this instance on the shared application object.
		myApplication.registerActivity = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// This Intent value is overwritten with the field contents before either request is sent.
		phone = getIntent().getStringExtra("phone");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		phoneNum = (EditText) findViewById(R.id.et_phone);
		phoneNum.setFocusable(true);
		phoneNum.setFocusableInTouchMode(true);
		phoneNum.requestFocus();
		passWord = (EditText) findViewById(R.id.et_pass);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etCaptcha = (EditText) findViewById(R.id.et_captcha);
		btnSubmitCaptcha = (Button) findViewById(R.id.btn_submit_captcha);
		btnAgainGetCaptcha = (Button) findViewById(R.id.btn_again_get_captcha);
		btnSeeAgreement = (Button) findViewById(R.id.btn_see_agreement);
		ivAgreementStatus = (ImageView) findViewById(R.id.iv_agreement_status);
	}

	private void initData() {
		// prices is filled from the "totalMoney" extra only when the application's fromPage is 1;
		// otherwise it stays 0.
		if(myApplication.fromPage==1){
			prices = getIntent().getFloatExtra("totalMoney", 0);
		}
		tvTitle.setText("会员注册");
		btnAgainGetCaptcha.setText("获取验证码");
	}

	private void initListener() {
		btnBack.setOnClickListener(this);
		btnSubmitCaptcha.setOnClickListener(this);
		btnAgainGetCaptcha.setOnClickListener(this);
		btnSeeAgreement.setOnClickListener(this);
		ivAgreementStatus.setOnClickListener(this);
		phoneNum.addTextChangedListener(textPhoneWatcher);
		passWord.addTextChangedListener(textPassWatcher);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回按钮
			timeStop = false;
			// Result code 5 is also the code set after a successful registration, so the caller
			// receives the same code either way.
			setResult(5);
			finish();
			break;
		case R.id.btn_submit_captcha:// 提交验证码
			strCode = etCaptcha.getText().toString().trim();
			if (0 == strCode.length()) {
				ShowCenterToast(R.string.code_noti);
				return;
			}
            if(agreementStatus == 0){
                ShowCenterToast(R.string.no_register);
                return;
            }
			phone = phoneNum.getText().toString().trim();
			password = passWord.getText().toString().trim();
			submitCaptcha();
			break;
		case R.id.btn_again_get_captcha:// 重新获取验证码
			phone = phoneNum.getText().toString().trim();
			password = passWord.getText().toString().trim();
			// The checks run in order: both fields non-empty, phone exactly 11 characters,
			// password 6 to 14 characters. The first failure shows a toast and sends nothing; a
			// 10-digit phone number stops at the second check.
			if (phone.equals("") || password.equals("")) {
				ShowCenterToast("手机号或密码不能为空！");
				return;
			}else{
			if (!(phone.length() == 11)) {
				ShowCenterToast("手机号不足11位！");
				return;
			}else{
				if(!(password.length()>=6&&password.length()<=14)){
					ShowCenterToast("密码格式不正确！");
					return;
				}
				}
			}
			// The button shows the full count at once and is disabled before getCaptcha runs, so
			// it stays locked whatever the request returns. The first tick, 1000 ms later, lowers
			// the count by one.
			time = Config.AGAIN_TIME;
			btnAgainGetCaptcha.setText(time + "秒后重新获取");
			btnAgainGetCaptcha.setTextColor(Color.parseColor("#808080"));
			btnAgainGetCaptcha.setEnabled(false);
			mHandler.postDelayed(runnable, 1000); // 启动倒计时
			getCaptcha();
			break;
		case R.id.iv_agreement_status:
			if (0 == agreementStatus) {
				agreementStatus = 1;
				ivAgreementStatus
						.setImageResource(R.drawable.dis_register_ok);
			} else {
				agreementStatus = 0;
				ivAgreementStatus.setImageResource(R.drawable.dis_register_no);
			}

			break;
		case R.id.btn_see_agreement:
			Intent intent = new Intent(RegisterActivity.this,
					RegisterAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交验证码
	 */
	private void submitCaptcha() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// phone and password are the field contents at submission; editing either field resets
		// the captcha button so a new code can be requested.
		paramsMap.put("phone", phone);
		paramsMap.put("passWord", password);
		paramsMap.put("code", strCode);
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
				Request.Method.POST, URLManager.URL_SUBMIT_REGISTER(),
				new JSONObject(paramsMap),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject responseJson) {
						OpenAPIJsonObjectRequest.CancelDataLoading();
						try {
							// Any status other than 200 only shows the server's StatusMsg, and the
							// activity stays open.
							if (responseJson.getInt("StatusCode") == 200) {
								System.out.println("用户手机验证码后，返回信息"
										+ responseJson);
								UserLoginInfoBean userLoginInfoBean = Utils
										.putUserInfo(sp, responseJson
												.getJSONObject("Result"), phone);
								Utils.setLogin(sp, 1);
								Utils.setLogined(sp, 1);
								Utils.setLoginNum(sp, phone);
								// Both branches finish with result 5; an incomplete profile first
								// opens MyCompileInfoActivity with flag 0.
								if(!userLoginInfoBean.isPerfect){
									Intent intent = new Intent(RegisterActivity.this,MyCompileInfoActivity.class);
									intent.putExtra("flag", 0);
									startActivity(intent);
									setResult(5);
									finish();
								}else{
								setResult(5);
								finish();
								}
							} else {
								Toast.makeText(RegisterActivity.this,
										responseJson.getString("StatusMsg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
						} finally {
							// Runs one countdown tick in every case, in place of the pending one;
							// after a failure the countdown keeps going and the user can retry
							// once it reaches zero.
							mHandler.removeCallbacks(runnable);
							runnable.run();
						}
					}
				}, this, this, true);
		// Volley delivers the listener on the main thread, so the callback can touch views and
		// mHandler directly.
		MyVolley.getmRequestQueue().add(request);
	}

	/**
	 * 获得验证码
	 */
	private void getCaptcha() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", phone);
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
				Request.Method.POST, URLManager.URL_GET_CAPTCHA(),
				new JSONObject(paramsMap),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject responseJson) {
						// The response goes to the activity-level onResponse handler with no
						// status check here; the countdown keeps running whatever the server
						// answers.
						RegisterActivity.this.onResponse(responseJson);
						Log.i("dbg", responseJson.toString());
					}
				}, this, this, true);
		MyVolley.getmRequestQueue().add(request);
	}

	private Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {

		// Each tick lowers time before testing it. Starting at 2: the first tick makes it 1,
		// relabels the button and posts again; the second makes it 0 and re-enables the button,
		// and nothing more is posted.
		public void run() {
			time--;
			// 倒计时已结束（或已被重置）时恢复按钮
			if (time <= 0) {
				btnAgainGetCaptcha.setText("重新获取验证码");
				btnAgainGetCaptcha.setTextColor(Color.parseColor("#11b446"));
				btnAgainGetCaptcha.setEnabled(true);
			} else {
				if (timeStop) {
					btnAgainGetCaptcha.setText(time + "秒后重新获取");
					mHandler.postDelayed(runnable, 1000);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing timeStop on back means a pending tick with time left will not post another one
		// after the screen closes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			timeStop = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private TextWatcher textPassWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Editing the password cancels the pending tick, zeroes time and re-enables the button, so
		// a code can be requested again at once.
		public void afterTextChanged(Editable s) {
			mHandler.removeCallbacks(runnable);
			time = 0;
			btnAgainGetCaptcha.setText("获取验证码");
			btnAgainGetCaptcha.setEnabled(true);
		}
	};
	private TextWatcher textPhoneWatcher = new TextWatcher() {
		private CharSequence temp;// 监听前的文本

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void afterTextChanged(Editable s) {
			mHandler.removeCallbacks(runnable);
			time = 0;
			btnAgainGetCaptcha.setText("获取验证码");
			btnAgainGetCaptcha.setEnabled(true);
			int selectionStart = phoneNum.getSelectionStart();
			int selectionEnd = phoneNum.getSelectionEnd();
			// 超过11位时删掉刚输入的字符
			if (temp.length() > 11) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart - 1;
				phoneNum.setText(s);
				// Setting the text again moves the cursor, so it is put back where the deleted
				// character stood.
				phoneNum.setSelection(tempSelection);
			}
		}
	};
}
