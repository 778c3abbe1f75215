/*
 * Drives the "more" screen. It inflates more_fragment, binds four rows, and routes every click
 * through a single onClick, which opens the about, question or purchase-process activities or
 * starts a version check. The check sends a GET whose URL is URL_GET_VERSION formatted with the
 * device IMEI. On a 200 response it fills versionBean, and if the server's versionCode is above
 * the installed one it shows a dialog whose OK and cancel buttons also land in onClick.
 * versionBean and mDialog are therefore state set by the response and read by later clicks.
 */
package com.android.foodmaterial.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.AboutActivity;
import com.android.foodmaterial.activity.OrderProcessActivity;
import com.android.foodmaterial.activity.QuestionActivity;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.VersionBean;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Request.Method;
import com.android.volley.Response;

import java.text.MessageFormat;

import org.json.JSONObject;

/*
 * 更多
 */
public class MoreFragment extends BaseFragment implements OnClickListener {

	private View view;
	private TextView tvTitle;
	private RelativeLayout rlCheckVersion;

	private RelativeLayout rlAboutUs;
	private RelativeLayout rlQuestion;
	private RelativeLayout rlBuyProcess;
	private VersionBean versionBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData and initListener, because both use the fields it
		// fills.
		view = inflater.inflate(R.layout.more_fragment, container, false);

		// 初始化控件
		initView();
		// 初始化数据
		initData();
		initListener();
		return view;
	}

	private void initView() {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		rlCheckVersion = (RelativeLayout) view
				.findViewById(R.id.rl_check_version);
		rlAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about_us);
		rlQuestion = (RelativeLayout) view.findViewById(R.id.rl_question);
		rlBuyProcess = (RelativeLayout) view.findViewById(R.id.rl_buy_process);

	}

	private void initData() {
		tvTitle.setText("更多");
	}

	private void initListener() {
		rlCheckVersion.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlQuestion.setOnClickListener(this);
		rlBuyProcess.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// llCancel and llSure exist only in the update dialog built in getVersion; they reach this
		// handler because that dialog registers this fragment as their listener.
		switch (v.getId()) {
		case R.id.llCancel:
			if (mDialog != null)
				mDialog.dismiss();
			break;
		case R.id.llSure:
			// mDialog is set only after versionBean has been assigned in the same response, so
			// versionBean.url is available here.
			if (mDialog != null) {
				mDialog.dismiss();
				// 跳转浏览器
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(versionBean.url);
				intent.setData(content_url);
				startActivity(intent);
			}
			break;
		case R.id.rl_check_version:
			getVersion();

			break;
		case R.id.rl_about_us: {
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rl_question: {
			Intent intent = new Intent(getActivity(), QuestionActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.rl_buy_process: {
			// 购买流程
			Intent intent = new Intent(getActivity(),
					OrderProcessActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the most recent update dialog; it is replaced on each check that finds a newer version
	 * and is never cleared.
	 */
	private Dialog mDialog;

	// 获取版本号
	private void getVersion() {
		// MessageFormat fills the template's first placeholder with the IMEI, and the body is null
		// for the GET. Errors go to BaseFragment.onErrorResponse because this fragment is passed
		// as the error listener.
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
				Method.GET, MessageFormat.format(
						URLManager.URL_GET_VERSION(),
						Utils.getDeviceIMEI(getActivity())), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseJson) {
						try {
							// Non-200 responses do nothing here: this inner listener is used
							// instead of BaseFragment.onResponse, so no status toast appears.
							if (responseJson.getInt("StatusCode") == 200) {

								System.out.println("版本更新" + responseJson);
								JSONObject jsonObject = responseJson
										.getJSONObject("Result");
								versionBean = new VersionBean();
								versionBean.version = jsonObject
										.getString("Version");
								versionBean.versionCode = jsonObject
										.getInt("VersionCode");
								versionBean.isMandatory = jsonObject
										.getBoolean("IsMandatory");
								versionBean.url = jsonObject
										.getString("UrlAddress");
								versionBean.desc = jsonObject
										.getString("SDesc");

								int localversionCode = Utils
										.getLocalVersionCode(getActivity());

								// Example: a server versionCode of 12 against an installed 11
								// shows the dialog, while 11 or lower shows the version_noti toast
								// instead.
								if (versionBean.versionCode > localversionCode) {
									// 如果有新版本，先对版本描述进行显示，若用户点了确定，再出发下载任务
									View view = getActivity()
											.getLayoutInflater()
											.inflate(
													R.layout.common_dialog_layout,
													null);
									TextView tvDialogText = (TextView) view
											.findViewById(R.id.tv_dialog_context);
									tvDialogText.setText(versionBean.desc);

									LinearLayout llCancel = (LinearLayout) view
											.findViewById(R.id.llCancel);
									LinearLayout llSure = (LinearLayout) view
											.findViewById(R.id.llSure);

									llSure.setOnClickListener(MoreFragment.this);
									llCancel.setOnClickListener(MoreFragment.this);
									// Content height is fixed at 450 pixels, and the window itself
									// is then sized to wrap its content.
									LayoutParams params = new LayoutParams(
											LayoutParams.WRAP_CONTENT, 450);

									mDialog = new Dialog(getActivity(),
											R.style.Theme_Dialog);

									mDialog.setContentView(view, params);
									Window window = mDialog.getWindow();
									window.setLayout(
											WindowManager.LayoutParams.WRAP_CONTENT,
											WindowManager.LayoutParams.WRAP_CONTENT);
									window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
									mDialog.setCanceledOnTouchOutside(true); // 触摸dialog外的地方表示取消dialog
									mDialog.show();
								} else {
									ShowCenterToast(R.string.version_noti);
								}
							}
						} catch (Exception e) {
							// Any missing key or type mismatch in Result lands here and aborts the
							// prompt; only the message is printed.
							System.out.println(e.getMessage());
						}

					}
				}, MoreFragment.this, getActivity(), false);
		MyVolley.getmRequestQueue().add(request);
	}
}
