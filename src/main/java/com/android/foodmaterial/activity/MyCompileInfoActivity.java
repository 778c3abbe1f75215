/*
 * Edits a user's delivery profile and avatar. initData fills the form from a UserInfoBean passed
 * in the intent and from the local DBManager record for the user token; the city and time pickers
 * change the region ids and the morning time. The back key, the back button and the save button
 * each copy the form into the snapshot fields and compare them with the loaded values, then
 * finish, ask, or call saveInfoChange. saveInfoChange validates and calls perfectInfo, which POSTs
 * the profile and, on status 200, stores the returned address locally and finishes. The avatar
 * goes gallery or camera, then crop, then preview, then a multipart upload.
 */
package com.android.foodmaterial.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.UserInfoBean;
import com.android.foodmaterial.dataresolve.InfoPerfectResolve;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.CityPickWheelDialog;
import com.android.foodmaterial.view.picker.CityPickWheelDialog.CityButtonListener;
import com.android.foodmaterial.view.picker.TimePickWheelDialog;
import com.android.foodmaterial.view.picker.TimePickWheelDialog.TimeButtonListener;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the title bar, address, time and avatar views, and as
 * the change listener for the gender toggle.
 */
public class MyCompileInfoActivity extends BaseActivity implements
		OnClickListener,OnCheckedChangeListener {

	private TextView tvTitle, infoAddress, infoTimeAM;
	private Button bTitle;
	private ImageButton btnBack;
	private EditText infoName, infoAddressDetail, infoBuyer, infoPhone;
	private ImageView infoFace;
	private ToggleButton infoBuyerSex;
	/* 用来标识请求照相功能的Activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/* 用来标识请求gallery的Activity */
	private static final int IMAGE_REQUEST_CODE = 0;
	/* 用来标识请求裁剪图片后的Activity */
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera writes its photo to this file under external storage, and onActivityResult reads
	 * the same path back, so both must use this one name.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private String userToken;
	/**
	 * The ids start at 1, are taken from a loaded profile, and change when the city picker is
	 * confirmed.
	 */
	private int provinceId = 1, cityId = 1, countyId = 1;
	/**
	 * Only assigned here, so every profile submission sends IsDefault as false.
	 */
	private boolean isDefault = false;
	DBManager db;
	/**
	 * 0 when the toggle is unchecked and 1 when checked; a loaded value may differ until the
	 * toggle is changed.
	 */
	private int gender = 0;
	private String starHour = null;
	/**
	 * Baseline for the time field in change detection: the stored time, or the layout's initial
	 * text when nothing is stored.
	 */
	private String loadedTimeAm = null;
	private String starTime = null;
	private String endTime = null;
	private String starMis = null;
	/**
	 * Snapshot of the form, filled by the click and key handlers just before saveInfoChange reads
	 * them; saveInfoChange dereferences phone and infoTimeAmStr, so it must not run before a
	 * snapshot is taken.
	 */
	private String name, company, phone, addressDetails, address, infoTimeAmStr;
	private UserInfoBean userInfoBean;
	/**
	 * Index 0 opens the gallery and index 1 the camera in showDialog, so the order of these
	 * entries matters.
	 */
	private String[] items = { "选择本地图片", "拍照" };
	/**
	 * Set by getImageToView from the crop result and read by saveFaceImage.
	 */
	private Bitmap photo;// 图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_compile_info);
		// initView must come first, because initData writes into these views and queries db.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		db = new DBManager(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		bTitle = (Button) findViewById(R.id.btn_right);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		infoName = (EditText) findViewById(R.id.info_name);
		infoAddress = (TextView) findViewById(R.id.info_address);
		infoAddressDetail = (EditText) findViewById(R.id.info_address_detail);
		infoTimeAM = (TextView) findViewById(R.id.info_time_am);
		infoBuyer = (EditText) findViewById(R.id.info_buyer);
		infoPhone = (EditText) findViewById(R.id.info_phone);
		infoFace = (ImageView) findViewById(R.id.info_face);
		infoBuyerSex = (ToggleButton) findViewById(R.id.info_buyer_sex);

	}

	private void initData() {
		tvTitle.setText("编辑资料");
		bTitle.setText("保存");
		// Only flag 1 loads the bean; otherwise userInfoBean stays null, the form keeps its layout
		// defaults, and the save and back paths skip the unchanged check.
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			userInfoBean = getIntent().getParcelableExtra("userInfo");
		}
		if (userInfoBean != null) {
			// Falls back to the token in shared preferences when the bean carries none, so the
			// database lookup below has a key.
			if (userInfoBean.userToken==null) userInfoBean.userToken=Utils.getUserToken(sp);
			userToken = userInfoBean.userToken;
			// The local record is the only source of the morning time; the bean is not used for
			// it.
			MyAddressBean myAddressBean=db.queryUser(userInfoBean.userToken);
			if (myAddressBean!=null){
				infoTimeAM.setText(myAddressBean.gaveTimeAm);
				loadedTimeAm = myAddressBean.gaveTimeAm;
			}
			else loadedTimeAm = infoTimeAM.getText().toString().trim();
			Log.i("wjc", userInfoBean.customerAddress);
			if (!userInfoBean.company.equals("null")) {  // company数据为null的解决办法
				infoName.setText(userInfoBean.company);
				infoName.setSelection(userInfoBean.company.length());
			}
			// 去掉详细地址，只显示省市区
			infoAddress.setText(userInfoBean.customerAddress
					.replace(userInfoBean.addressDetails, ""));
			infoAddress.setTextColor(Color.BLACK);
			infoAddressDetail.setText(userInfoBean.addressDetails);
			// Copied so that a save without opening the city picker resends the stored region.
			provinceId = userInfoBean.provinceId;
			cityId = userInfoBean.cityId;
			countyId = userInfoBean.countyId;
			infoBuyer.setText(userInfoBean.customerName);
			infoPhone.setText(userInfoBean.customerPhone);
			Log.i("wcy", "gender...: "+userInfoBean.gender);
			// gender为空时按0处理
			if ("".equals(userInfoBean.gender)) userInfoBean.gender = "0";
			// Runs before initListener, so setChecked below does not trigger onCheckedChanged; a
			// stored "2" leaves gender 2 with the toggle checked. A non-numeric value throws
			// NumberFormatException.
			gender = Integer.valueOf(userInfoBean.gender);
			
			if (userInfoBean.gender.equals("0")) {
				infoBuyerSex.setChecked(false);
			} else {
				infoBuyerSex.setChecked(true);
			}
			
		}

	}

	private void initListener() {
		btnBack.setOnClickListener(this);
		bTitle.setOnClickListener(this);
		infoAddress.setOnClickListener(this);
		infoTimeAM.setOnClickListener(this);
		infoFace.setOnClickListener(this);
		infoBuyerSex.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the wheel picker; its confirm button replaces the time text.
		case R.id.info_time_am:
			showTimePick("am");
			break;
		case R.id.btn_back:
			name = infoBuyer.getText().toString().trim();
			company = infoName.getText().toString().trim();
			phone = infoPhone.getText().toString().trim();
			addressDetails = infoAddressDetail.getText().toString().trim();
			address = infoAddress.getText().toString().trim();
			infoTimeAmStr = infoTimeAM.getText().toString().trim();
			// Without a loaded profile there is nothing to compare, so the back button just
			// closes.
			if (userInfoBean==null) {
				this.finish();
				break;
			}
			// Closes without asking only when all seven values match; the address is compared
			// after the same replace that initData used, so an untouched address field counts as
			// equal.
			if (name.equals(userInfoBean.customerName)&&company.equals(userInfoBean.company)&&phone.equals(userInfoBean.customerPhone)&&addressDetails.equals(userInfoBean.addressDetails)
					&&infoTimeAmStr.equals(loadedTimeAm)&&gender==Integer.valueOf(userInfoBean.gender)
					&&address.equals(userInfoBean.customerAddress.replace(userInfoBean.addressDetails, "")))  {
				this.finish();
				break;
			}
			
			// The button labelled 否 discards the edits and closes; the one labelled 是 calls
			// saveInfoChange, which closes the screen only after a successful server reply and
			// otherwise leaves it open with a toast.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否保存你的修改？")
					.setPositiveButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									MyCompileInfoActivity.this.finish();
								}
							})
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									saveInfoChange();
									dialog.cancel();
								}
							}).show();
			break;
		// Same snapshot and comparison as the back button, but with no loaded profile it saves
		// directly, and an unchanged form closes without any request.
		case R.id.btn_right:
			name = infoBuyer.getText().toString().trim();
			company = infoName.getText().toString().trim();
			phone = infoPhone.getText().toString().trim();
			addressDetails = infoAddressDetail.getText().toString().trim();
			address = infoAddress.getText().toString().trim();
			infoTimeAmStr = infoTimeAM.getText().toString().trim();
			if (userInfoBean==null) {
				saveInfoChange();
				break;
			}
			if (name.equals(userInfoBean.customerName)&&company.equals(userInfoBean.company)&&phone.equals(userInfoBean.customerPhone)&&addressDetails.equals(userInfoBean.addressDetails)
					&&infoTimeAmStr.equals(loadedTimeAm)&&gender==Integer.valueOf(userInfoBean.gender)
					&&address.equals(userInfoBean.customerAddress.replace(userInfoBean.addressDetails, "")))  {
				this.finish();
				break;
			}
			saveInfoChange();
			break;
		case R.id.info_address:
			showCityPick();
			break;
		case R.id.info_face:
			showDialog();
			break;
		}
	}

	/**
	 * 提交信息方法
	 */
	public void perfectInfo() {
		// The token is re-read from shared preferences here, not taken from the bean.
		userToken = Utils.getUserToken(sp);
		// Region ids and gender go as numbers and IsDefault as a boolean inside the JSON body
		// built from this map.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserToken", userToken);
		paramsMap.put("Name", name);
		paramsMap.put("Phone", phone);
		paramsMap.put("AddressDetails", addressDetails);
		paramsMap.put("ProvinceId", provinceId);
		paramsMap.put("CityId", cityId);
		paramsMap.put("CountyId", countyId);
		paramsMap.put("IsDefault", isDefault);
		paramsMap.put("Company", company);
		paramsMap.put("Gender", gender);
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
				Method.POST, URLManager.URL_PERFECT_INFO(), 
				new JSONObject(paramsMap),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responseJson) {
						// Ends the loading state before the body is parsed, so it also ends when
						// parsing fails.
						OpenAPIJsonObjectRequest.CancelDataLoading();
						try {
							System.out.println("提交信息后返回结果"+responseJson);
							// Checks the StatusCode field inside the JSON body, not the HTTP
							// status; other codes show StatusMsg and keep the screen open.
							if (responseJson
									.getInt("StatusCode") == 200) {
								ShowCenterToast(R.string.submit_info_noti);
								MyAddressBean myAddressBean = InfoPerfectResolve
										.getMyAddressData(responseJson);

								// The time and token come from this screen rather than the
								// response, so the stored record keeps the time that was just
								// picked.
								myAddressBean.gaveTimeAm = infoTimeAM.getText().
										toString().trim();	
								myAddressBean.userToken = userToken;
								// 添加到数据库
								MyAddressBean bean = db.queryUser(userToken);
								if (bean != null) {
									db.updateUser(myAddressBean);
								} else {
									db.addUser(myAddressBean);
								}
								Utils.putDefaultAddress(sp, myAddressBean);
								Utils.upadateUserPerfectInfo(sp, true);
								// Result code 5 lets the calling screen know the profile was
								// saved.
								setResult(5);
								finish();
							} else {
								Toast.makeText(MyCompileInfoActivity.this,
										responseJson.getString("StatusMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}
				}, this, this, true);
		MyVolley.getmRequestQueue().add(request);
	}

	/**
	 * 保存图片
	 */
	private void saveFaceImage() {
		// Does nothing until a crop has produced a bitmap; otherwise it shows the bitmap after a
		// round trip through bytes and uploads those same bytes.
		if (photo != null) {
			byte[] icon = Utils.Bitmap2Bytes(photo);
			Drawable drawable = new BitmapDrawable(BitmapFactory
					.decodeByteArray(icon, 0, icon.length));
			infoFace.setImageDrawable(drawable);
			uploadFaceImage(URLManager.URL_SAVE_INFO_IMAGE(),
					Utils.getUserToken(sp), icon);
		}
	}

	/**
	 * 选择省市区
	 */
	private void showCityPick() {
		CityPickWheelDialog dialog = new CityPickWheelDialog(this,
				R.style.MyDialogStyleBottom);
		// Tapping outside dismisses the dialog with no change to the ids or the text.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCityButtonListener(new CityButtonListener() {
			@Override
			public void onPositiveButton(CityPickWheelDialog dialog) {
				// Replaces all three ids together and shows the concatenated province, city and
				// area names, which the unchanged check later compares with the stored address.
				provinceId = dialog.getProvinceCode();
				cityId = dialog.getCityCode();
				countyId = dialog.getAreaCode();
				infoAddress.setText(dialog.getProvince() + dialog.getCity()
						+ dialog.getArea());
				
				dialog.dismiss();
			}

			@Override
			public void onNegativeButton(CityPickWheelDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 选择配送时间
	 * 
	 * @param flag
	 */
	private void showTimePick(String flag) {
		TimePickWheelDialog dialog = new TimePickWheelDialog(this,
				R.style.MyDialogStyleBottom);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setTimeButtonListener(new TimeButtonListener() {
			@Override
			public void onPositiveButton(TimePickWheelDialog dialog) {
				// The chosen hour string is only shown in the view; change detection and
				// validation read the view's text, not starTime.
				starTime = dialog.getHour();
				infoTimeAM.setText(starTime);
				dialog.dismiss();
			}

			@Override
			public void onNegativeButton(TimePickWheelDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 设置头像：本地图片或拍照
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items.
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (Utils.hasSdcard()) {

								// Without a card the camera intent gets no output file, and the
								// camera branch of onActivityResult then only shows a toast.
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// Reads back the file the camera was told to write and sends it to the crop step.
				if (Utils.hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
									IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MyCompileInfoActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			// The crop result carries the bitmap in its extras; it is previewed and then uploaded.
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
					saveFaceImage();
				}
				break;
			}
		}
		// Always forwards to the superclass, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// The crop asks for a square 350 by 350 image, and return-data true puts the bitmap in the
		// result extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// photo is replaced only when the result has extras; otherwise the previous bitmap, if
			// any, stays and is uploaded again.
			photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			infoFace.setImageDrawable(drawable);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps checked to 1 and unchecked to 0; a loaded gender such as 2 is lost once the toggle
		// is flipped.
		infoBuyerSex.setChecked(isChecked);
		if (isChecked) gender = 1;
		else gender = 0;
	}
	public void uploadFaceImage(String url, String userToken,
	byte[] icon) {
	// A new client per upload sends the token and the image bytes as a multipart form; the reply
	// body is shown as a toast on 200, and on failure only when a body exists.
	AsyncHttpClient client = new AsyncHttpClient();
	RequestParams params = new RequestParams();
	params.put("UserToken", userToken);
	params.put("userIconData", new ByteArrayInputStream(icon));
	client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// called when response HTTP status is "200 OK"
			if (statusCode == 200) {
				Toast.makeText(MyCompileInfoActivity.this,
						new String(responseBody), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			if (responseBody != null) {
				Toast.makeText(MyCompileInfoActivity.this,
						new String(responseBody), Toast.LENGTH_SHORT).show();
			}
		}
	});
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Uses the same snapshot and comparison as the back button; returning true while the
		    // dialog is shown keeps the key from closing the screen.
		    if(keyCode==KeyEvent.KEYCODE_BACK){
		    	name = infoBuyer.getText().toString().trim();
				company = infoName.getText().toString().trim();
				phone = infoPhone.getText().toString().trim();
				addressDetails = infoAddressDetail.getText().toString().trim();
				address = infoAddress.getText().toString().trim();
				infoTimeAmStr = infoTimeAM.getText().toString().trim();
				// Without a loaded profile the default back handling closes the screen.
				if (userInfoBean==null) {
					return super.onKeyDown(keyCode, event);
				}
				if (name.equals(userInfoBean.customerName)&&company.equals(userInfoBean.company)&&phone.equals(userInfoBean.customerPhone)&&addressDetails.equals(userInfoBean.addressDetails)
						&&infoTimeAmStr.equals(loadedTimeAm)&&gender==Integer.valueOf(userInfoBean.gender)
						&&address.equals(userInfoBean.customerAddress.replace(userInfoBean.addressDetails, "")))  {
					// The unchanged case calls finish and then also passes the key to the
					// superclass below.
					this.finish();
				}
				else {
					new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否保存你的修改？")
					.setPositiveButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									MyCompileInfoActivity.this.finish();
								}
							})
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									saveInfoChange();
									dialog.cancel();
								}
							}).show();
					// 等待用户在对话框中选择，不直接退出
					return true;
				}
		    }
		    return super.onKeyDown(keyCode, event);
	}
	/**
	 * Checks fields in a fixed order and toasts only the first failure: company, region text read
	 * directly from the view, address details, name, then phone, which must be exactly 11
	 * characters (a 10-digit number fails), then time. Only when all pass is the request queued,
	 * and the analytics event is logged when the request is queued, before any reply.
	 */
	public void saveInfoChange(){
		if ("".equals(company)) {
			ShowCenterToast(R.string.hotel_name_noti);
		} else if ("".equals(infoAddress.getText().toString().trim())) {
			ShowCenterToast(R.string.address_noti);
		}else if ("".equals(addressDetails)) {
			ShowCenterToast(R.string.addressDetails_noti);
		} else if ("".equals(name)) {
			ShowCenterToast(R.string.name_noti);
		} else if (phone.length() != 11) {
			ShowCenterToast(R.string.phone_noti);
		} else if ((infoTimeAmStr.length() == 0)) {
			ShowCenterToast(R.string.no_time_am);
		}  else {
			perfectInfo();
			TCAgent.onEvent(MyCompileInfoActivity.this,"page_profile", "save_profile");
		}
	}
}
