/*
 * Base activity that registers each instance with MyApplication and opens the private "user_info"
 * preferences in sp, which subclasses read (for example, for the user token). It forwards resume
 * and pause to TCAgent and offers toast helpers for the top, center and bottom of the screen. It
 * also serves as a Volley listener: both its success and error paths first call CancelDataLoading.
 * Errors go to Utils.handlerVolleyErrorResponse, and a success reply whose StatusCode is not 200
 * shows its StatusMsg at the bottom.
 */
package com.android.foodmaterial.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.utils.MyToast;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements Response.ErrorListener,Response.Listener<JSONObject>{
	// 获取应用程序
	protected MyApplication myApplication;

	/**
	 * Assigned in onCreate, so subclasses must call super.onCreate before using it.
	 */
	protected SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		myApplication.addAllActivity(this);//将当前Activity登记到应用中
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}
	/**
	 * 返回健
	 */
	void initBackBtn() {
		// Needs a layout containing btn_back, so it must be called after setContentView.
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}
	/**
	 * 统计用户使用时长
	 */
	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 统计用户使用时长
	 */
	@Override
	protected void onPause() {
		TCAgent.onPause(this);
		super.onPause();
	}
	/**
	 * 上方弹出Toast
	 */
	protected void ShowTopToast(int strId) {
		MyToast.showMyToast(this, strId, Gravity.TOP);
	}
	/**
	 * 屏幕中部弹出Toast
	 */
	protected void ShowCenterToast(int strId) {
		MyToast.showMyToast(this, strId, Gravity.CENTER);
	}
	/**
	 * 屏幕中部弹出Toast
	 */
	protected void ShowCenterToast(String str) {
		MyToast.showMyToast(this, str, Gravity.CENTER);
	}

	/**
	 * 下方弹出Toast
	 */
	protected void ShowBottomToast(int strId) {
		MyToast.showMyToast(this, strId, Gravity.BOTTOM);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		OpenAPIJsonObjectRequest.CancelDataLoading();
		Utils.handlerVolleyErrorResponse(this, error);
	}
	@Override
	protected void onStop() {
		Log.d("wjc", "stop = ==================");
		// Stopping the activity clears any loading state through deleteDataLoading.
		OpenAPIJsonObjectRequest.deleteDataLoading();
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("wcy", response + "");
		OpenAPIJsonObjectRequest.CancelDataLoading();
		try {
			int scode = response.getInt("StatusCode");
			String sdesc = response.optString("StatusMsg");
			// A status of 200 needs nothing more here, and a reply without StatusCode is ignored
			// because the JSONException is caught. An empty message is replaced by a generic
			// server-error text before it is shown.
			if (scode != 200) { // 请求失败
				Log.i("wcy", "status code: " + scode);
				if ((sdesc == null) || ("".equals(sdesc))) {
					sdesc = "服务器错误，请稍候再试";
				}
				MyToast.showMyToast(this, sdesc, Gravity.BOTTOM);
				return;
			}
		} catch (JSONException e) {
		}		
	}
}
