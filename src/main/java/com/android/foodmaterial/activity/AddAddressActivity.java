/*
 * Screen for entering a delivery address, either as a new one (intent extra "type" 1 or absent) or
 * by editing an existing one (type 2, with a MyAddressBean under "myAddress"). onCreate binds the
 * views, prefills the fields in edit mode, then wires the listeners. Tapping the region row opens
 * a wheel dialog that overwrites the province, city and county ids, and the default row toggles
 * isDefault. On save, addAddress checks the fields and posts them as JSON to the add or modify
 * URL. On StatusCode 200 it builds a bean from the reply, returns it with a result code equal to
 * type, and finishes.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.CityPickWheelDialog;
import com.android.volley.Request.Method;
import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	添加地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton btnBack;
	private TextView tvTitle;
	private EditText etName;
	private EditText etPhone;
	private TextView tvArea;//区域
	private EditText etAddress;//详细地址
	private RelativeLayout rlArea;//地区Layout
	private RelativeLayout rlSetDefault;
	private ImageView ivDefaultStatus;//是否默认地址
	private Button btnAdd;
	
	private String name;
	private String phone;
	private String area;
	private String addressDetails;
	/**
	 * All three ids start at 1 and change only when edit data is loaded or a city is picked, so a
	 * new address saved without picking a region sends 1 for province, city and county.
	 */
	private int provinceId = 1;
	private int cityId = 1;
	private int countyId = 1;

	private boolean isDefault =false;
	/**
	 * Besides choosing the URL, type is also the result code passed to setResult, so the caller
	 * gets 1 after an add and 2 after a modify.
	 */
	private int type = 1;//类型，1表示新增 2 表示修改
	private MyAddressBean myAddressBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		initView();
		initData();
		initListener();
	}
	private void initView(){
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		rlArea = (RelativeLayout) findViewById(R.id.rl_area);
		tvArea = (TextView) findViewById(R.id.tv_area);
		etAddress = (EditText) findViewById(R.id.et_address);
		rlSetDefault = (RelativeLayout) findViewById(R.id.rl_set_default);
		ivDefaultStatus = (ImageView) findViewById(R.id.iv_default_status);
		btnAdd = (Button) findViewById(R.id.btn_add);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		tvTitle.setText("我的地址");
		// If the "type" extra is absent, the default of 1 puts the screen in new-address mode and
		// the myAddressBean field stays null.
		type = getIntent().getIntExtra("type", 1);
		if(type == 2){//修改地址传入的参数
			btnAdd.setText("修改");
			myAddressBean = (MyAddressBean) getIntent().getSerializableExtra("myAddress");
			name = myAddressBean.name;
			phone = myAddressBean.phone;
			// The region label is whatever remains after every occurrence of the detail text is
			// removed from the full address; for example, "ProvinceCityCounty 12 Main St" with
			// details "12 Main St" gives "ProvinceCityCounty ".
			area = myAddressBean.customerAddress.replace(myAddressBean.addressDetails, "");
			addressDetails = myAddressBean.addressDetails;
			provinceId = myAddressBean.provinceId;
			cityId =myAddressBean.cityId ;
			countyId = myAddressBean.countyId;
			isDefault = myAddressBean.isDefault;
			etName.setText(name);
			// This puts the cursor after the prefilled name; it is skipped when the name is empty.
			if(name.length() != 0){
				etName.setSelection(name.length());
			}
			etPhone.setText(phone);
			tvArea.setText(area);
			etAddress.setText(addressDetails);
			if(isDefault){//是否设默认地址
				ivDefaultStatus.setImageResource(R.drawable.dis_selected);
			}else{
				ivDefaultStatus.setImageResource(R.drawable.dis_no_select);
			}
		}
	}
	private void initListener(){
		btnBack.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlSetDefault.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		etName.setOnKeyListener(onKey);
		etPhone.setOnKeyListener(onKey);
		etAddress.setOnKeyListener(onKey);
	}
	//监听键盘确定
	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter on key-down moves focus in a cycle (name to phone to address and back to
			// name), with the cursor placed at the end, and consumes the event; every other key,
			// and Enter on key-up, returns false so normal handling goes on.
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
				if(v.getId() == R.id.et_name){
					etPhone.requestFocus();
					etPhone.setSelection(etPhone.getText().toString().length());
				}else if(v.getId() == R.id.et_phone){
					etAddress.requestFocus();
					etAddress.setSelection(etAddress.getText().toString().length());
				}else if(v.getId() == R.id.et_address){
					etName.requestFocus();
					etName.setSelection(etName.getText().toString().length());
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_area://地区
			showCityPick();
			break;
		case R.id.rl_set_default://设置默认地址
			// The toggle only changes local state and the icon; the server sees it only when the
			// form is saved.
			if(!isDefault){
				isDefault = true;
				ivDefaultStatus.setImageResource(R.drawable.dis_selected);
			}else{
				isDefault =false;
				ivDefaultStatus.setImageResource(R.drawable.dis_no_select);
			}
			break;
		case R.id.btn_add://保存
			// A type other than 1 or 2 makes the save button do nothing.
			if(type ==1)
				addAddress(URLManager.URL_ADD_ADDRESS());
			else if(type ==2)
				addAddress(URLManager.URL_MODIFY_ADDRESS());
			break;
		case R.id.btn_back://退出
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 显示城市选择
	 */
	private void showCityPick(){
		CityPickWheelDialog dialog = new CityPickWheelDialog(this, R.style.MyDialogStyleBottom);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCityButtonListener(new CityPickWheelDialog.CityButtonListener() {

			@Override
			public void onPositiveButton(CityPickWheelDialog cityDia) {
				// The dialog's codes replace the ids that will be sent, and the label joins the
				// province, city and area names with no separator.
				provinceId = cityDia.getProvinceCode();
				cityId = cityDia.getCityCode();
				countyId = cityDia.getAreaCode();
				tvArea.setText(cityDia.getProvince()+""+cityDia.getCity()+""+cityDia.getArea());
				cityDia.dismiss();
			}

			@Override
			public void onNegativeButton(CityPickWheelDialog cityDia) {
				cityDia.dismiss();
			}
		});

	}
	/**
	 * 添加地址
	 */
	public void addAddress(String url){
		name = etName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		addressDetails = etAddress.getText().toString().trim();
		// The checks run in order (name non-empty, phone exactly 11 characters after trimming,
		// details non-empty), and the first failure shows a toast and aborts; the region is not
		// checked.
		if("".equals(name)){//收货人
			ShowCenterToast(R.string.name_noti);
			return;
		}else if(phone.length() != 11){//电话
			ShowCenterToast(R.string.phone_noti);
			return;
		}else if("".equals(addressDetails)){//详细地址
			ShowCenterToast(R.string.address_noti);
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserToken", Utils.getUserToken(sp));
		paramsMap.put("Name", name);
		paramsMap.put("Phone", phone);
		paramsMap.put("AddressDetails", addressDetails);
		paramsMap.put("ProvinceId", provinceId);//省ID
		paramsMap.put("CityId", cityId);//市ID
		paramsMap.put("CountyId", countyId);//区ID
		paramsMap.put("IsDefault", isDefault);
		// Only in edit mode are the existing record's Id and a fixed Gender of 0 added to the
		// body.
		if(type == 2){
			paramsMap.put("Id", myAddressBean.id);
			paramsMap.put("Gender", 0);
		}
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Method.POST, url, new JSONObject(paramsMap), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseJson) {
				try {
					int status = responseJson.getInt("StatusCode");
					// Any other status code does nothing in this listener, and a JSONException
					// while reading the reply is caught, so the screen stays open.
					if(status == 200){
						OpenAPIJsonObjectRequest.CancelDataLoading();
						// This local bean shadows the field; the returned data comes only from the
						// server reply, which is read from "AddressDetail" rather than the
						// "AddressDetails" key that was sent.
						MyAddressBean myAddressBean = new MyAddressBean();
						JSONObject jsonObject = responseJson.getJSONObject("Result");
						myAddressBean.name = jsonObject.getString("Name");
						myAddressBean.customerAddress = jsonObject.getString("CustomerAddress");
						myAddressBean.addressDetails = jsonObject.getString("AddressDetail");
						myAddressBean.cityId = jsonObject.getInt("CityId");
						myAddressBean.phone = jsonObject.getString("Phone");
						myAddressBean.isDefault = jsonObject.getBoolean("IsDefault");
						myAddressBean.id = jsonObject.getInt("Id");
						myAddressBean.provinceId = jsonObject.getInt("ProvinceId");
						myAddressBean.countyId = jsonObject.getInt("CountyId");
						Intent intent = new Intent(AddAddressActivity.this, MyAddressActivity.class);
						intent.putExtra("myAddress", myAddressBean);
						setResult(type,intent);
						finish();
					}

				} catch (JSONException e) {
				}

			}
		},this,this,true);
		// Adding the request to the shared queue sends it; the result arrives later in the
		// listener above.
		MyVolley.getmRequestQueue().add(request);
	}
}
