/*
 * Shared base for the app's fragments. onCreate caches the application object and the private
 * "user_info" preferences that subclasses read, the toast helpers wrap MyToast at fixed gravities,
 * and the class also serves as a Volley success and error listener. Both listener callbacks, and
 * onPause, call OpenAPIJsonObjectRequest.CancelDataLoading before anything else. onResume and
 * onPause bracket TCAgent page timing under the concrete subclass's simple name.
 */
package com.android.foodmaterial.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.utils.MyToast;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements Response.ErrorListener,
		Response.Listener<JSONObject> {

	public MyApplication myApplication;
	
	protected SharedPreferences sp;
	
	public interface CallBackParentMethod {
		void replaceFragment(int index);
		
		void updateNum(int num);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myApplication = (MyApplication) getActivity().getApplication();
		// Subclasses read the login flag and token from this store, as MyInfoFragment does through
		// Utils.getLogin and Utils.getUserToken.
		sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}
	
	protected void ShowTopToast(int strId) {
		MyToast.showMyToast(getActivity(), strId, Gravity.TOP); 
	}
	
	protected void ShowCenterToast(int strId) {
		MyToast.showMyToast(getActivity(), strId, Gravity.CENTER); 
	}
	
	protected void ShowCenterToast(String strId) {
		MyToast.showMyToast(getActivity(), strId, Gravity.CENTER); 
	}
	
	protected void ShowBottomToast(int strId) {
		MyToast.showMyToast(getActivity(), strId, Gravity.BOTTOM); 
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		OpenAPIJsonObjectRequest.CancelDataLoading();
		Utils.handlerVolleyErrorResponse(getActivity(), error);

	}
	
	@Override
	public void onResponse(JSONObject response) {
		OpenAPIJsonObjectRequest.CancelDataLoading();
		try {
			// Any non-200 StatusCode shows StatusMsg as a long toast, with a fixed message when it
			// is empty. A missing key throws JSONException, and the response is then dropped
			// silently.
			int scode = response.getInt("StatusCode");
			String sdesc = response.getString("StatusMsg");
			if(scode != 200){
				if(sdesc == null || "".equals(sdesc)){
					sdesc = "服务器错误，请稍候再试";
				}
				Toast.makeText(getActivity(), sdesc, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onResume() {
		// getSimpleName is taken from the runtime class, so each subclass is tracked under its own
		// page name.
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
		super.onResume();
	}

	@Override
	public void onPause() {
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
		OpenAPIJsonObjectRequest.CancelDataLoading();
		super.onPause();
	}

}
