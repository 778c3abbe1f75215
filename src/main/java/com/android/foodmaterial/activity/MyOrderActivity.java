/*
 * Shows the user's orders, fetched with the stored user token, in a refreshable list that can be
 * limited to one status passed in the launching intent. onCreate reads that status, looks up
 * views, sets the title, attaches the adapter and starts the first fetch, and onRefresh repeats
 * the same fetch. Each successful response replaces myOrderBeans with a new list and hands it to
 * the adapter. Tapping a row records its order number and opens the detail screen for a result,
 * and a result code of 1 marks that one order as SUCCESS in place without refetching.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.adapter.MyOrderAdapter;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.MyOrderBean;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.MyListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.tendcloud.tenddata.TCAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MyListView.OnRefreshListener {
    /**
     * 我的订单页EventID
     */
    public final static String EVENT_ID = "page_orders";
    private TextView tvTitle;
    private ImageButton btnBack;
    private MyListView lvMyOrder;
    private MyOrderAdapter myOrderAdapter;

    /**
     * Null until the first successful fetch, then replaced by a new list on every successful
     * response; onItemClick and onActivityResult both index into it.
     */
    private List<MyOrderBean> myOrderBeans;

    private MyOrderBean myOrderBean;
    /**
     * Read from the "order_type" extra; null means no status filter, so the request omits
     * OrderStatus and the title stays 我的订单.
     */
    private String orderType = null;// 订单类型
    private Button btnGoHang;
    private ScrollView svOrderNo;

    private TextView noResult;
    /**
     * Number of the order most recently opened from the list; onActivityResult matches against it
     * to find which row to update.
     */
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity);
        try {
            // getStringExtra yields null when the extra is absent, which leaves the list
            // unfiltered.
            orderType = this.getIntent().getStringExtra("order_type");
        } catch (Exception e) {

        }
        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnGoHang = (Button) findViewById(R.id.btn_go_hang);
        svOrderNo = (ScrollView) findViewById(R.id.sv_order_no);
        lvMyOrder = (MyListView) findViewById(R.id.lv_my_order);

        noResult = (TextView) findViewById(R.id.no_result);
    }

    private void initData() {
        tvTitle.setText("我的订单");

        if (orderType != null) {
            // An unrecognised status leaves the title empty, so the empty-list text becomes just
            // 您还没有.
            String title = "";// 按订单类型改变标题
            if ("GENERATE".equals(orderType)) {
                title = "待审核的订单";
            }
            if ("RECEIVE".equals(orderType)) {
                title = "已审核的订单";
            }
            if ("SUCCESS".equals(orderType)) {
                title = "已完成的订单";
            }
            if ("FAIL".equals(orderType)) {
                title = "失败的订单";
            }
            tvTitle.setText(title);
            noResult.setText("您还没有" + title);
        }

        myOrderAdapter = new MyOrderAdapter(this);
        lvMyOrder.setAdapter(myOrderAdapter);

        // Initial load; every later load comes from onRefresh.
        getOrderList();
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        lvMyOrder.setOnItemClickListener(this);
        lvMyOrder.setonRefreshListener(this);
        btnGoHang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_go_hang: // 去逛逛按钮点击
                Intent intentHangs = new Intent(MyOrderActivity.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK discards every activity in the current task, so
                // HomeActivity starts as the root and Back cannot return here.
                intentHangs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentHangs);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of list indexes: tapping position 1 reads
        // myOrderBeans.get(0).
        MyOrderBean bean = myOrderBeans.get(position - 1);
        orderNumber = bean.orderNumber;
        Intent intent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("orderStatus", bean.orderStatus);
        intent.putExtra("fromPage", 0);// 0:我的订单
        // Request code 0 is not checked in onActivityResult, which reacts only to the result code.
        startActivityForResult(intent, 0);

        // 类型
        Map<String, String> data = new HashMap<String, String>();
        data.put("status", bean.orderStatusName);
        // Reports an analytics event for this page, with the tapped order's status name as its
        // parameter.
        TCAgent.onEvent(this, EVENT_ID, "click_order_item", data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 marks the stored order as finished: only the first bean whose orderNumber
        // matches gets status SUCCESS, then the adapter redraws.
        if (resultCode == 1) {
            for (int i = 0; i < myOrderBeans.size(); i++) {
                if (orderNumber.equals(myOrderBeans.get(i).orderNumber)) {
                    myOrderBeans.get(i).orderStatus = "SUCCESS";
                    break;
                }
            }
            myOrderAdapter.notifyDataSetChanged();
        }
    }

    // 获取订单列表
    private void getOrderList() {
        // Fills the URL template with the user token; for orderType RECEIVE the string then gains
        // "&OrderStatus=RECEIVE".
        String url = MessageFormat.format(URLManager.URL_GET_ORDER_LIST(),
                Utils.getUserToken(sp));
        if (orderType != null) {
            url += "&OrderStatus=" + orderType; // 不传，默认全部；RECEIVE 已审核；GENERATE
                                                // 待审核;SUCCESS 已完成;FAIL 失败的
        }
        OpenAPIJsonObjectRequest orderlistRequest = new OpenAPIJsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // A response with any other StatusCode leaves the current list and the
                            // empty view as they are.
                            if (result.getInt("StatusCode") == 200) {
                                OpenAPIJsonObjectRequest.CancelDataLoading();
                                System.out.println("我的订单列表" + result);

                                if (myOrderBeans != null) {
                                    myOrderBeans.clear();
                                    myOrderBeans = null;
                                }

                                // A fresh list each time means the adapter and this activity share
                                // the same new reference after setMyOrderBeans.
                                myOrderBeans = new ArrayList<MyOrderBean>();

                                JSONArray orderJsonArray = result.getJSONArray("Result");

                                for (int i = 0; i < orderJsonArray.length(); i++) {
                                    JSONObject json = orderJsonArray.getJSONObject(i);
                                    MyOrderBean myOrderBean = new MyOrderBean();
                                    myOrderBean.orderStatusName = json.getString("OrderStatusName");
                                    myOrderBean.orderNumber = json.getString("OrderNumber");
                                    myOrderBean.orderCreateTime = json.getString("CreateTime");
                                    myOrderBean.orderStatus = json.getString("OrderStatus");
                                    myOrderBeans.add(myOrderBean);
                                }
                                myOrderAdapter.setMyOrderBeans(myOrderBeans);
                                myOrderAdapter.notifyDataSetChanged();

                                // The empty view shows only while the list is empty.
                                if (myOrderBeans.size() == 0) {
                                    svOrderNo.setVisibility(View.VISIBLE);
                                } else {
                                    svOrderNo.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            // Runs whether parsing succeeds or throws, so the list's refresh state
                            // is always completed.
                            lvMyOrder.onRefreshComplete();
                        }
                    }
                }, this, this, true);
        // The request is queued and answered later, so myOrderBeans can still be null right after
        // this returns.
        MyVolley.getmRequestQueue().add(orderlistRequest);
    }

    @Override
    public void onRefresh() {
        getOrderList();
    }

}
