/*
 * Collects a restaurant profile (company name, street address, contact name, 11-character phone, a
 * region picked from a wheel dialog, and a gender choice) and posts it to the server, or fills the
 * same form from the server's user-info response. onCreate itself does no layout work: it starts
 * MyCompileInfoActivity and finishes at once. Elsewhere in the class, the fromPage extra picks the
 * mode: 0 shows the skip notice and prefills the stored phone, while 1 shows the review badge and
 * loads existing data. The region ids, gender and fromPage fields are shared by the click
 * handlers, the region picker callback, the submit request and both response listeners.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.UserInfoBean;
import com.android.foodmaterial.dataresolve.InfoPerfectResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.CityPickWheelDialog;
import com.android.volley.Request;
import com.android.volley.Response;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPerfectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llNoti;
    private TextView tvTitle, tvArea, tvMan, tvWoman, tvReViewStatus;
    private Button btnRight, btnSeeFood, btnSubmitInfo;
    private EditText etHotelName, etAddress, etContactName, etPhone;
    private RelativeLayout rlArea;
    private ImageButton btnBack, ibMan, ibWoman;
    private ImageView ivReviewIcon;

    private String company, phone, name, addressDetails, userToken;
    /**
     * The region ids start at 1 and are replaced only by the picker's positive button or a
     * user-info response, so a submit without choosing a region sends 1 for all three.
     */
    private int provinceId = 1, cityId = 1, countyId = 1;
    /**
     * Assigned only here, so every submit sends IsDefault as false.
     */
    private boolean isDefault = false;
    /**
     * gender 0 is the man option and 1 the woman option, matching the "0"/"1" strings read from
     * the server; fromPage is read from the intent in initData and decides what happens after a
     * successful submit.
     */
    private int gender = 0, fromPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // There is no setContentView: the activity hands off to MyCompileInfoActivity and calls
        // finish(), so it does not stay on the back stack.
        super.onCreate(savedInstanceState);
        //直接跳转到信息编辑界面
        Intent it = new Intent(this, MyCompileInfoActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Binds every view field; initData and initListener dereference these fields, so they would
     * throw NullPointerException if run before this.
     */
    private void initView() {
        llNoti = (LinearLayout) findViewById(R.id.ll_noti);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnRight = (Button) findViewById(R.id.btn_right);

        etHotelName = (EditText) findViewById(R.id.et_hotel_name);
        etAddress = (EditText) findViewById(R.id.et_address);
        etContactName = (EditText) findViewById(R.id.et_contact_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWoman = (TextView) findViewById(R.id.tv_woman);
        ibMan = (ImageButton) findViewById(R.id.ib_man);
        ibWoman = (ImageButton) findViewById(R.id.ib_woman);
        btnSeeFood = (Button) findViewById(R.id.btn_see_food);
        btnSubmitInfo = (Button) findViewById(R.id.btn_submit_info);
        ivReviewIcon = (ImageView) findViewById(R.id.iv_review_icon);
        tvReViewStatus = (TextView) findViewById(R.id.tv_review);
    }


    /**
     * A missing fromPage extra defaults to 0, so such a launch behaves like the registration flow;
     * values other than 0 and 1 only set the title.
     */
    private void initData() {
        tvTitle.setText("信息完善");

        fromPage = getIntent().getIntExtra("fromPage", 0);
        if (fromPage == 0) {//从注册界面跳转过来
            llNoti.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("跳过");

            // Prefills the phone from the stored user info so the contact phone starts as the
            // registered number.
            etPhone.setText(Utils.getUserInfo(sp).userPhone);

        } else if (fromPage == 1) {//从我的界面入口跳转过来，直接加载用户信息
            ivReviewIcon.setVisibility(View.VISIBLE);
            tvReViewStatus.setVisibility(View.VISIBLE);
            // The fields are filled only when the GET issued by getUserInfo returns; until then
            // the form stays empty.
            getUserInfo();
        }
    }

    /**
     * All clickable views share onClick, and the four text fields share the onKey listener that
     * cycles focus on Enter.
     */
    private void initListener() {
        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
        ibMan.setOnClickListener(this);
        ibWoman.setOnClickListener(this);
        btnSeeFood.setOnClickListener(this);
        btnSubmitInfo.setOnClickListener(this);

        etHotelName.setOnKeyListener(onKey);
        etAddress.setOnKeyListener(onKey);
        etContactName.setOnKeyListener(onKey);
        etPhone.setOnKeyListener(onKey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_area://选择区域
            // The region row and its label both open the same picker.
            case R.id.tv_area:
                showCityPick();
                break;
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_right://跳过
            case R.id.btn_see_food://看看吃货仓库
                // When the application object holds a login screen, it and the register screen are
                // finished, so leaving this page does not return to them.
                if (myApplication.loginActivity != null) {//关闭登录页面
                    myApplication.loginActivity.finish();
                    myApplication.registerActivity.finish();
                }
                // Only the see-food button opens HomeActivity; skip just closes this page.
                if (v.getId() == R.id.btn_see_food) {//若点击看看吃货仓库加载首页
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.ib_man://选择男
            case R.id.tv_man:
                // The gender field, the two images and the two text colours are updated together;
                // getUserInfo's response handler repeats the same pairing, so any change must be
                // made in both places.
                gender = 0;
                ibMan.setImageResource(R.drawable.dis_selected);
                tvMan.setTextColor(Color.parseColor("#333333"));
                ibWoman.setImageResource(R.drawable.dis_no_select);
                tvWoman.setTextColor(Color.parseColor("#808080"));
                break;
            case R.id.ib_woman://选择女
            case R.id.tv_woman:
                gender = 1;
                ibWoman.setImageResource(R.drawable.dis_selected);
                tvWoman.setTextColor(Color.parseColor("#333333"));
                ibMan.setImageResource(R.drawable.dis_no_select);
                tvMan.setTextColor(Color.parseColor("#808080"));
                break;
            case R.id.btn_submit_info://提交信息
                perfectInfo();
                break;
            default:
                break;

        }
    }

    /*
     * 回车键监听
     */
    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On Enter key-down, focus moves from hotel name to address, then contact name, then
            // phone, and back to hotel name, with the cursor placed at the end of the text.
            // Returning true consumes the key; Enter key-up and all other keys return false and
            // get normal handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (v.getId() == R.id.et_hotel_name) {
                    etAddress.requestFocus();
                    etAddress.setSelection(etAddress.getText().toString().length());
                } else if (v.getId() == R.id.et_address) {
                    etContactName.requestFocus();
                   etContactName.setSelection(etContactName.getText().toString().length());
                } else if (v.getId() == R.id.et_contact_name) {
                    etPhone.requestFocus();
                    etPhone.setSelection(etPhone.getText().toString().length());
                } else if (v.getId() == R.id.et_phone) {
                    etHotelName.requestFocus();
                    etHotelName.setSelection(etHotelName.getText().toString().length());
                }
                return true;
            }
            return false;
        }
    };


    /**
     * Shows the region wheel dialog at the bottom at full width. The positive button copies the
     * three codes into the region fields and sets the label to province, city and area names
     * joined with no separator; the negative button only dismisses and keeps the previous ids.
     */
    private void showCityPick() {
        final CityPickWheelDialog dialog = new CityPickWheelDialog(InfoPerfectActivity.this,
                R.style.MyDialogStyleBottom);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCityButtonListener(new CityPickWheelDialog.CityButtonListener() {

            @Override
            public void onPositiveButton(CityPickWheelDialog dialog) {
                provinceId = dialog.getProvinceCode();
                cityId = dialog.getCityCode();
                countyId = dialog.getAreaCode();
                tvArea.setText(dialog.getProvince() + dialog.getCity() + dialog.getArea());
                dialog.dismiss();
            }

            @Override
            public void onNegativeButton(CityPickWheelDialog dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Checks company, then address, then contact name, then phone, and toasts only the first
     * failure. The phone check is length only: any 11 characters pass, while 10 or 12 show
     * phone_noti. The POST is sent only when all four checks pass.
     */
    public void perfectInfo() {

        name = etContactName.getText().toString().trim();
        company = etHotelName.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        addressDetails = etAddress.getText().toString().trim();

        if ("".equals(company)) {
            this.ShowCenterToast(R.string.hotel_name_noti);
        } else if ("".equals(addressDetails)) {
            this.ShowCenterToast(R.string.address_noti);
        } else if ("".equals(name)) {
            this.ShowCenterToast(R.string.name_noti);
        } else if (phone.length() != 11) {
            this.ShowCenterToast(R.string.phone_noti);
        } else {
            // The map holds mixed types, so the ids and gender go into the JSON body as numbers
            // and IsDefault as a boolean.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("UserToken", Utils.getUserToken(sp));
            paramsMap.put("Name", name);
            paramsMap.put("Phone", phone);
            paramsMap.put("AddressDetails", addressDetails);
            paramsMap.put("ProvinceId", provinceId);
            paramsMap.put("CityId", cityId);
            paramsMap.put("CountyId", countyId);
            paramsMap.put("IsDefault", isDefault);
            paramsMap.put("Company", company);
            paramsMap.put("Gender", gender);


            OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.POST,
                    URLManager.URL_PERFECT_INFO(), new JSONObject(paramsMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responseJson) {
                    try {
                        System.out.println("提交信息后返回结果" + responseJson);
                        // Any other StatusCode gets no toast and no state change, and the loading
                        // cancel runs only on this path. A response without StatusCode throws
                        // JSONException, which the empty catch swallows.
                        if (responseJson.getInt("StatusCode") == 200) {
                        	OpenAPIJsonObjectRequest.CancelDataLoading();
                            ShowCenterToast(R.string.submit_info_noti);
                            // Hands the parsed address and a perfected flag to Utils together with
                            // the shared preferences sp before deciding where to go next.
                            MyAddressBean myAddressBean = InfoPerfectResolve.getMyAddressData(responseJson);
                            Utils.putDefaultAddress(sp, myAddressBean);
                            Utils.upadateUserPerfectInfo(sp, true);
                            // fromPage 0 leaves the flow the same way skip does; fromPage 1 stays
                            // open and switches the badge to the in-review image and text.
                            if (fromPage == 0) {
                                if (myApplication.loginActivity != null) {
                                    myApplication.loginActivity.finish();
                                    myApplication.registerActivity.finish();
                                }
                                finish();
                            } else if (fromPage == 1) {
                                ivReviewIcon.setImageResource(R.drawable.dis_review_process);
                                tvReViewStatus.setText("审核中");
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }, this, this, true);
            // Volley delivers the listener on the main thread, which is why the callbacks above
            // can update views directly.
            MyVolley.getmRequestQueue().add(request);
        }
    }

    /**
     * MessageFormat fills the URL template's placeholders with the device IMEI as argument 0 and
     * the user token as argument 1; the response fills every form field and the region ids.
     */
    public void getUserInfo() {

        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET,
                MessageFormat.format(URLManager.URL_GET_USER_INFO(), Utils.getDeviceIMEI(this), Utils.getUserToken(sp)),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseJson) {
                        // A catch-all surrounds the whole handler, so an exception part way
                        // through (for example a null bean field) leaves the fields already set
                        // with their new values and stops silently.
                        try {
                            System.out.println("我的信息" + responseJson);
                            if (responseJson.getInt("StatusCode") == 200) {
                            	 OpenAPIJsonObjectRequest.CancelDataLoading();
                                UserInfoBean userInfoBean = InfoPerfectResolve.getUserInfoData(responseJson);

                                etHotelName.setText(userInfoBean.company);
                                // Moves the cursor to the end of the company name only when there
                                // is a name.
                                if(userInfoBean.company.length()!=0){
                                	etHotelName.setSelection(userInfoBean.company.length());
                                }
                                etAddress.setText(userInfoBean.addressDetails);
                                etContactName.setText(userInfoBean.customerName);
                                etPhone.setText(userInfoBean.customerPhone);
                                // The area label is the full customer address with the street part
                                // removed; for example, "Region X Street 5" minus "Street 5"
                                // leaves "Region X ". replace removes every occurrence, not just a
                                // trailing one.
                                tvArea.setText(userInfoBean.customerAddress.replace(userInfoBean.addressDetails, ""));
                                // Restoring the ids means a resubmit without picking again sends
                                // the loaded region rather than the defaults of 1.
                                provinceId = userInfoBean.provinceId;
                                cityId = userInfoBean.cityId;
                                countyId = userInfoBean.countyId;

                                // Codes 0, 1 and 2 select the success, in-progress and failure
                                // icons; any other code keeps the current image, while the label
                                // text always comes from userStatus.
                                if (userInfoBean.userStatusCode == 0) {
                                    ivReviewIcon.setImageResource(R.drawable.dis_review_sucess);
                                } else if (userInfoBean.userStatusCode == 1) {
                                    ivReviewIcon.setImageResource(R.drawable.dis_review_process);
                                } else if (userInfoBean.userStatusCode == 2) {
                                    ivReviewIcon.setImageResource(R.drawable.dis_review_fail);
                                }

                                tvReViewStatus.setText(userInfoBean.userStatus);
                                // gender arrives as a string; any value other than "0" or "1"
                                // leaves the gender field and both indicators unchanged.
                                if ("0".equals(userInfoBean.gender)) {
                                    gender = 0;
                                    ibMan.setImageResource(R.drawable.dis_selected);
                                    tvMan.setTextColor(Color.parseColor("#333333"));
                                    ibWoman.setImageResource(R.drawable.dis_no_select);
                                    tvWoman.setTextColor(Color.parseColor("#808080"));
                                } else if ("1".equals(userInfoBean.gender)) {
                                    gender = 1;
                                    ibWoman.setImageResource(R.drawable.dis_selected);
                                    tvWoman.setTextColor(Color.parseColor("#333333"));
                                    ibMan.setImageResource(R.drawable.dis_no_select);
                                    tvMan.setTextColor(Color.parseColor("#808080"));
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, this, this, true);
        MyVolley.getmRequestQueue().add(request);
    }
}
