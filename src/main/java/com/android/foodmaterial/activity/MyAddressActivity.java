/*
 * Lists the user's addresses and lets them pick, add, edit or delete one. The "fromPage" extra
 * chooses the source: 1 loads the list from the server through getAddressList, and anything else
 * reuses myApplication.myAddressBeans. curItemStatus, toggled by the right-hand button, decides
 * what a row tap does. In mode 0, when opened from order confirmation, the tapped address is
 * returned to the caller; in mode 1 it opens AddAddressActivity to edit that address. A long press
 * records the address id and shows a confirm dialog, whose OK button calls deleteAddress. New and
 * edited addresses come back through onActivityResult, keyed by result code.
 */
package com.android.foodmaterial.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.adapter.MyAddressAdapter;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.dataresolve.MyAddressResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {
	private ImageButton btnBack;
	private TextView tvTitle;
	private Button btnRight;
	private ListView lvAddress;
	private Button btnAddAddress;
	private Dialog mDialog;
	private Button btnAddAddressTwo;
	private ScrollView svAddressNo;
	private MyAddressAdapter myAddressAdapter;
	/**
	 * When fromPage is 0 this is the same list object as myApplication.myAddressBeans, so adding
	 * or removing here changes the shared list too.
	 */
	private List<MyAddressBean> myAddressBeans;
	private MyAddressBean myAddressBean;
	/**
	 * Set by onItemLongClick and read by deleteAddress, both when building the request and when
	 * removing the row after success.
	 */
	private int addressId;
	private int curItemStatus = 0;// 0表示普通模式，1表示编辑模式
	private int fromPage = 0;//0代表订单确认页过来的，1代表个人中心进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		btnAddAddressTwo = (Button) findViewById(R.id.btn_add_address_two);
		svAddressNo = (ScrollView) findViewById(R.id.sv_address_no);
		LayoutInflater inflater = LayoutInflater.from(this);
		View footView = inflater.inflate(R.layout.my_address_foot_view, null);
		btnAddAddress = (Button) footView.findViewById(R.id.btn_add_address);
		// isSelectable is false, so the footer raises no item clicks, and list positions still
		// index myAddressBeans directly.
		lvAddress.addFooterView(footView, null, false);
	}

	private void initData() {
		tvTitle.setText("我的地址");
		btnRight.setText("编辑");
		// Defaults to 0, the order-confirmation path, when the extra is absent.
		fromPage = getIntent().getIntExtra("fromPage", 0);
		if (fromPage == 1){
			getAddressList();
		} else {
			myAddressBeans = myApplication.myAddressBeans;
			myAddressAdapter = new MyAddressAdapter(this, myAddressBeans);
			lvAddress.setAdapter(myAddressAdapter);
			// Empty state: shows the no-address panel and hides the footer add button and the edit
			// button.
			if (myAddressBeans.size() == 0) {
				svAddressNo.setVisibility(View.VISIBLE);
				btnAddAddress.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
			}
		}
	}

	private void initListener() {
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		lvAddress.setOnItemClickListener(this);
		lvAddress.setOnItemLongClickListener(this);
		btnAddAddress.setOnClickListener(this);
		btnAddAddressTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		// llCancel and llSure are the dialog buttons wired to this listener in onItemLongClick.
		case R.id.llCancel:
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		case R.id.llSure:
			if (mDialog != null) {
				mDialog.dismiss();
				// The dialog is dismissed before the delete request is sent; the list changes only
				// when the server replies.
				deleteAddress();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			if (curItemStatus == 0) {
				curItemStatus = 1;
				btnRight.setText("完成");
				// The footer add button is hidden while editing and shown again on leaving edit
				// mode.
				btnAddAddress.setVisibility(View.GONE);
			} else {
				curItemStatus = 0;
				btnRight.setText("编辑");
				btnAddAddress.setVisibility(View.VISIBLE);
			}
			// The adapter is null while a server load is pending or after it failed, so only the
			// mode and button state change.
			if (myAddressAdapter != null) {
				myAddressAdapter.setCurItemStatus(curItemStatus);
				myAddressAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_add_address_two:
		case R.id.btn_add_address:
			intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("type", 1);
			// type 1 asks AddAddressActivity to create an address; onActivityResult switches on
			// the result code, not this request code.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// With mode 0 and fromPage 1, a tap does nothing.
		if (curItemStatus == 0 && fromPage == 0) {
			intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("myAddress", myAddressBeans.get(position));
			// Result code 1 carries the chosen address back to the calling screen, which then
			// closes.
			setResult(1, intent);
			finish();
		} else if (curItemStatus == 1) {
			intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("myAddress",myAddressBeans.get(position));
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press works in both modes; the id is saved now because the dialog click arrives
		// later.
		addressId = myAddressBeans.get(position).id;
		View v = this.getLayoutInflater().inflate(R.layout.common_dialog_layout,
				null);
		TextView tvDialogContext = (TextView) v
				.findViewById(R.id.tv_dialog_context);
		tvDialogContext.setText("确定删除地址吗？");
		LinearLayout llCancel = (LinearLayout) v.findViewById(R.id.llCancel);
		LinearLayout llSure = (LinearLayout) v.findViewById(R.id.llSure);
		llSure.setOnClickListener(this);
		llCancel.setOnClickListener(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 450);
		mDialog = new Dialog(this, R.style.Theme_Dialog);
		mDialog.setContentView(v, lParams);
		Window window = mDialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		// The window is set to wrap content and centred; tapping outside closes the dialog without
		// deleting.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity.RESULT_CANCELED is 0, so a screen closed without a result falls to default and
		// data is not read.
		switch (resultCode) {
		case 1:
			myAddressBean = (MyAddressBean) data
					.getSerializableExtra("myAddress");
			// A new default address clears the flag on all existing ones first, so only one
			// address stays default.
			if (myAddressBean.isDefault) {
				for (int i = 0; i < myAddressBeans.size(); i++) {
					myAddressBeans.get(i).isDefault = false;
				}
			}
			myAddressBeans.add(myAddressBean);
			myAddressAdapter.notifyDataSetChanged();
			// Restores the controls that the empty state hid.
			if (myAddressBeans.size() > 0) {
				svAddressNo.setVisibility(View.GONE);
				btnAddAddress.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			myAddressBean = (MyAddressBean) data
					.getSerializableExtra("myAddress");
			// Replaces the entry with the matching id; if the edited address is now default, every
			// other entry loses the flag.
			for (int i = 0; i < myAddressBeans.size(); i++) {
				if (myAddressBeans.get(i).id == myAddressBean.id) {
					myAddressBeans.set(i, myAddressBean);
				} else {
					if (myAddressBean.isDefault)
						myAddressBeans.get(i).isDefault = false;
				}
			}
			myAddressAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的地址列表
	 */
	private void getAddressList() {
		// The user token is substituted into the URL pattern with MessageFormat, and the request
		// is sent as a GET with no body.
		OpenAPIJsonObjectRequest addressListRequest = new OpenAPIJsonObjectRequest(
				Method.GET, MessageFormat.format(
						URLManager.URL_GET_ADDRESS_LIST(),
						Utils.getUserToken(sp)), null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseJson) {
						try {
							// Only StatusCode 200 builds the list; any other code, or a parse
							// error, leaves the list without an adapter, and the "Edit" button
							// then only switches its own mode.
							if (responseJson.getInt("StatusCode") == 200) {
								OpenAPIJsonObjectRequest.CancelDataLoading();
								myAddressBeans = MyAddressResolve
										.getMyAddressData(responseJson);
								myAddressAdapter = new MyAddressAdapter(MyAddressActivity.this, myAddressBeans);
								// Passes the current mode along, so an edit toggle made before the
								// reply still applies to the new list.
								myAddressAdapter.setCurItemStatus(curItemStatus);
								lvAddress.setAdapter(myAddressAdapter);
								if (myAddressBeans.size() == 0) {
									svAddressNo.setVisibility(View.VISIBLE);
									btnAddAddress.setVisibility(View.GONE);
									btnRight.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {

						}
					}
				}, this, this, true);
		MyVolley.getmRequestQueue().add(addressListRequest);
	}

	/**
	 * 删除地址
	 */
	private void deleteAddress() {
		// The delete request body is a JSON object holding the user token and the id saved at long
		// press.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserToken", Utils.getUserToken(sp));
		map.put("AddressId", addressId);
		OpenAPIJsonObjectRequest deleteAddressRequest = new OpenAPIJsonObjectRequest(
				Method.POST, URLManager.URL_DETELE_ADDRESS(),
				new JSONObject(map), new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseJson) {
						try {
							if (responseJson.getInt("StatusCode") == 200) {
								OpenAPIJsonObjectRequest.CancelDataLoading();
								// Removes only the first entry with that id.
								for (int i = 0; i < myAddressBeans.size(); i++) {
									if (myAddressBeans.get(i).id == addressId) {
										myAddressBeans.remove(i);
										break;
									}
								}
								myAddressAdapter.notifyDataSetChanged();
								// Deleting the last address switches to the same empty state used
								// at load time.
								if (myAddressBeans.size() == 0) {
									svAddressNo.setVisibility(View.VISIBLE);
									btnAddAddress.setVisibility(View.GONE);
									btnRight.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
						}
					}
				}, this, this, true);
		MyVolley.getmRequestQueue().add(deleteAddressRequest);
	}
}
