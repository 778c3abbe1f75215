/*
 * Runs the personal center tab. onCreateView inflates my_info_fragment and lets ButterKnife bind
 * the order counts and order buttons. It then finds the rest by hand and, depending on the stored
 * login flag, either requests the profile or shows the logged-out layout. getUserInfo fetches the
 * profile with the IMEI and stored token, picks the logged-in or logged-out layout from
 * StatusCode, fills name, buyer, review state and four order counts, and prompts for profile
 * completion when the profile is incomplete. Child activities report back through
 * onActivityResult, whose result code picks a fresh fetch or a rerun of initData.
 */
package com.android.foodmaterial.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.FoodsEveryDay;
import com.android.foodmaterial.activity.LoginActivity;
import com.android.foodmaterial.activity.MyCompileInfoActivity;
import com.android.foodmaterial.activity.MyOrderActivity;
import com.android.foodmaterial.activity.MySettingActivity;
import com.android.foodmaterial.activity.RegisterActivity;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.UserInfoBean;
import com.android.foodmaterial.dataresolve.InfoPerfectResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.CircleImageView;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.tendcloud.tenddata.TCAgent;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoFragment extends BaseFragment implements OnClickListener {
	/**
	 * Analytics event id; each order-list button logs under it with the label orderlist and a
	 * status entry.
	 */
	public static final String EVENT_ID = "page_profile";// 统计个人中心

	/**
	 * No arguments are set; all state comes from preferences and the network.
	 */
	public static MyInfoFragment newInstance() {
		MyInfoFragment fragment = new MyInfoFragment();
		return fragment;
	}

	private LinearLayout loginIn;
	private LinearLayout loginOut;
	private Button bTitle;
	private ImageButton btnBack;
	private TextView tvTitle;
	private Button infoSoonLogin;
	private Button infoSoonRegister;
	private View view;
	private RelativeLayout rlMyAddress;
	private UserInfoBean userInfoBean;
	private TextView infoName;
	private TextView infoBuyer;
	private TextView infoReview;
	private CircleImageView image;
	private RelativeLayout rlMyOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_info_fragment, container, false);

		// Must come before initListener, which sets a listener on infoinfomation, a field filled
		// only by this injection.
		ButterKnife.inject(this, view);
		// 初始化控件
		initView();
		// 数据
		initData();
		// 监听
		initListener();
		return view;
	}

	// 显示待审核
	@InjectView(R.id.generated)
	TextView generated;

	/**
	 * Each order button opens MyOrderActivity with an order_type filter and then logs the tap. The
	 * four handlers differ only in the filter (GENERATE, RECEIVE, SUCCESS, FAIL) and the status
	 * label.
	 */
	@OnClick(R.id.btn_generated)
	void showGeneratedOrders() {
		Intent it = new Intent(getActivity(), MyOrderActivity.class);
		it.putExtra("order_type", "GENERATE");
		startActivity(it);

		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "待审核");
		TCAgent.onEvent(getActivity(), EVENT_ID, "orderlist", map);
	}

	// 显示已审核
	@InjectView(R.id.passed)
	TextView passed;

	@OnClick(R.id.btn_passed)
	void showPassedOrders() {
		Intent it = new Intent(getActivity(), MyOrderActivity.class);
		it.putExtra("order_type", "RECEIVE");
		startActivity(it);

		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "已审核");
		TCAgent.onEvent(getActivity(), EVENT_ID, "orderlist", map);
	}

	// 显示已完成
	@InjectView(R.id.completed)
	TextView completed;

	@OnClick(R.id.btn_completed)
	void showCompletedOrders() {
		Intent it = new Intent(getActivity(), MyOrderActivity.class);
		it.putExtra("order_type", "SUCCESS");
		startActivity(it);

		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "已完成");
		TCAgent.onEvent(getActivity(), EVENT_ID, "orderlist", map);
	}

	// 显示已失败
	@InjectView(R.id.failed)
	TextView failed;

	@OnClick(R.id.btn_failed)
	void showFailedOrders() {
		Intent it = new Intent(getActivity(), MyOrderActivity.class);
		it.putExtra("order_type", "FAIL");
		startActivity(it);

		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "已失败");
		TCAgent.onEvent(getActivity(), EVENT_ID, "orderlist", map);
	}

	// 初始化控件列表
	private void initView() {
		loginIn = (LinearLayout) view.findViewById(R.id.info_yes_login);
		loginOut = (LinearLayout) view.findViewById(R.id.info_no_login);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back);
		// This tab shows no back button.
		btnBack.setVisibility(View.GONE);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		bTitle = (Button) view.findViewById(R.id.btn_right);
		infoSoonLogin = (Button) view.findViewById(R.id.btn_soon_login);
		infoSoonRegister = (Button) view.findViewById(R.id.btn_register);
		rlMyOrder = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		rlMyAddress = (RelativeLayout) view.findViewById(R.id.rl_every_info);
		infoName = (TextView) view.findViewById(R.id.info_name);
		infoBuyer = (TextView) view.findViewById(R.id.info_buyer);
		infoReview = (TextView) view.findViewById(R.id.info_review);

		image = (CircleImageView) view.findViewById(R.id.login_image);
	}

	// 初始化数据列表
	private void initData() {
		tvTitle.setText("个人中心");
		bTitle.setText("设置");

		// 检查是否登录,如果登录更新数据,否则显示"未登录"布局
		if (Utils.getLogin(sp)) {
			requestData();
		} else {
			loginIn.setVisibility(View.GONE);
			loginOut.setVisibility(View.VISIBLE);
		}
	}

	@InjectView(R.id.info_information)
	RelativeLayout infoinfomation;

	@Override
	public void onResume() {
		super.onResume();
	}

	// 事件监听列表
	private void initListener() {
		rlMyOrder.setOnClickListener(this);
		rlMyAddress.setOnClickListener(this);
		bTitle.setOnClickListener(this);
		infoSoonLogin.setOnClickListener(this);
		infoSoonRegister.setOnClickListener(this);
		infoinfomation.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes whatever profile the last 200 response stored in userInfoBean, along with flag 1.
		case R.id.info_information: {
			// 完善资料
			Intent intent = new Intent(getActivity(),
					MyCompileInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 1);
			bundle.putParcelable("userInfo", userInfoBean);
			intent.putExtras(bundle);
			// onActivityResult ignores request codes and switches only on resultCode.
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.btn_right: {
			// 设置
			Intent intent = new Intent(getActivity(), MySettingActivity.class);
			// 判断是否登录
			if (Utils.getLogin(sp)) {
				intent.putExtra("isLogin", 1);
			} else {
				intent.putExtra("isLogin", 0);
			}
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.btn_soon_login: {
			// 去登录
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.btn_register: {
			// 去注册
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivityForResult(intent, 1);
		}
			break;

		case R.id.rl_my_order: {
			// 我的订单
			Intent intent = new Intent(getActivity(), MyOrderActivity.class);
			// Unlike the order buttons, this sends no order_type extra.
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.rl_every_info: {
			// 每日新闻
			Intent intent = new Intent(getActivity(), FoodsEveryDay.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * runnable runs in the finally block after every parsed-or-not response, but not on network
	 * errors, which go to BaseFragment.onErrorResponse instead.
	 */
	public void getUserInfo(final Runnable runnable) {
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
				Method.GET, MessageFormat.format(
						URLManager.URL_GET_USER_INFO(),
						Utils.getDeviceIMEI(getActivity()), Utils.getUserToken(sp)),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseJson) {
						try {
							System.out.println("我的信息" + responseJson);

							// Only a 200 shows the logged-in layout; any other code shows the
							// logged-out one.
							if (responseJson.getInt("StatusCode") == 200) {
								// 已登录界面
								// 关掉加载框
								OpenAPIJsonObjectRequest.CancelDataLoading();
								loginIn.setVisibility(View.VISIBLE);
								loginOut.setVisibility(View.GONE);

								// 从服务器获取用户信息，设置用户基本信息
								userInfoBean = InfoPerfectResolve
										.getUserInfoData(responseJson);

								Log.i("userinfo","addr: "+userInfoBean.customerAddress+" "+userInfoBean.addressId+" "+userInfoBean.addressDetails);
								// A company sent as the literal text null is shown as an empty
								// name.
								if (!userInfoBean.company.equals("null"))
									infoName.setText(userInfoBean.company);
								else
									infoName.setText("");
								infoBuyer.setText("采购专员："
										+ userInfoBean.customerName);

								// 设置用户状态
								if (userInfoBean.userStatusCode == 1) {
									infoReview.setText(userInfoBean.userStatus
											+ "...");
									infoReview.setTextColor(Color.RED);
								} else if (userInfoBean.userStatusCode == 0) {
									infoReview.setText(userInfoBean.userStatus);
									infoReview.setTextColor(Color.GREEN);
								} else {
									infoReview.setText(userInfoBean.userStatus);
									infoReview.setTextColor(Color.RED);
								}
								// 判断用户信息是否完整
								if (!userInfoBean.isPerfect) {
									showDialog();
								}
								// Prefixing an empty string passes each count to setText as text.
								generated.setText("" + userInfoBean.generate);
								passed.setText("" + userInfoBean.receive);
								completed.setText("" + userInfoBean.success);
								failed.setText("" + userInfoBean.fail);
							} else {
								// 加载未登录界面
								loginIn.setVisibility(View.GONE);
								loginOut.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
						} finally {
							// Runs even when parsing throws, since the catch swallows every
							// exception.
							if (runnable != null)
								runnable.run();
						}
					}
				}, MyInfoFragment.this, getActivity(), true);
		MyVolley.getmRequestQueue().add(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode only. A result of 2 refetches the profile, and 5 reruns initData,
		// which rechecks the login flag and either fetches or shows the logged-out layout. Any
		// other code, including a plain cancel (0), changes nothing.
		switch (resultCode) {

		case 2:
			getActivity().getIntent().getStringExtra("image");

			// 从服务器获取数据
			requestData();
			break;
		case 5:
			initData();
			break;
		default:
			break;
		}
	}

	// 显示dialog
	public void showDialog() {
		// Either button cancels the dialog; OK first opens the profile editor with flag 1 and the
		// current userInfoBean, the same as tapping the info row.
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
				.setTitle("提示").setMessage("你还没有完善资料，请先完善！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								MyCompileInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("flag", 1);
						bundle.putParcelable("userInfo", userInfoBean);
						intent.putExtras(bundle);

						startActivityForResult(intent, 1);
						dialog.cancel();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		alert.show();
	}

	/**
	 * Calls CancelDataLoading once any response is handled, which also covers non-200 responses,
	 * where getUserInfo does not call it itself.
	 */
	private void requestData() {
		getUserInfo(new Runnable() {
			public void run() {
				OpenAPIJsonObjectRequest.CancelDataLoading();
			}
		});
	}

}
