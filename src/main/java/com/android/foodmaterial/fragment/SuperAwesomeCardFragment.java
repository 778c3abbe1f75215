/*
 * Shows one tab of a food category as a pull-to-refresh list, with a per-row quantity counter that
 * feeds an app-wide cart. The URL for each load is chosen from the tab position and the static
 * sort order: position 0 uses the all-types URL with classID, and any other position uses the
 * single-type URL with classesID[position-1]. getTypeFoodDetails queues a Volley GET whose
 * callbacks swap in a new adapter or show the empty/error text. A pull-to-refresh passes that URL
 * to VolleyTool.invalidate, waits a second off the main thread, and then posts a message to
 * handler, which requests it again. Row counters and item clicks all write into
 * myApplication.foodTypeDetailsBeans, keyed by bean id, so the same food appears at most once in
 * that list.
 */
package com.android.foodmaterial.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.dataresolve.FoodTypeDetailsResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.utils.VolleyTool;
import com.android.foodmaterial.view.MyListView;
import com.android.foodmaterial.view.picker.NumberPickerDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tendcloud.tenddata.TCAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SuperAwesomeCardFragment extends BaseFragment implements MyListView.OnRefreshListener {

    /**
     * Despite the similar names, ARG_CLASSESID keys the string list of per-tab ids, while
     * ARG_CLASSES_ID keys the single int classID.
     */
    private static final String ARG_CLASSES = "classes";
    private static final String ARG_CLASSESID = "classID";
    private static final String ARG_CLASSES_ID = "classTypeID";
    private static final String ARG_POSITION = "position";

    private View viewChild = null;
    /**
     * Static, so every instance of this fragment shares one sort order. A tab already on screen
     * keeps its data until it is loaded again through reload, refresh or a new view.
     */
    private static int orderBy = 3;  // 商品默认排序方式
    private MyListView lv;
    private FoodTypeAdapter foodTypeDetailsAdapter;    // 商品类型适配器
    private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
    private LinearLayout progLinear;
    private TextView tv;
    private ProgressBar bar;
    private int position;
    private int classID;
    /**
     * Only the size of classes is checked, in initData. classesID is indexed by position-1 because
     * position 0 is the all-types tab, so position 2 reads classesID.get(1) and parses it with
     * Integer.valueOf.
     */
    private ArrayList<String> classes = new ArrayList<>();
    private ArrayList<String> classesID = new ArrayList<>();

    /**
     * These are read by initData and by the refresh path. isRefresh stops the full-screen progress
     * bar from showing during a pull-to-refresh, because the list header already shows progress.
     */
    private int first = 0;
    private boolean isRefresh = false;

    /**
     * This only stores the value. Nothing is reloaded until reload, onRefresh or initData builds a
     * new URL from it.
     */
    public static void setOrderBy (int order) {
        orderBy = order;
    }
    public static int getOrderBy() { return  orderBy; }

    /**
     * Creates a fragment for the given category type, tab list and tab position.
     */
    public static SuperAwesomeCardFragment newInstance(int classID, ArrayList<String> classes, ArrayList<String> classesID, int position) {
        // The values travel in the arguments Bundle rather than in fields, so onCreate can read
        // them back when the system recreates the fragment.
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putStringArrayList(ARG_CLASSESID, classesID);
        b.putInt(ARG_CLASSES_ID, classID);
        b.putStringArrayList(ARG_CLASSES, classes);
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built by newInstance, since getArguments is dereferenced
        // without a null check.
        classes = getArguments().getStringArrayList(ARG_CLASSES);
        position = getArguments().getInt(ARG_POSITION);
        classID = getArguments().getInt(ARG_CLASSES_ID);
        classesID = getArguments().getStringArrayList(ARG_CLASSESID);
        foodTypeDetailsBeans = new ArrayList<>();
        // This adapter is replaced by a fresh one on every successful response with items, so it
        // only matters before the first load.
        foodTypeDetailsAdapter = new FoodTypeAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before initData, because the request it starts touches
        // progLinear, lv and tv from its callbacks.
        viewChild = inflater.inflate(R.layout.category_list_fragment, container, false);

        initView();
        initData();
        initListener();
        return viewChild;
    }

    public void initView() {
        lv = (MyListView) viewChild.findViewById(R.id.lv_type_details);

        tv = (TextView) viewChild.findViewById(R.id.no_type_details);
        // tv doubles as the empty-list notice and the error/timeout message, and the callbacks in
        // getTypeFoodDetails toggle it against lv.
        tv.setTextColor(Color.GRAY);

        progLinear = (LinearLayout) viewChild.findViewById(R.id.progress_bar);
        bar = (ProgressBar) viewChild.findViewById(R.id.head_progressBar);
    }


    // 为控件设置监听器
    public void initListener(){
        lv.setonRefreshListener(this);
        lv.setOnItemClickListener(detailsItemListener);
    }

    /**
     *  初始化数据
     */
    public void initData() {
        isRefresh = false;
        // With an empty classes list no request is sent, and the inflated layout stays as it is.
        // isRefresh is cleared first so this load shows the full-screen progress bar.
        if (classes.size() > 0) {
            if (position == 0) {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), classID, orderBy));
            } else {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), Integer.valueOf(classesID.get(position-1)), orderBy));
            }
        }
    }

    /**
     * Unlike initData, this skips the classes size check and leaves isRefresh alone. It also
     * stores item as the new position, so a later pull-to-refresh reloads the same tab. For item >
     * 0, classesID must have at least item entries.
     */
    public void reload(int item) {
        position = item;
        Log.i("wcy", "reload ..." + orderBy);
        Log.i("wcy", "position: " + position);
        if (position == 0) {
            getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), classID, orderBy));
        } else {
            getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), Integer.valueOf(classesID.get(position-1)), orderBy));
        }
    }

    /**
     * 展示商品分类内容
     */

    private void getTypeFoodDetails(String params) {
        // isRefresh is read here, synchronously, before handleMessage clears it. A refresh load
        // therefore never shows the full-screen bar.
        if (!isRefresh) {
            progLinear.setVisibility(View.VISIBLE);
        }
        OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(
                Request.Method.GET,
                params,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject responseJson) {
                        try {
                            System.out.println("商品全部分类详情" + responseJson);
                            // Only StatusCode 200 changes the list; any other code only hides the
                            // progress bar. Exceptions from parsing are swallowed.
                            progLinear.setVisibility(View.GONE);
                            if(responseJson.getInt("StatusCode") == 200) {
                                OpenAPIJsonObjectRequest.CancelDataLoading();
                                // myApplication.foodNumMap, the same map the row counters write
                                // to, goes to the parser along with the response. The field is
                                // replaced outright, so item clicks index into the list from the
                                // newest response.
                                foodTypeDetailsBeans = FoodTypeDetailsResolve.getFoodDetailsData(responseJson, myApplication.foodNumMap);
                                // An empty result hides lv. A later non-empty response makes it
                                // visible again in the else branch.
                                if (foodTypeDetailsBeans.size() == 0) {
                                    lv.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
                                } else {
                                    // A new adapter is built and attached each time rather than
                                    // updating the old one, so the list is rebound from scratch.
                                    foodTypeDetailsAdapter = new FoodTypeAdapter(getActivity());
                                    foodTypeDetailsAdapter.setFoodTypeDetailsBeans(foodTypeDetailsBeans);
                                    lv.setAdapter(foodTypeDetailsAdapter);
                                    lv.setVisibility(View.VISIBLE);
                                    tv.setVisibility(View.GONE);
                                    Log.i("wcy", "adapter set");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure shows tv. Only a timeout changes its text; other
                        // errors keep the current text and go to Utils.handlerVolleyErrorResponse.
                        progLinear.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                        if(error instanceof TimeoutError) {
                            tv.setText("网络请求超时，请检查网络！！");
                        } else {
                            Utils.handlerVolleyErrorResponse(getActivity(), error);
                        }
                    }
                }, getActivity(), false);
        // The request goes on the shared queue held by MyVolley. Volley delivers the callbacks on
        // the main thread, which is why they can touch the views directly.
        MyVolley.getmRequestQueue().add(request);

    }

    /**
     * 下拉刷新回调
     *
     */
    public void onRefresh() {
        // The URL built here matches the one handleMessage will build, since the message carries
        // the same orderBy. This holds unless the sort changes during the one-second wait.
        if (position == 0) {
            VolleyTool.invalidate(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), classID, orderBy));
        } else {
            VolleyTool.invalidate(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), Integer.valueOf(classesID.get(position-1)), orderBy));
        }
        // The sleep runs off the main thread. The message is posted before doInBackground returns,
        // so handleMessage is queued ahead of onPostExecute. The header is therefore completed
        // once the request is queued, not when its data arrives.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRefresh = true;
                // The message's what value is used as the sort order in handleMessage, so a
                // refresh reloads with the current sort.
                handler.sendEmptyMessage(orderBy);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                lv.onRefreshComplete();
            }

        }.execute((Void) null);
    }

    /**
     * Created with the fragment on the main thread, so handleMessage runs there and can touch
     * views. msg.what is used as the sort value in the URL; for example, a message with what 3
     * builds the URL with 3 as its second argument.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (position == 0) {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), classID, msgWhat));
            } else {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), Integer.valueOf(classesID.get(position-1)), msgWhat));
            }
            // Cleared only after getTypeFoodDetails has read it, so just this one load skips the
            // full-screen progress bar.
            isRefresh = false;
        }
    };

    /**
     * 为商品全部分类列表项设置监听
     */
    AdapterView.OnItemClickListener detailsItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is shifted down by one, so clicking position 1 opens bean 0.
            FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans.get(position - 1);
            boolean haveFlag = false;

            // The bean is matched by id and added to the app-wide list only if absent, even when
            // its count is 0.
            for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i ++) {
                if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                    haveFlag = true;
                    break;
                }
            }

            if (!haveFlag) {
                myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
            }

            // The app-wide classify list and the bean's own classify id and name go to the details
            // screen along with the bean id.
            Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
            intent.putExtra("id", foodTypeDetailsBean.id);
            intent.putExtra("fromPage", 0);
            intent.putExtra("foodClassifyBeans", myApplication.foodClassifyBeans);
            intent.putExtra("classifyId", foodTypeDetailsBean.classifyId);
            intent.putExtra("classifyName", foodTypeDetailsBean.classifyName);
            intent.putExtra("recommendLogo", 1);
            startActivity(intent);

            // The analytics event carries the clicked item's name under the key name.
            Map<String, String> map = new HashMap<String, String>();
            map.put("name",foodTypeDetailsBean.name);
            //统计商品分类下的各个商品点击次数
            TCAgent.onEvent(getActivity(), "page_category", "click_goods",map);
        }
    };

    /**
     *  展示商品分类内容的适配器
     */
    class  FoodTypeAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        /**
         * This list is owned by the adapter until setFoodTypeDetailsBeans swaps it; the fragment's
         * own list field is a separate reference.
         */
        private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
        private ImageLoader imageLoader;

        public FoodTypeAdapter(Context context ){
            inflater =LayoutInflater.from(context);
            foodTypeDetailsBeans = new ArrayList<FoodTypeDetailsBean>();
            imageLoader  =  VolleyTool.getImageLoader();

        }

        /**
         * The previous list is cleared in place before the new one is stored. Passing the list the
         * adapter already holds would leave it empty, because clear runs on that same object.
         */
        public void setFoodTypeDetailsBeans(List<FoodTypeDetailsBean> foodTypeDetailsBeans) {//清除adapter的数据
            if(this.foodTypeDetailsBeans != null){
                this.foodTypeDetailsBeans.clear();
                this.foodTypeDetailsBeans = null;
            }
            this.foodTypeDetailsBeans = foodTypeDetailsBeans;
        }

        /**
         * The list must be non-null here, so setFoodTypeDetailsBeans must not receive null.
         */
        public int getCount() {
            return foodTypeDetailsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return foodTypeDetailsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder   viewHolder;

            // Rows are recycled through the ViewHolder in the view tag. The click listeners below
            // are set again on every bind, so a recycled row always acts on its current bean.
            if(convertView == null){
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.food_type_details_item, null);
                viewHolder.ivIcon = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.tvBrand = (TextView) convertView.findViewById(R.id.tv_brand);
                viewHolder.counterDown = convertView.findViewById(R.id.counter_down);
                viewHolder.counterUp = convertView.findViewById(R.id.counter_up);
                viewHolder.counterNumber = (TextView) convertView.findViewById(R.id.counter_number);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans.get(position);
            // The count is copied back from the app-wide list by id, so a quantity chosen earlier
            // shows again after a reload or when the row scrolls back.
            for (int i = 0 ; i < myApplication.foodTypeDetailsBeans.size(); i ++) {
                if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                    foodTypeDetailsBean.curNum = myApplication.foodTypeDetailsBeans.get(i).curNum;
                    break;
                }
            }
            final ViewHolder holder = viewHolder;

            String url = foodTypeDetailsBean.smallPic;
            viewHolder.ivIcon.setErrorImageResId(R.drawable.empty_default);
            viewHolder.ivIcon.setDefaultImageResId(R.drawable.empty_default);
            viewHolder.ivIcon.setImageUrl(url, imageLoader);
            viewHolder.tvName.setText(foodTypeDetailsBean.name+foodTypeDetailsBean.specification);
            viewHolder.tvPrice.setText("￥" + foodTypeDetailsBean.price + "/" + foodTypeDetailsBean.unit);
            // Three placeholder brand values map to the R.string.brand_null text. brand must be
            // non-null, since equals is called on it.
            if (foodTypeDetailsBean.brand.equals("无填写") || foodTypeDetailsBean.brand.equals("无") || foodTypeDetailsBean.brand.equals("暂无录入")) {
                viewHolder.tvBrand.setText(getString(R.string.brand_null)); // 为空则处理
            } else {
                viewHolder.tvBrand.setText(foodTypeDetailsBean.brand);
            }
            viewHolder.counterNumber.setText("" + foodTypeDetailsBean.curNum);
            viewHolder.counterNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming stores the picked number as the count. It then writes the count
                    // to foodNumMap, updates or appends the app-wide entry, and refreshes the cart
                    // badge. The cast means the host activity must be HomeActivity.
                    NumberPickerDialog dialog = new NumberPickerDialog(getActivity(), new NumberPickerDialog.OnNumberConfirm() {
                        @Override
                        public void onConfirm(int num) {
                            foodTypeDetailsBean.curNum = num;
                            holder.counterNumber.setText(String.valueOf(foodTypeDetailsBean.curNum));
                            myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                            boolean isInCart = false;
                            for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i ++) {
                                if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                                    myApplication.foodTypeDetailsBeans.get(i).curNum = foodTypeDetailsBean.curNum;
                                    isInCart = true;
                                    break;
                                }
                            }
                            if (!isInCart) {
                                myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
                            }
                            ((HomeActivity)getActivity()).setCartCount();
                            TCAgent.onEvent(getActivity(), "page_category", "counter_choose_confirm");
                        }

                        @Override
                        public void onCancel() {
                            TCAgent.onEvent(getActivity(), "page_category", "counter_choose_cancel");
                        }
                    });
                    // The dialog opens at the row's current count.
                    dialog.setValue(foodTypeDetailsBean.curNum);
                    dialog.show(v);
                    TCAgent.onEvent(getActivity(), "page_category", "counter_choose");
                }
            });
            viewHolder.counterUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is capped at 99. At 99 a tap does nothing, and no event is logged;
                    // from 98 one tap gives 99.
                    if (foodTypeDetailsBean.curNum < 99) {
                        foodTypeDetailsBean.curNum++;
                        // foodNumMap and the app-wide list are both kept in step with the bean,
                        // the same way the dialog's confirm path does it.
                        myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                        boolean isInCart = false;
                        for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                            if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                                myApplication.foodTypeDetailsBeans.get(i).curNum = foodTypeDetailsBean.curNum;
                                isInCart = true;
                                break;
                            }
                        }
                        if (!isInCart) {
                            myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
                        }
                        holder.counterNumber.setText("" + foodTypeDetailsBean.curNum);
                        ((HomeActivity)getActivity()).setCartCount();
                        TCAgent.onEvent(getActivity(), "page_category", "counter_up");
                    }
                }
            });
            viewHolder.counterDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never goes below 0. At 0 a tap does nothing, and 1 steps down to
                    // 0.
                    if (foodTypeDetailsBean.curNum != 0) {
                        foodTypeDetailsBean.curNum--;
                        myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                        boolean isInCart = false;
                        for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i ++) {
                            if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                                myApplication.foodTypeDetailsBeans.get(i).curNum = foodTypeDetailsBean.curNum;
                                isInCart = true;
                                break;
                            }
                        }
                        // A bean not yet in the app-wide list is appended even though its count
                        // just went down, matching the other counter paths.
                        if (!isInCart) {
                            myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
                        }
                        holder.counterNumber.setText("" + foodTypeDetailsBean.curNum);
                        ((HomeActivity)getActivity()).setCartCount();
                        TCAgent.onEvent(getActivity(), "page_category", "counter_down");
                    }
                }
            });

            // Shows the zero-based adapter index, not the shifted click position used by
            // detailsItemListener.
            viewHolder.tvPosition.setText(String.valueOf(position));

            return convertView;
        }

        /**
         * Holds the row's views so that recycled rows skip findViewById; it is stored with setTag
         * when the row is first inflated.
         */
        class ViewHolder {
            private NetworkImageView ivIcon;
            private TextView tvName;
            private TextView tvPrice;
            private TextView tvPosition;
            private TextView tvBrand;
            View counterUp, counterDown;
            TextView counterNumber;
        }
    }

    @Override
    public void onStop() {
        // OpenAPIJsonObjectRequest.deleteDataLoading runs on every stop before the superclass
        // call; the success callback calls the related static CancelDataLoading.
        OpenAPIJsonObjectRequest.deleteDataLoading();
        super.onStop();
    }
}
