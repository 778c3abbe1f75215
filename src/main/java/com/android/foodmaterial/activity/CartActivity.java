/*
 * Shows the shopping cart held in the application-wide list myApplication.foodTypeDetailsBeans,
 * lets the user select, recount and delete items, and starts checkout. onResume drops items with a
 * count below one, builds a new adapter and calls updateSelectedNumPrices, which recomputes the
 * selected count and the total into prices and saves the cart; most edit paths end with that call.
 * One onClick handles both the screen's buttons and the row controls, and each row control reads
 * its row index from the row's tv_position label. Checkout runs checkOrder, then getUserStatus on
 * success, and opens the confirm screen for a result; an OK from it skips the next automatic
 * select-all.
 */
package com.android.foodmaterial.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.android.foodmaterial.adapter.CarFragmentAdatpter;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.bean.MaterialPartBean;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.NumberPickerDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 购物车界面
 */
public class CartActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Analytics page id passed with each TCAgent event this activity logs.
     */
    public static final String EVENT_ID = "page_cart";
    private Dialog mDialog;
    private SwipeListView lvMyCar;
    private LinearLayout llDataHava, llSelectAll;
    private RelativeLayout rlDataNo;
    private ImageButton ibSelectAll;
    private TextView tvSelectedNum, tvTotal, tvTitle;
    /**
     * True when every cart item is selected; updateSelectedNumPrices recomputes it, and the
     * select-all click reads it to decide which way to toggle.
     */
    private boolean selectAllBoolean = true;
    private Button btnGoHang;
    private View view;
    private Button btnGoBalance;
    /**
     * Total of price times count over the selected items; set by updateSelectedNumPrices, zeroed
     * when the cart empties, and sent as totalMoney to login and order confirmation.
     */
    float prices = 0;
    private CarFragmentAdatpter myCarFragmentAdatpter;
    /**
     * Request code for ConfirmOrderActivity; an OK result for it clears checkAll.
     */
    public static final int REQUEST_CODE_CONFIRM = 11;
    /**
     * Edit mode: tapping a row's selection mark deletes it, the select-all control clears the cart
     * and checkout clicks are ignored. The adapter reads it through EditMode.
     */
    public boolean isInEdit = false;
    /**
     * When true, onResume marks every item with a positive count as selected. Only an OK result
     * from order confirmation clears it, and onResume sets it back at its end, so exactly one
     * resume skips reselection.
     */
    private boolean checkAll = true;
    @InjectView(R.id.btn_right) Button topRightBtn;
    @InjectView(R.id.select_all_label) TextView selectAllLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_fragment);
        // Must run before initView, which sets text on the injected topRightBtn; that field is
        // null until injection.
        ButterKnife.inject(this);
        // Header back button closes the cart with a slide-out transition; onKeyDown gives the
        // hardware back key the same animation.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_bottom_out, R.anim.push_up_out);
            }
        });

        // The adapter is not built here; onResume creates it, so rows appear only once the
        // activity resumes.
        initView();
        initData();
        initListener();
        MyApplication.getInstance().addActivity(this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSelectedNum = (TextView) findViewById(R.id.tv_selected_num);
        tvTotal = (TextView) findViewById(R.id.tv_total);

        llDataHava = (LinearLayout) findViewById(R.id.ll_data_have);
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        rlDataNo = (RelativeLayout) findViewById(R.id.rl_data_no);
        btnGoHang = (Button) findViewById(R.id.btn_go_hang);
        btnGoBalance = (Button) findViewById(R.id.btn_go_balance);
        btnGoBalance.setBackgroundResource(R.drawable.buy_btn);
        // Checkout stays disabled until updateSelectedNumPrices finds at least one selected item.
        btnGoBalance.setEnabled(false);
        ibSelectAll = (ImageButton) findViewById(R.id.ib_select_all);

        lvMyCar = (SwipeListView) findViewById(R.id.lv_my_car);

        topRightBtn.setText("编辑");
    }

    /**
     * Flips edit mode and restyles the header button, select-all icon, label and checkout button.
     * Leaving edit mode closes any swiped-open rows and recomputes totals, which also puts back
     * the select-all icon that edit mode replaced with a delete icon. Uses myCarFragmentAdatpter,
     * which onResume creates only when the cart is non-empty; otherwise the button is hidden.
     */
    @OnClick(R.id.btn_right) void toggleEditMode() {
        isInEdit = !isInEdit;
        if (isInEdit) {
            topRightBtn.setText("完成");
            ibSelectAll.setImageResource(R.drawable.ic_list_delete);
            selectAllLabel.setText("全部删除");
            // Same RGB as the normal checkout color with an alpha byte in front, so the button
            // looks dimmed while editing.
            btnGoBalance.setBackgroundColor(Color.parseColor("#66FC9F4C"));
            TCAgent.onEvent(this, EVENT_ID, "edit");
        } else {
            topRightBtn.setText("编辑");
            ibSelectAll.setImageResource(R.drawable.dis_no_select);
            selectAllLabel.setText("全选");
            lvMyCar.closeOpenedItems();
            updateSelectedNumPrices();
            btnGoBalance.setBackgroundColor(Color.parseColor("#FC9F4C"));
        }
        // The adapter reads the mode through EditMode when it redraws its rows.
        myCarFragmentAdatpter.notifyDataSetChanged();
    }

    private void initData() {
        tvTitle.setText("购物车");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so this takes effect in the resume that follows
        // the confirm screen.
        if (requestCode == REQUEST_CODE_CONFIRM && resultCode == RESULT_OK) {
            checkAll = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume normalizes the shared cart: every item's cutAddStatus goes back to 0, so
        // expanded count controls collapse, items with a positive count are reselected when
        // checkAll is set, and items with a count below one are dropped.
        if (myApplication.foodTypeDetailsBeans.size() > 0) {
            // Removals are collected and done after the loop, since removing inside the index loop
            // would skip the next item.
            List<FoodTypeDetailsBean> toRemove = new ArrayList<FoodTypeDetailsBean>();
            for (int i=0; i<myApplication.foodTypeDetailsBeans.size(); i++) {
                FoodTypeDetailsBean item = myApplication.foodTypeDetailsBeans.get(i);
                item.cutAddStatus = 0;
                if (checkAll && item.curNum > 0) {
                    item.curSelectStatus = true;
                }
                if (item.curNum < 1) {
                    toRemove.add(item);
                }
            }
            myApplication.foodTypeDetailsBeans.removeAll(toRemove);
            if (myApplication.foodTypeDetailsBeans.size() > 0) { // 因为可能有部分已经从购物车删除
                // A new adapter is built on every resume over the shared list, with an EditMode
                // that exposes isInEdit.
                myCarFragmentAdatpter = new CarFragmentAdatpter(this, this, myApplication.foodTypeDetailsBeans, new EditMode());
                lvMyCar.setAdapter(myCarFragmentAdatpter);
                llDataHava.setVisibility(View.VISIBLE);
                rlDataNo.setVisibility(View.GONE);
                updateSelectedNumPrices();
            } else {
                llDataHava.setVisibility(View.GONE);
                rlDataNo.setVisibility(View.VISIBLE);
                topRightBtn.setVisibility(View.GONE);
            }
        } else {
            llDataHava.setVisibility(View.GONE);
            rlDataNo.setVisibility(View.VISIBLE);
            topRightBtn.setVisibility(View.GONE);
        }
        checkAll = true;
    }

    @Override
    public void onPause(){
        // Saves the cart before pausing; updateSelectedNumPrices also saves after each change.
        myApplication.saveCartItems();
        super.onPause();
    }

    private void initListener() {
        // Row controls handled in onClick are not registered here.
        llSelectAll.setOnClickListener(this);
        ibSelectAll.setOnClickListener(this);
        btnGoBalance.setOnClickListener(this);
        btnGoHang.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Row controls find their item by parsing the text of the tv_position
     * view in the same parent, so that label must hold the row's index as a decimal integer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Swipe-revealed delete: removes the row after confirmation.
            case R.id.back: {
                int position = Integer.valueOf((((TextView) ((View) v.getParent()).findViewById(R.id.tv_position))).getText().toString());
                deleteItem(position);
                TCAgent.onEvent(this, EVENT_ID, "swipe_delete_item");
            }
            break;

            case R.id.ll_select_all:
            case R.id.ib_select_all:
                // In edit mode the select-all control clears the whole cart instead of toggling
                // the selection.
                if (isInEdit) {
                    clearItems();
                    break;
                }
                // selectAllBoolean false means not everything is selected, so a click selects all;
                // otherwise it deselects all. Example: 3 items with 2 selected give false, and a
                // click selects all 3.
                if (!selectAllBoolean) {
                    selectAllBoolean = true;
                    ibSelectAll.setImageResource(R.drawable.dis_selected);
                    for (int i=0; i<myApplication.foodTypeDetailsBeans.size(); i++) {
                        myApplication.foodTypeDetailsBeans.get(i).curSelectStatus = true;
                    }
                } else {
                    selectAllBoolean = false;
                    ibSelectAll.setImageResource(R.drawable.dis_no_select);
                    for (int i=0; i<myApplication.foodTypeDetailsBeans.size(); i++) {
                        myApplication.foodTypeDetailsBeans.get(i).curSelectStatus = false;
                    }
                }
                myCarFragmentAdatpter.notifyDataSetChanged();
                updateSelectedNumPrices();
                break;

            case R.id.btn_go_balance:
                // Ignored in edit mode. Logged-in users with a complete profile go to checkOrder,
                // and those with an incomplete profile to InfoPerfectActivity with fromPage 0.
                // Logged-out users go to LoginActivity with the current total, after fromPage 1 is
                // set on the application. The commit event carries login as 1 or 0.
                if (!isInEdit) {
                    // 访问统计
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    int isLogin;
                    if (Utils.getLogin(sp)) {
                        if (!Utils.getUserInfo(sp).isPerfect) {
                            Intent intent = new Intent(CartActivity.this, InfoPerfectActivity.class);
                            intent.putExtra("fromPage", 0);
                            startActivity(intent);
                        } else {
                            checkOrder();
                        }
                        isLogin = 1;
                    } else {
                        myApplication.fromPage = 1;
                        Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                        intent.putExtra("totalMoney", prices);
                        startActivity(intent);
                        isLogin = 0;
                    }
                    map.put("login", isLogin);
                    TCAgent.onEvent(this, EVENT_ID, "commit", map);
                }
                break;

            case R.id.btn_go_hang:
                // 用户统计
                Intent it = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK discards the current task, this cart included, before
                // the home screen starts.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                TCAgent.onEvent(this, EVENT_ID, "click_back_home");
                break;

            case R.id.iv_select_status:
                int position = Integer.valueOf((((TextView) ((View) v.getParent()).findViewById(R.id.tv_position))).getText().toString());
                // In edit mode, tapping the selection mark deletes the row after confirmation;
                // otherwise it toggles that item's selection and recomputes totals.
                if (isInEdit) {
                    deleteItem(position);
                    TCAgent.onEvent(this, EVENT_ID, "delete_item");
                    break;
                }
                myApplication.foodTypeDetailsBeans.get(position).curSelectStatus = !myApplication.foodTypeDetailsBeans.get(position).curSelectStatus;
                myCarFragmentAdatpter.notifyDataSetChanged();
                updateSelectedNumPrices();
                break;

            // Opens a number picker seeded with the current count. On confirm the new count goes
            // to the item, its row text and foodNumMap under the item id, and then totals refresh.
            case R.id.counter: {
                ViewGroup viewGroup = (ViewGroup)v.getParent();
                position = Integer.parseInt(((TextView) viewGroup.findViewById(R.id.tv_position)).getText().toString());
                final TextView tvFoodNum = (TextView) viewGroup.findViewById(R.id.tv_food_num);
                // foodTypeDetailsBean is a field, not a local, and the dialog callbacks read it
                // when they fire, so they act on whichever item was last stored there.
                foodTypeDetailsBean = myCarFragmentAdatpter.getItem(position);
                final NumberPickerDialog dialog = new NumberPickerDialog(this, new NumberPickerDialog.OnNumberConfirm() {
                    @Override
                    public void onConfirm(int num) {
                        foodTypeDetailsBean.curNum = num;
                        tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
                        myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                        updateSelectedNumPrices();
                        TCAgent.onEvent(CartActivity.this, EVENT_ID, "counter_choose_confirm");
                    }

                    @Override
                    public void onCancel() {
                        TCAgent.onEvent(CartActivity.this, EVENT_ID, "counter_choose_cancel");
                    }
                });
                dialog.setValue(foodTypeDetailsBean.curNum);
                dialog.show(v);
                TCAgent.onEvent(this, EVENT_ID, "counter_choose");
            }
            break;

            // Decrements down to zero. At zero it asks whether to delete the row; if the user
            // cancels, the runnable sets the count back to 1 and refreshes. Example: count 1
            // becomes 0 and the dialog shows; cancel restores 1, confirm removes the item.
            case R.id.btn_cut_num: {
                ViewGroup viewGroup = (ViewGroup)v.getParent();
                position = Integer.parseInt(((TextView) viewGroup.findViewById(R.id.tv_position)).getText().toString());
                final TextView tvFoodNum = (TextView) viewGroup.findViewById(R.id.tv_food_num);
                foodTypeDetailsBean = myCarFragmentAdatpter.getItem(position);
                if (foodTypeDetailsBean.curNum > 0) {
                    foodTypeDetailsBean.curNum--;
                    tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
                    myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                    if (foodTypeDetailsBean.curNum == 0) {
                        deleteItem(position, new Runnable() {
                            public void run() {
                                foodTypeDetailsBean.curNum = 1;
                                tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
                                myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                                updateSelectedNumPrices();
                            }
                        });
                    }
                }
                // Runs at once, before the user answers any delete dialog, so totals briefly
                // reflect a count of zero.
                updateSelectedNumPrices();
                TCAgent.onEvent(this, EVENT_ID, "counter_down");
            }
            break;

            case R.id.tv_food_num:{
                ViewGroup viewGroup = (ViewGroup)v.getParent();
                position = Integer.parseInt(((TextView) viewGroup.findViewById(R.id.tv_position)).getText().toString());
                foodTypeDetailsBean = myCarFragmentAdatpter.getItem(position);
                // Expands the cut and add controls for this row alone: sets its cutAddStatus to 1
                // and every other item's to 0. Tapping a row that is already expanded does
                // nothing.
                if (foodTypeDetailsBean.cutAddStatus == 0) {
                    Button cutNumButton = (Button) viewGroup.findViewById(R.id.btn_cut_num);
                    Button addNumButton = (Button) viewGroup.findViewById(R.id.btn_add_num);
                    foodTypeDetailsBean.cutAddStatus = 1;
                    for (int i=0; i<myApplication.foodTypeDetailsBeans.size(); i++) {
                        if (i != position) {
                            myApplication.foodTypeDetailsBeans.get(i).cutAddStatus = 0;
                        }
                    }
                    myCarFragmentAdatpter.notifyDataSetChanged();
                }
            }
            break;

            case R.id.btn_add_num: {
                ViewGroup viewGroup = (ViewGroup)v.getParent();
                position = Integer.parseInt(((TextView) viewGroup.findViewById(R.id.tv_position)).getText().toString());
                foodTypeDetailsBean = myCarFragmentAdatpter.getItem(position);
                // Counts are capped at 99; a click at 99 changes nothing and logs no event.
                if (foodTypeDetailsBean.curNum < 99) {
                    TextView tvFoodNum = (TextView) viewGroup.findViewById(R.id.tv_food_num);
                    foodTypeDetailsBean.curNum++;
                    tvFoodNum.setText(String.valueOf(foodTypeDetailsBean.curNum));
                    myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                    updateSelectedNumPrices();
                    TCAgent.onEvent(this, EVENT_ID, "counter_up");
                }
                }
            break;

            // Both handlers act only when mDialog is set; btn_know also starts an ACTION_CALL
            // intent to a fixed number.
            case R.id.btn_know: {
                if (mDialog != null) {
                    mDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
                    startActivity(intent);
                }
            }
            break;

            case R.id.btn_see: {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
            break;
        }
    }

    /**
     * Posts the id and count of each selected item as a MaterialPart array to the coupon-check
     * URL. Gson serializes the list and it is parsed back into a JSONArray so it nests as an array
     * inside the JSONObject body. Only StatusCode 200 moves checkout on to getUserStatus; any
     * other code puts StatusMsg into the analytics event name.
     */
    private void checkOrder() {
        List<MaterialPartBean> materialPartBeans = new ArrayList<MaterialPartBean>();
        for (FoodTypeDetailsBean item : myApplication.foodTypeDetailsBeans) {
            if (item.curSelectStatus) {
                MaterialPartBean materialPartBean = new MaterialPartBean();
                materialPartBean.Id = item.id;
                materialPartBean.Number = item.curNum;
                materialPartBeans.add(materialPartBean);
            }
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        try{
            params.put("MaterialPart", new JSONArray(new Gson().toJson(materialPartBeans)));
        } catch (JSONException ex) {
        }
        Log.i("wcy", "" + new JSONObject(params));
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
                Request.Method.POST,
                URLManager.URL_COUPON_CHECK(),
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CartActivity.this.onResponse(response);
                        Log.i("wcy", "validate response: " + response.toString());
                        try {
                            int scode = response.getInt("StatusCode");
                            String sdesc = response.getString("StatusMsg");
                            if (scode == 200) {
                                getUserStatus();
                                TCAgent.onEvent(CartActivity.this, EVENT_ID, "validate_ok");
                            } else {
                                TCAgent.onEvent(CartActivity.this, EVENT_ID, "validate_no_" + sdesc);
                            }
                        } catch (JSONException ex) {
                        }
                    }
                },
                this,
                this,
                true
        );
        MyVolley.getmRequestQueue().add(request);
    }

    private void deleteItem(int position) {
        deleteItem(position, null);
    }

    /**
     * The confirm dialog is not cancelable, so the user must press a button, and the optional
     * runnable runs whenever the cancel button is chosen. Confirming closes the swiped row,
     * removes the item through the adapter, switches to the empty view if the shared list is now
     * empty, and recomputes totals.
     */
    private void deleteItem(final int position, final Runnable runnable) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除该项吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the index read from the row label when the click happened.
                        lvMyCar.closeAnimate(position);
                        myCarFragmentAdatpter.removeItem(position);
                        if (myApplication.foodTypeDetailsBeans.size() == 0) {
                            prices = 0;
                            llDataHava.setVisibility(View.GONE);
                            rlDataNo.setVisibility(View.VISIBLE);
                            topRightBtn.setVisibility(View.GONE);
                        }
                        updateSelectedNumPrices();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (runnable != null) {
                            runnable.run();
                        }
                        dialog.cancel();
                    }
                });
        alert.show();
    }

    /**
     * Asks before emptying the whole cart through the adapter. Confirming zeroes prices directly
     * and switches to the empty view without calling updateSelectedNumPrices.
     */
    private void clearItems() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要清空购物车吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myCarFragmentAdatpter.clearItems();
                        prices = 0;
                        llDataHava.setVisibility(View.GONE);
                        rlDataNo.setVisibility(View.VISIBLE);
                        topRightBtn.setVisibility(View.GONE);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alert.show();
        // Logged when the dialog opens, whether or not the user confirms.
        TCAgent.onEvent(this, EVENT_ID, "delete_all");
    }

    private FoodTypeDetailsBean foodTypeDetailsBean;
    /**
     * 更新价格和数量
     */
    private void updateSelectedNumPrices() {
        // Walks the shared cart once, counting selected items and summing count times price for
        // them. Example: item A at 3.50 with count 2, selected, and item B at 1.25 with count 4,
        // not selected, give prices 7.00 and selectedNum 1; since 1 is less than the 2 items,
        // selectAllBoolean becomes false and checkout is enabled.
        DecimalFormat df = new DecimalFormat("#0.00");
        int selectedNum = 0, num = 0;
        prices = 0;
        for (int i=0; i<myApplication.foodTypeDetailsBeans.size(); i++) {
            if (myApplication.foodTypeDetailsBeans.get(i).curNum > 0) {
                num++;
            }
            if (myApplication.foodTypeDetailsBeans.get(i).curSelectStatus) {
                selectedNum++;
                prices += myApplication.foodTypeDetailsBeans.get(i).curNum * Float.valueOf(myApplication.foodTypeDetailsBeans.get(i).price);
            }
        }

        // No selection disables checkout and any selection enables it. The select-all icon changes
        // only outside edit mode, where it would otherwise replace the delete icon.
        if (selectedNum == 0) {
            selectAllBoolean = false;
            if (!isInEdit) {
                ibSelectAll.setImageResource(R.drawable.dis_no_select);
            }
            btnGoBalance.setBackgroundResource(R.drawable.buy_btn);
            btnGoBalance.setEnabled(false);
        } else {
            if (selectedNum == myApplication.foodTypeDetailsBeans.size()) {
                selectAllBoolean = true;
                if (!isInEdit) {
                    ibSelectAll.setImageResource(R.drawable.dis_selected);
                }
            } else {
                selectAllBoolean = false;
                if (!isInEdit) {
                    ibSelectAll.setImageResource(R.drawable.dis_no_select);
                }
            }
            btnGoBalance.setBackgroundResource(R.drawable.buy_btn);
            btnGoBalance.setEnabled(true);
        }

        // cart_list_tip is a MessageFormat pattern filled with the selected count; the total is
        // shown with two decimals, so 7 shows as ￥7.00.
        tvSelectedNum.setText(MessageFormat.format(getResources().getString(R.string.cart_list_tip), selectedNum));
        tvTotal.setText("￥" + df.format(prices));
        // Saves on every recompute, so count and selection edits persist without waiting for
        // onPause.
        myApplication.saveCartItems();
    }

    /**从后台获取用户状态
     */
    private void getUserStatus() {
        // Posts the user token to fetch the account status after a successful coupon check. On
        // StatusCode 200 it stores UserStatusCode through Utils and reads it back: 0 opens
        // ConfirmOrderActivity for a result with the current total, or shows a toast if the cart
        // is empty; 1 shows an under-review dialog with a call option; 2 opens InfoPerfectActivity
        // with fromPage 1. No other code has a branch here.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("UserToken", Utils.getUserToken(sp));
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
                Request.Method.POST,
                URLManager.URL_GET_USER_STATUS(),
                new JSONObject(paramsMap),
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject responseJson) {
                        try {
                            int statusCode = responseJson.getInt("StatusCode");
                            if (statusCode == 200)
                            {
                                OpenAPIJsonObjectRequest.CancelDataLoading();
                                JSONObject resultJsonObject = responseJson.getJSONObject("Result");
                                Utils.upadateUserCode(sp, resultJsonObject.getInt("UserStatusCode"));
                                if (Utils.getUserInfo(sp).userStatusCode == 0){
                                    if (myApplication.foodTypeDetailsBeans.size() > 0) {
                                        Intent intent = new Intent(CartActivity.this, ConfirmOrderActivity.class);
                                        intent.putExtra("totalMoney", prices);
                                        startActivityForResult(intent, REQUEST_CODE_CONFIRM);
                                    } else {
                                        CartActivity.this.ShowCenterToast(R.string.food_selected_null_noti);
                                    }
                                }
                                else if (Utils.getUserInfo(sp).userStatusCode == 1){
                                    AlertDialog.Builder alert = new AlertDialog.Builder(CartActivity.this)
                                            .setTitle("提示")
                                            .setMessage("您的信息正在审核中，审核通过后才能完成订单。\n如有疑问请致电010-00000000。\n给您带来的不便敬请谅解")
                                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                                            Uri.parse("tel:01000000000"));
                                                    startActivity(intent);
                                                    dialog.cancel();
                                                }
                                            });
                                    alert.show();
                                }
                                else if (Utils.getUserInfo(sp).userStatusCode == 2){
                                    Intent intent = new Intent(CartActivity.this, InfoPerfectActivity.class);
                                    intent.putExtra("fromPage", 1);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                },
                this,
                this,
                true
        );
        MyVolley.getmRequestQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives the adapter a live read of isInEdit, so rows pick up mode changes on the next
     * notifyDataSetChanged.
     */
    public class EditMode {
        public boolean isInEditMode() {
            return isInEdit;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same exit animation as the header back button and consumes the
        // event; other keys go to the superclass, and the method then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.push_bottom_out, R.anim.push_up_out);
            return true;
        } else {
            super.onKeyDown(keyCode, event);
        }
        return false;
    }

}
