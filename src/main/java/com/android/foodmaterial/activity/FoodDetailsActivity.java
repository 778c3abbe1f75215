/*
 * Shows one food item and lets the user set how many of it are in the cart. The item is looked for
 * in three places in turn: the application's cart list by the id extra, then the serializable food
 * extra, then the server by id; showFood fills the views once it is found. Every count change goes
 * through setNum. setNum writes the count to the item, to myApplication.foodNumMap and to the
 * matching cart entry, adds the item to the cart if it is missing, and refreshes the badge.
 * onPause then saves the cart through myApplication. The plus and minus buttons keep the count
 * between 0 and 99.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.dataresolve.FoodTypeDetailsResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.view.picker.NumberPickerDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食材详情
 */
public class FoodDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0: opened from a home, category, search or coupon page; 1: opened for a result from
     * FoodTypeDetailsActivity, which reloads its list on result 2.
     */
    private int fromPage;
    /**
     * The item on show. It stays null while the server lookup is pending or after it fails, so
     * every counter click checks for null first.
     */
    private FoodTypeDetailsBean foodTypeDetailsBean;

    private ImageView ivFoodBigPic;
    private TextView tvFoodName;
    private TextView tvFoodPrice;
    private TextView tvUnit;
    private TextView tvSpecifications;
    private TextView tvBrand;
    private TextView tvResource;
    private TextView tvSaveConditions;
    private TextView tvType;
    private TextView counterNumber;
    private TextView floatCartCount;
    /**
     * Made visible when the server lookup yields no item; showFood hides it again.
     */
    private View rlNoFoodInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_details_activity);
        initView();
        initData();
    }

    private void initView() {
        ivFoodBigPic = (ImageView) findViewById(R.id.iv_food_big_pic);
        tvFoodName = (TextView) findViewById(R.id.tv_food_name);
        tvFoodPrice = (TextView) findViewById(R.id.tv_food_price);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvSpecifications = (TextView) findViewById(R.id.tv_specifications);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvResource = (TextView) findViewById(R.id.tv_resource);
        tvSaveConditions = (TextView) findViewById(R.id.tv_save_conditions);
        tvType = (TextView) findViewById(R.id.tv_type);
        counterNumber = (TextView) findViewById(R.id.counter_number);
        floatCartCount = (TextView) findViewById(R.id.float_cart_count);
        rlNoFoodInfo = findViewById(R.id.rl_no_food_info);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.counter_down).setOnClickListener(this);
        findViewById(R.id.counter_up).setOnClickListener(this);
        findViewById(R.id.float_cart).setOnClickListener(this);
        counterNumber.setOnClickListener(this);
        tvType.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no extra, fromPage is 0, so setNum sets no result and tv_type opens the list
        // screen.
        fromPage = intent.getIntExtra("fromPage", 0);
        // With no id extra the id is -1. If there is no food extra either, getFood asks the server
        // for id -1.
        int id = intent.getIntExtra("id", -1);
        // The item is looked up in the cart list first, where its callers put it, then taken
        // from the "food" extra, and fetched from the server last.
        for (FoodTypeDetailsBean bean : myApplication.foodTypeDetailsBeans) {
            if (bean.id == id) {
                foodTypeDetailsBean = bean;
                break;
            }
        }
        if (foodTypeDetailsBean == null) {
            // An item taken from the extra is a copy, not a cart object. setNum matches cart
            // entries by id, so counts still reach an entry with the same id.
            foodTypeDetailsBean = (FoodTypeDetailsBean) intent.getSerializableExtra("food");
        }
        if (foodTypeDetailsBean != null) {
            showFood();
        } else {
            getFood(id);
        }
    }

    private void getFood(int id) {
        // The {0} in the detail URL is filled with the id. It is passed as a String so
        // MessageFormat doesn't group the digits: 12345 stays 12345 rather than 12,345.
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET,
                MessageFormat.format(URLManager.URL_GET_GOODS_DETAIL(), String.valueOf(id)), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Called before any parsing, so it runs whatever the answer holds.
                        OpenAPIJsonObjectRequest.CancelDataLoading();
                        try {
                            if (response.getInt("StatusCode") == 200) {
                                // The detail answer holds a single object under Result, but
                                // FoodTypeDetailsResolve reads a list. The object is therefore
                                // wrapped as {"Result": [item]}, and the first parsed item is
                                // taken.
                                JSONObject list = new JSONObject();
                                list.put("Result", new JSONArray().put(response.getJSONObject("Result")));
                                List<FoodTypeDetailsBean> foods = FoodTypeDetailsResolve.getFoodDetailsData(list, myApplication.foodNumMap);
                                if (!foods.isEmpty()) {
                                    foodTypeDetailsBean = foods.get(0);
                                    showFood();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Reached when the status isn't 200, when the parsed list is empty, or on
                        // a JSONException; only the success path returns before it.
                        rlNoFoodInfo.setVisibility(View.VISIBLE);
                    }
                }, this, this, true);
        MyVolley.getmRequestQueue().add(request);
    }

    private void showFood() {
        rlNoFoodInfo.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(foodTypeDetailsBean.icon, ivFoodBigPic);
        tvFoodName.setText(foodTypeDetailsBean.name);
        // Price and unit go together, e.g. price 12.5 and unit kg show as ￥12.5/kg.
        tvFoodPrice.setText("￥" + foodTypeDetailsBean.price + "/" + foodTypeDetailsBean.unit);
        tvUnit.setText(foodTypeDetailsBean.unit);
        tvSpecifications.setText(foodTypeDetailsBean.specification);
        String brand = foodTypeDetailsBean.brand;
        // These three placeholder brand values are shown as the brand_null string instead.
        if ("无填写".equals(brand) || "无".equals(brand) || "暂无录入".equals(brand)) {
            brand = getString(R.string.brand_null);
        }
        tvBrand.setText(brand);
        tvResource.setText(foodTypeDetailsBean.producer);
        tvSaveConditions.setText(foodTypeDetailsBean.storage);
        tvType.setText(foodTypeDetailsBean.classifyName);
        counterNumber.setText(String.valueOf(foodTypeDetailsBean.curNum));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter is read from the item again on every return to the screen. The null check
        // covers a server lookup that is still pending or has failed.
        if (foodTypeDetailsBean != null) {
            counterNumber.setText(String.valueOf(foodTypeDetailsBean.curNum));
        }
        setCartCount();
    }

    @Override
    protected void onPause() {
        // Count changes made here go out through saveCartItems each time the screen leaves the
        // foreground.
        myApplication.saveCartItems();
        super.onPause();
    }

    private void setCartCount() {
        // The badge shows the cart total, e.g. 3, and is hidden at 0 or below.
        int c = myApplication.getTotalGoodsInCart();
        if (c > 0) {
            floatCartCount.setText(c + "");
            floatCartCount.setVisibility(View.VISIBLE);
        } else {
            floatCartCount.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the new count on the item and puts the item in the cart if it is not there yet.
     */
    private void setNum(int num) {
        // The count is kept in three places that must agree: the item itself, foodNumMap keyed by
        // the item id, and the cart entry with that id.
        foodTypeDetailsBean.curNum = num;
        myApplication.foodNumMap.put(foodTypeDetailsBean.id, num);
        boolean isInCart = false;
        // Cart entries are matched by id, not by object. An entry whose count drops to 0 stays in
        // the list with curNum 0.
        for (FoodTypeDetailsBean bean : myApplication.foodTypeDetailsBeans) {
            if (bean.id == foodTypeDetailsBean.id) {
                bean.curNum = num;
                isInCart = true;
                break;
            }
        }
        if (!isInCart) {
            // The item itself is added, not a copy, so later setNum calls change the cart entry
            // through the same object.
            myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
        }
        counterNumber.setText(String.valueOf(num));
        setCartCount();
        if (fromPage == 1) {
            // Set on every change, so the result holds however the screen is closed afterwards.
            setResult(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.float_cart:
                startActivity(new Intent(this, CartActivity.class));
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            case R.id.counter_up:
                // Up does nothing at 99 and down does nothing at 0, which keeps button changes
                // within 0 to 99.
                if (foodTypeDetailsBean != null && foodTypeDetailsBean.curNum < 99) {
                    setNum(foodTypeDetailsBean.curNum + 1);
                }
                break;
            case R.id.counter_down:
                if (foodTypeDetailsBean != null && foodTypeDetailsBean.curNum > 0) {
                    setNum(foodTypeDetailsBean.curNum - 1);
                }
                break;
            case R.id.counter_number:
                if (foodTypeDetailsBean != null) {
                    // The picker opens at the current count. A confirmed value goes through setNum
                    // like a button change; cancel leaves the count unchanged.
                    NumberPickerDialog dialog = new NumberPickerDialog(this, new NumberPickerDialog.OnNumberConfirm() {
                        @Override
                        public void onConfirm(int value) {
                            setNum(value);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.setValue(foodTypeDetailsBean.curNum);
                    dialog.show(v);
                }
                break;
            case R.id.tv_type:
                // From a list page the list is the previous screen; elsewhere the item's list
                // (its category, or the recommended goods) opens.
                if (fromPage == 1) {
                    finish();
                } else {
                    Intent intent = new Intent(this, FoodTypeDetailsActivity.class);
                    // putExtras copies every extra of this screen's Intent, so the list screen
                    // gets the same id, food and fromPage values.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
