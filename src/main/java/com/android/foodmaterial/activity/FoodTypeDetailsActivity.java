/*
 * Shows a list of goods in one of three modes picked from the launching intent's extras: a
 * category with sub-category tabs, the in-store recommendation list, or keyword search results
 * with a sort panel. Each list is fetched with a Volley request (GET for category and
 * recommendation, POST for search), parsed by FoodTypeDetailsResolve against
 * myApplication.foodNumMap, and bound to the inner FoodTypeAdapter. Row counters write quantities
 * into foodNumMap and into the shared cart list myApplication.foodTypeDetailsBeans, which onResume
 * reconciles and onPause saves. checkId and curRequestId record which list is on screen, so the
 * pull-to-refresh handler reloads that same list.
 */
package com.android.foodmaterial.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.adapter.FoodTypeOrderListAdapter;
import com.android.foodmaterial.adapter.HomeFoodTypeAdapter;
import com.android.foodmaterial.adapter.HomeScreenTypeAdapter;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.dataresolve.FoodTypeDetailsResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.GridViewTool;
import com.android.foodmaterial.utils.PixelTransform;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.utils.VolleyTool;
import com.android.foodmaterial.view.MyListView;
import com.android.foodmaterial.view.picker.NumberPickerDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类搜索详情界面
 */
public class FoodTypeDetailsActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, MyListView.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Analytics event id passed to TCAgent for goods clicks and for every counter and
     * number-picker action in the rows.
     */
    public static final String EVENT_ID = "page_search";
    private ImageButton btnTypeBack;
    private ImageButton ibTitleRow;
    private TextView tvTypeName;
    private ListView lvTypeDetails;
    private ListView lvOrderList;
    private RelativeLayout rlFoodType;
    private RelativeLayout rlOrderList;
    private RelativeLayout rlDataNo;
    private LinearLayout llFoodType;
    private LinearLayout llOrderList;
    private LinearLayout llTitleFoodType;
    private LinearLayout llTitleSearch;
    private LinearLayout llSearchContentNo;

    private GridView gvFoodType;
    private ImageButton ibCloseOrderList;

    /**
     * Visibility flags for the slide-down panels: 0 means hidden, 1 means shown; onClick reads
     * them to decide between show and hide animations.
     */
    private int foodTypeShow = 0;
    private int orderListShow = 0;

    private FoodTypeOrderListAdapter foodTypeOrderListAdapter;

    private FoodTypeAdapter foodTypeDetailsAdapter;
    private FoodTypeDetailsBean foodTypeDetailsBean;
    /**
     * The list currently shown; row positions stored in each row's hidden tv_position index into
     * it, so it is replaced only as a whole when a response arrives.
     */
    private List<FoodTypeDetailsBean> foodTypeDetailsBeans;

    private ArrayList<FoodClassifyBean> foodClassifyBeans;

    /**
     * Id of the category being shown; it is matched against foodClassifyBeans ids in iniController
     * and becomes the tag of the "全部" tab.
     */
    private int classifyId;
    private String classifyName;
    private int fromPage = 0;
    /**
     * Cart total computed by updateSelectedNumPrices and sent as "totalMoney" when getUserStatus
     * opens the order confirmation.
     */
    float prices = 0;
    /**
     * Which list is loaded, read by the refresh handler: -2 search, -1 recommendation, 0 the whole
     * category, and a positive value is the id of a checked sub-category tab.
     */
    int checkId = 0;
    private RadioGroup mRadioGroup;
    private ImageView mImageView;
    private HorizontalScrollView mHorizontalScrollView;
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
    private List<FoodClassifyBean.SubClassify> subClassifies;
    /**
     * Set to 1 for search and recommendation entries; detailsItemListener then opens the details
     * screen with the category extras instead of waiting for a result.
     */
    private int recommendLogo = 0;

    /**
     * search
     */
    private Button btnClearContent;
    private ImageButton btnBack;
    private EditText etSearchContent;
    private String keyword;
    /**
     * Search history, newest first; the editor action rebuilds it from preferences before each
     * search.
     */
    private List<String> recordList;
    private int foodNum = 0;
    /**
     * 筛选
     */
    private LinearLayout screenButton;
    private RelativeLayout rlScreenType;
    private LinearLayout llScreenType;
    private ListView lvScreenType;
    private ImageView screenInfoImage;
    private TextView screenInfoText;
    /**
     * Sort panel flag, 0 hidden and 1 shown; onClick and the sort row click reset it to 0 whenever
     * the panel closes.
     */
    private int screenTypeShow = 0;
    private TextView floatCartCount;
    /**
     * Sort icons indexed by sort row position 0 to 3, in the same order as the four sort labels
     * built in initData; the B set marks the chosen row and the W set all others.
     */
    private int[] imageIdB = {R.drawable.icon_jiagechongdidaogaoheise, R.drawable.icon_jiagechonggaodaodiheise, R.drawable.icon_xiaoliangchonggaodaodiheise, R.drawable.icon_xiaoliangchongdidaogaoheise};
    private int[] imageIdW = {R.drawable.icon_jiagechongdidaogaobaise, R.drawable.icon_jiagechonggaodaodibaise, R.drawable.icon_xiaoliangchonggaodaodibaise, R.drawable.icon_xiaoliangchongdidaogaobaise};
    private View shoppingCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_type_details_activity);
        // Registers this screen with the application so other screens can reach it through
        // myApplication.foodTypeDetailsActivity.
        myApplication.addActivity(this);
        myApplication.foodTypeDetailsActivity = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnTypeBack = (ImageButton) findViewById(R.id.btn_type_back);
        ibTitleRow = (ImageButton) findViewById(R.id.ib_title_row);
        tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        lvTypeDetails = (ListView) findViewById(R.id.lv_type_details);
        lvOrderList = (ListView) findViewById(R.id.lv_order_list);
        rlFoodType = (RelativeLayout) findViewById(R.id.rl_food_type);
        rlOrderList = (RelativeLayout) findViewById(R.id.rl_order_list);
        rlDataNo = (RelativeLayout) findViewById(R.id.rl_data_no);
        llFoodType = (LinearLayout) findViewById(R.id.ll_food_type);
        llOrderList = (LinearLayout) findViewById(R.id.ll_order_list);
        llTitleFoodType = (LinearLayout) findViewById(R.id.ll_title_food_type);
        llTitleSearch = (LinearLayout) findViewById(R.id.ll_title_search);
        llSearchContentNo = (LinearLayout) findViewById(R.id.ll_search_content_no);
        gvFoodType = (GridView) findViewById(R.id.gv_food_type);
        ibCloseOrderList = (ImageButton) findViewById(R.id.ib_close_order_list);
        screenInfoImage = (ImageView) findViewById(R.id.screen_info_image);
        screenInfoText = (TextView) findViewById(R.id.screen_info_text);
        screenButton = (LinearLayout) findViewById(R.id.screen_button);
        rlScreenType = (RelativeLayout) findViewById(R.id.rl_screen_type);
        llScreenType = (LinearLayout) findViewById(R.id.ll_screen_type);
        lvScreenType = (ListView) findViewById(R.id.lv_screen_type);
        floatCartCount = (TextView) findViewById(R.id.float_cart_count);
        shoppingCart = findViewById(R.id.shopping_cart);

        //search
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mImageView = (ImageView) findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        btnClearContent = (Button) findViewById(R.id.btn_clear_content);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
    }

    /**
     * Chooses the mode from intent extras in this priority: searchLogo 1, then recommendLogo 1,
     * otherwise a category if a foodClassifyBeans extra is present. Each branch starts its first
     * load before the adapters below exist; Volley delivers responses on the main thread after
     * onCreate returns, so the adapter is ready by then.
     */
    private void initData() {
        fromPage = getIntent().getIntExtra("fromPage", 0);
        if (getIntent().getIntExtra("searchLogo", 0) == 1) {
            recommendLogo = 1;
            recordList = getIntent().getStringArrayListExtra("recordList");
            keyword = getIntent().getStringExtra("keyword");
            llTitleSearch.setVisibility(View.VISIBLE);
            llTitleFoodType.setVisibility(View.GONE);
            etSearchContent.setText(keyword);
            // The search entry needs a "keyword" extra, since its length is read to put the cursor
            // at the end.
            etSearchContent.setSelection(keyword.length());
            // -2 makes the refresh handler rerun searchFoods with the same keyword.
            checkId = -2;
            // OrderBy 3 matches the third sort row, "销量从高到低", so the first search is ordered by
            // sales from high to low.
            searchFoods(keyword, 3);

            //screen
            ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();
            map.put("item", "价格从低到高");
            mylist.add(map);
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("item", "价格从高到低");
            mylist.add(map1);
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("item", "销量从高到低");
            mylist.add(map2);
            Map<String, String> map3 = new HashMap<String, String>();
            map3.put("item", "销量从低到高");
            mylist.add(map3);
            HomeScreenTypeAdapter homeScreenTypeAdapter = new HomeScreenTypeAdapter(this, mylist);
            lvScreenType.setAdapter(homeScreenTypeAdapter);
        } else if (getIntent().getIntExtra("recommendLogo", 0) == 1) {
            recommendLogo = 1;
            // Recommendation mode hides the sub-category strip and the title arrow because there
            // are no tabs; the category list is kept only to be forwarded by detailsItemListener.
            foodClassifyBeans = (ArrayList<FoodClassifyBean>) getIntent().getSerializableExtra("foodClassifyBeans");
            mHorizontalScrollView.setVisibility(View.GONE);
            ibTitleRow.setVisibility(View.GONE);
            tvTypeName.setText("店内推荐");
            checkId = -1;
            // The recommendation URL is formatted with -1 as its only argument, the same value the
            // refresh handler uses for checkId -1.
            getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_RECOMMEND(), -1));
        } else {
            foodClassifyBeans = (ArrayList<FoodClassifyBean>) getIntent().getSerializableExtra("foodClassifyBeans");
            // Without a foodClassifyBeans extra no tabs are built and no request is sent, so the
            // list stays empty.
            if (foodClassifyBeans != null) {
                classifyId = getIntent().getIntExtra("classifyId", -1);
                classifyName = getIntent().getStringExtra("classifyName");
                tvTypeName.setText(classifyName);
                HomeFoodTypeAdapter homeFoodTypeAdapter = new HomeFoodTypeAdapter(this, foodClassifyBeans);
                gvFoodType.setAdapter(homeFoodTypeAdapter);
                // The grid height is fitted to its content: 20 dp spacing, 3 columns.
                GridViewTool.adaptiveHight(gvFoodType, this, 20f, 3);
                iniController();
                // Taken after iniController has checked a tab, so the indicator animation starts
                // from that tab's position.
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
            }
        }
        // The adapter starts with an empty list, so getCount is 0 until the first response
        // replaces it.
        foodTypeDetailsAdapter = new FoodTypeAdapter(FoodTypeDetailsActivity.this);
        lvTypeDetails.setAdapter(foodTypeDetailsAdapter);

        // The order list shows the shared cart list itself, so cart changes made anywhere appear
        // here after a data change notification.
        foodTypeOrderListAdapter = new FoodTypeOrderListAdapter(this, myApplication.foodTypeDetailsBeans);
        lvOrderList.setAdapter(foodTypeOrderListAdapter);
        updateSelectedNumPrices();
    }


    /**
     * Every click is routed to onClick, the category grid and goods list have their own item
     * listeners, and the sort list uses this activity's onItemClick.
     */
    private void initListener() {
        btnTypeBack.setOnClickListener(this);
        // Reads the original intent: only a launch without recommendLogo 1 makes the title
        // tappable to open the category grid.
        if (getIntent().getIntExtra("recommendLogo", 0) == 0) {
            ibTitleRow.setOnClickListener(this);
            tvTypeName.setOnClickListener(this);
        }
        rlFoodType.setOnClickListener(this);
        // onTouch swallows move events so the grid cannot be scrolled, while taps still reach
        // typeItemListener.
        gvFoodType.setOnTouchListener(this);
        gvFoodType.setOnItemClickListener(typeItemListener);
        lvTypeDetails.setOnItemClickListener(detailsItemListener);
        ibCloseOrderList.setOnClickListener(this);
        rlFoodType.setOnClickListener(this);
        rlOrderList.setOnClickListener(this);
        shoppingCart.setOnClickListener(this);

        //screen
        rlScreenType.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        lvScreenType.setOnItemClickListener(this);

        //search
        mRadioGroup.setOnCheckedChangeListener(this);
        btnClearContent.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Runs a search only for the keyboard's search action; the term is trimmed, so text of
        // only spaces counts as empty.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = etSearchContent.getText().toString().trim();
                    if (searchText == null || searchText.equals("")) {
                        ShowCenterToast("搜索内容不能为空！");
                    } else {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        keyword = searchText;
                        // History is rebuilt from preferences here, so the list passed in the
                        // intent is replaced on the first search typed on this screen.
                        recordList = new ArrayList<String>();
                        try {
                            String json = Utils.getSearchRecord(sp);
                            JSONArray array = new JSONArray(json);
                            // Walks the stored array from its end so the newest comes first:
                            // stored ["a","b","c"] gives ["c","b","a"]. A JSONException keeps
                            // whatever was read before it.
                            for (int i = 1; i <= array.length(); i++) {
                                recordList.add(array.getString(array.length() - i));
                                // At most 20 old terms are kept; with the new term added below, up
                                // to 21 are stored, and a repeated term is stored again.
                                if (recordList.size() == 20) {
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The term goes in front of the newest-first history, which is stored
                        // reversed, oldest first.
                        recordList.add(0, searchText);
                        Gson gson = new Gson();
                        List<String> stored = new ArrayList<String>(recordList);
                        Collections.reverse(stored);
                        Utils.putSearchRecord(sp, gson.toJson(stored));
                        // The search starts with OrderBy 3, sales from high to low, whatever sort
                        // row was chosen earlier.
                        searchFoods(etSearchContent.getText().toString().trim(), 3);
                        // Returning true consumes the action; on the empty-text path false lets
                        // the editor handle it normally.
                        flag = true;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("source", "search");
                        map.put("keyword", etSearchContent.getText().toString().trim());
                        TCAgent.onEvent(FoodTypeDetailsActivity.this, "search", "searchbox", map);
                    }
                }
                return flag;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        fromPage = intent.getIntExtra("fromPage", 0);
        recommendLogo = 1;
        if (intent.getIntExtra("searchLogo", 0) == 1) {
            recordList = intent.getStringArrayListExtra("recordList");
            keyword = intent.getStringExtra("keyword");
            llTitleSearch.setVisibility(View.VISIBLE);
            llTitleFoodType.setVisibility(View.GONE);
            etSearchContent.setText(keyword);
            // Keeps the refresh handler in search mode for the new keyword.
            checkId = -2;
            searchFoods(keyword, 3);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            RadioButton rdbtn = (RadioButton) findViewById(0);
            rdbtn.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the sort button closes an open sort panel first, so tapping the
        // panel's backdrop or any other control dismisses it before the click's own case runs.
        if (rlScreenType.getVisibility() == View.VISIBLE && v.getId() != R.id.screen_button) {
            screenTypeShow = 0;
            screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
            screenInfoText.setTextColor(getResources().getColor(R.color.gray));
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_hide_anim);
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_hide_anim);
            llScreenType.startAnimation(animation1);
            rlScreenType.startAnimation(animation2);
            rlScreenType.setVisibility(View.GONE);
        }
        switch (v.getId()) {
            case R.id.btn_type_back:
                finish();
                break;
            case R.id.tv_type_name:
            case R.id.ib_title_row:
                // The title and arrow toggle the category grid using foodTypeShow, swapping the
                // arrow icon to match.
                if (foodTypeShow == 0) {
                    foodTypeShow = 1;
                    ibTitleRow.setImageResource(R.drawable.dis_arrow_up);
                    rlFoodType.setVisibility(View.VISIBLE);
                    Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_show_anim);
                    Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_show_anim);
                    llFoodType.startAnimation(animation1);
                    rlFoodType.startAnimation(animation2);
                } else {
                    foodTypeShow = 0;
                    ibTitleRow.setImageResource(R.drawable.dis_arrow_down);
                    Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_hide_anim);
                    Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_hide_anim);
                    llFoodType.startAnimation(animation1);
                    rlFoodType.startAnimation(animation2);
                    rlFoodType.setVisibility(View.GONE);
                }
                break;
            // Tapping the grid's backdrop always closes it and resets the flag, so the next title
            // tap opens it again.
            case R.id.rl_food_type:
                foodTypeShow = 0;
                ibTitleRow.setImageResource(R.drawable.dis_arrow_down);
                Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_hide_anim);
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_hide_anim);
                llFoodType.startAnimation(animation1);
                rlFoodType.startAnimation(animation2);
                rlFoodType.setVisibility(View.GONE);
                break;
            case R.id.ib_close_order_list:
                orderListShow = 0;
                Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.from_down_slide_hide_anim);
                Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_hide_anim);
                llOrderList.startAnimation(animation3);
                rlOrderList.startAnimation(animation4);
                rlOrderList.setVisibility(View.GONE);
                break;
            case R.id.shopping_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;

            // Reads the row position from the row's hidden tv_position text, then expands the
            // minus and plus buttons for that row only by clearing cutAddStatus on every other
            // item.
            case R.id.tv_food_num:
                ViewGroup parent = (ViewGroup) v.getParent();
                TextView tvPosition = (TextView) parent.findViewById(R.id.tv_position);
                int position = Integer.parseInt(tvPosition.getText().toString());
                foodTypeDetailsBean = foodTypeDetailsBeans.get(position);
                if (foodTypeDetailsBean.cutAddStatus == 0) {
                    Button btnCutNum = (Button) parent.findViewById(R.id.btn_cut_num);
                    Button btnAddNum = (Button) parent.findViewById(R.id.btn_add_num);
                    btnCutNum.setVisibility(View.VISIBLE);
                    btnAddNum.setVisibility(View.VISIBLE);
                    foodTypeDetailsBean.cutAddStatus = 1;
                    for (int i = 0; i < foodTypeDetailsBeans.size(); i++) {
                        if (i != position) {
                            foodTypeDetailsBeans.get(i).cutAddStatus = 0;
                        }
                    }
                    foodTypeDetailsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_cut_num:
                ViewGroup parent1 = (ViewGroup) v.getParent();
                TextView tvPosition1 = (TextView) parent1.findViewById(R.id.tv_position);
                int position1 = Integer.parseInt(tvPosition1.getText().toString());
                TextView tvFoodNum1 = (TextView) parent1.findViewById(R.id.tv_food_num);
                foodTypeDetailsBean = foodTypeDetailsBeans.get(position1);
                // A count already at 0 is left alone, so it never goes negative.
                if (foodTypeDetailsBean.curNum > 0) {
                    foodTypeDetailsBean.curNum--;
                    tvFoodNum1.setText(String.valueOf(foodTypeDetailsBean.curNum));
                    myApplication.foodNumMap.put(foodTypeDetailsBean.id, foodTypeDetailsBean.curNum);
                    // Mirrors the new count into the shared cart list and drops the entry when it
                    // reaches 0; the loop breaks right after the removal, so the shifted indexes
                    // are never read.
                    for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                        if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                            myApplication.foodTypeDetailsBeans.get(i).curNum = foodTypeDetailsBean.curNum;
                            if (foodTypeDetailsBean.curNum == 0) {
                                myApplication.foodTypeDetailsBeans.remove(i);
                            }
                            break;
                        }
                    }
                }
                updateSelectedNumPrices();
                break;
            // Button from the account-review dialog built in getUserStatus; it closes the dialog
            // and starts an ACTION_CALL intent to a fixed tel: URI.
            case R.id.btn_know:
                if (mDialog != null) {
                    mDialog.dismiss();
                    Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "01055550100"));
                    startActivity(intent1);
                }
                break;
            case R.id.btn_see:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            // Toggles the sort panel with screenTypeShow, turning the filter icon and text yellow
            // while it is open, and logs a filter event when it opens.
            case R.id.screen_button:
                if (screenTypeShow == 0) {
                    screenTypeShow = 1;
                    screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter_active);
                    screenInfoText.setTextColor(getResources().getColor(R.color.yellow));
                    rlScreenType.setVisibility(View.VISIBLE);
                    Animation animation21 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_show_anim);
                    Animation animation22 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_show_anim);
                    llScreenType.startAnimation(animation21);
                    rlScreenType.startAnimation(animation22);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("source", "search");
                    TCAgent.onEvent(this, "filter", "menu_filter", map);
                } else {
                    screenTypeShow = 0;
                    screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
                    screenInfoText.setTextColor(getResources().getColor(R.color.gray));
                    Animation animation21 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_hide_anim);
                    Animation animation22 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_hide_anim);
                    llScreenType.startAnimation(animation21);
                    rlScreenType.startAnimation(animation22);
                    rlScreenType.setVisibility(View.GONE);
                }
                break;

            //search
            case R.id.btn_clear_content:
                etSearchContent.setText("");
                break;
            case R.id.btn_back:
                // Result code 7 tells the launching screen that the user left by the search back
                // button.
                setResult(7);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return MotionEvent.ACTION_MOVE == event.getAction();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        float targetX = 0;
        for (int i = 0; i < checkedId; i++) {
            RadioButton rb = (RadioButton) group.findViewById(i);
            targetX += rb.getWidth();
        }
        targetX = targetX + PixelTransform.dip2px(FoodTypeDetailsActivity.this, 10);
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // The "全部" tab gets a fixed 40 dp indicator; any other tab gets its own width less 10 dp
        // on each side, matching the 10 dp offset added to targetX.
        if (checkedId == 0) {
            layoutParams.width = PixelTransform.dip2px(FoodTypeDetailsActivity.this, 40);
        } else {
            layoutParams.width = radioButton.getWidth() - PixelTransform.dip2px(FoodTypeDetailsActivity.this, 10) * 2;
        }
        // The 10 dp left margin set in iniController is cleared because targetX now carries that
        // offset, otherwise it would be counted twice.
        layoutParams.setMargins(0, 0, 0, 0);
        mImageView.setLayoutParams(layoutParams);
        // 步骤2：创建一个AnimationSet对象，参数为Boolean型，
        // true表示使用Animation的interpolator，false则是使用自己的
        AnimationSet animationSet = new AnimationSet(true);
        // 位移动画TranslateAnimation的第一个参数为当前所处位置
        TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, targetX, 0f, 0f);
        // 步骤4：将上述创建的TranslateAnimation动画对象添加到animationSet中
        animationSet.addAnimation(translateAnimation);
        // 步骤5：为animationSet设置一些属性，FillAfter设置为true意思是：
        // 指图片移动到结束位置的时候停止在最后一帧上。
        animationSet.setFillBefore(false);
        animationSet.setFillAfter(true);
        // 步骤6：设置动画的持续时间
        animationSet.setDuration(100);
        // 步骤7：将animationSet设置给ImageView，并开始执行动画
        mImageView.startAnimation(animationSet);
        // 步骤8：保存当前的位置
        mCurrentCheckedRadioLeft = targetX;
        // 步骤9：将选项卡自动滚动轴当前位置，以保证被点击的项目可以在滚动轴中间
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
                - (int) getResources().getDimension(R.dimen.rdo2), 0);
        // 步骤10：让之前被点击的项目颜色变为原来的
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            ((RadioButton) (mRadioGroup.getChildAt(i))).setTextColor(Color
                    .parseColor("#000000"));
        }
        // 步骤11:对当前点击的项目进行高亮处理
        radioButton.setTextColor(Color.parseColor("#11b446"));
        // The "全部" tab's tag is the category id and loads the whole-category URL; any other tab's
        // tag is its sub-category id and loads the single-type URL. Both URLs take 3 as their
        // second argument.
        if (checkedId == 0) {
            getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), radioButton.getTag(), 3));
        } else {
            getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), radioButton.getTag(), 3));
            System.out.println("二级分类数据" + radioButton.getTag());
        }
        checkId = checkedId;
        // Saved so the refresh handler can repeat the same request; the tag is always an Integer
        // because iniController stores ids as tags.
        curRequestId = (Integer) radioButton.getTag();
    }

    /**
     * Finds the checked tab by id from 0 to subClassifies.size(), which covers "全部" plus every
     * sub-category, and returns its left edge as i × 100 dp in pixels, for example tab 2 at 200
     * dp. Returns 0 when no tab is checked.
     */
    private float getCurrentCheckedRadioLeft() {
        for (int i = 0; i <= subClassifies.size(); i++) {
            RadioButton radioButton = (RadioButton) findViewById(i);
            if (radioButton != null && radioButton.isChecked()) {
                //返回px
                return PixelTransform.dip2px(FoodTypeDetailsActivity.this, i * 100);
            }
        }
        return 0;
    }

    /**
     * Rebuilds the tab strip for classifyId, then checks "全部" and loads the whole category. Called
     * at start and every time a category is picked from the grid.
     */
    private void iniController() {
        mRadioGroup.removeAllViews();
        RadioButton rdbtn;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < foodClassifyBeans.size(); i++) {
            // Only the first category whose id matches is used; if none matches, subClassifies
            // keeps its earlier value.
            if (foodClassifyBeans.get(i).id == classifyId) {
                subClassifies = foodClassifyBeans.get(i).subClassifies;
                // A category with no sub-categories gets no tabs at all, not even "全部".
                if (subClassifies.size() > 0) {
                    rdbtn = (RadioButton) LayoutInflater.from(this).inflate(
                            R.layout.menu_radio_button, null);
                    // Id 0 and tag classifyId make this the whole-category tab; onCheckedChanged
                    // and onActivityResult rely on id 0 meaning "全部".
                    rdbtn.setId(0);
                    rdbtn.setText("全部");
                    rdbtn.setTextColor(Color.parseColor("#11b446"));
                    rdbtn.setTag(classifyId);
                    mRadioGroup.addView(rdbtn, layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                    layoutParams1.width = PixelTransform.dip2px(FoodTypeDetailsActivity.this, 40);
                    layoutParams1.setMargins(PixelTransform.dip2px(FoodTypeDetailsActivity.this, 10), 0, 0, 0);
                    mImageView.setLayoutParams(layoutParams1);
                }
                // Sub-category tabs get ids 1 to n in list order, which onCheckedChanged uses as
                // positions, and their sub-category id as tag.
                for (int j = 0; j < subClassifies.size(); j++) {
                    rdbtn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.menu_radio_button, null);
                    rdbtn.setId(j + 1);
                    rdbtn.setText(subClassifies.get(j).name);
                    rdbtn.setTag(subClassifies.get(j).id);
                    mRadioGroup.addView(rdbtn, layoutParams);
                }
                break;
            }
        }

        // Checking button 0 in code fires onCheckedChanged, which already loads the "全部" data, so
        // the request below is a second load of the same category. When there are no
        // sub-classifies, the request below is the only load.
        if (subClassifies.size() > 0) {
            RadioButton rdbtn0 = (RadioButton) findViewById(0);
            rdbtn0.setChecked(true);
        }
        getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), classifyId, 3));
        // Whole-category mode for the refresh handler, which will reload curRequestId with the
        // all-types URL.
        checkId = 0;
        curRequestId = classifyId;

    }

    /**
     * Picking a category in the grid closes the grid, switches classifyId and the title, and
     * rebuilds the tabs, which loads the new category's goods.
     */
    AdapterView.OnItemClickListener typeItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            foodTypeShow = 0;
            ibTitleRow.setImageResource(R.drawable.dis_arrow_down);
            Animation animation1 = AnimationUtils.loadAnimation(FoodTypeDetailsActivity.this, R.anim.from_top_slide_hide_anim);
            Animation animation2 = AnimationUtils.loadAnimation(FoodTypeDetailsActivity.this, R.anim.from_alpha_hide_anim);
            llFoodType.startAnimation(animation1);
            rlFoodType.startAnimation(animation2);
            rlFoodType.setVisibility(View.GONE);
            classifyId = foodClassifyBeans.get(position).id;
            tvTypeName.setText(foodClassifyBeans.get(position).name);
            iniController();
            mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        }
    };

    /**
     * Tapping a goods row adds it to the shared cart list if its id is not there yet, even with a
     * count of 0, then opens its details screen and logs the goods name.
     */
    AdapterView.OnItemClickListener detailsItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean flag = false;
            foodTypeDetailsBean = foodTypeDetailsBeans.get(position);
            for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                    flag = true;
                    break;
                }
            }
            if (flag == false) {
                myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
            }
            Intent intent = new Intent(FoodTypeDetailsActivity.this, FoodDetailsActivity.class);
            intent.putExtra("id", foodTypeDetailsBean.id);
            // Search and recommendation modes forward category data so the details screen can show
            // the category, falling back to the application's category list when this screen got
            // none.
            if (recommendLogo == 1) {
                intent.putExtra("fromPage", 0);
                if (foodClassifyBeans == null) {
                    foodClassifyBeans = myApplication.foodClassifyBeans;
                }
                intent.putExtra("foodClassifyBeans", foodClassifyBeans);
                intent.putExtra("classifyId", foodTypeDetailsBean.classifyId);
                intent.putExtra("classifyName", foodTypeDetailsBean.classifyName);
                intent.putExtra("recommendLogo", 1);
                startActivity(intent);
            } else {
                // Category mode waits for a result; result code 2 is handled in onActivityResult.
                intent.putExtra("fromPage", 1);
                startActivityForResult(intent, 0);
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("name", foodTypeDetailsBean.name);
            TCAgent.onEvent(FoodTypeDetailsActivity.this, EVENT_ID, "click_goods", map);
        }
    };

    /**
     * Sends a GET to the given formatted URL and, only for StatusCode 200, replaces the shown list
     * and reveals the cart button. Any other status or an exception leaves the current list on
     * screen.
     */
    private void getTypeFoodDetails(String params) {
        OpenAPIJsonObjectRequest jsonObjectRequest = new OpenAPIJsonObjectRequest(Request.Method.GET, params, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            System.out.println("商品全部分类详情" + jsonObject);
                            if (jsonObject.getInt("StatusCode") == 200) {
                                OpenAPIJsonObjectRequest.CancelDataLoading();
                                // Parsing against foodNumMap lets the resolver fill in counts
                                // already chosen for these goods.
                                foodTypeDetailsBeans = FoodTypeDetailsResolve.getFoodDetailsData(jsonObject, myApplication.foodNumMap);
                                // The new list is assigned to the field before being handed to the
                                // adapter, so the list the adapter clears is the previous one, not
                                // this one.
                                foodTypeDetailsAdapter.setFoodTypeDetailsBeans(foodTypeDetailsBeans);
                                foodTypeDetailsAdapter.notifyDataSetChanged();
                                shoppingCart.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, this, this, true);
        MyVolley.getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the keyword with an OrderBy code from 1 to 4 (see onItemClick) and, for StatusCode
     * 200, shows either the results or the no-results view depending on whether the list is empty.
     */
    public void searchFoods(String keyword, int orderBy) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("OrderBy", orderBy);

        OpenAPIJsonObjectRequest jsonObjectRequest = new OpenAPIJsonObjectRequest(Request.Method.POST, URLManager.URL_SEARCH_FOODS(),
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("StatusCode") == 200) {
                        OpenAPIJsonObjectRequest.CancelDataLoading();
                        foodTypeDetailsBeans = FoodTypeDetailsResolve.getFoodDetailsData(jsonObject, myApplication.foodNumMap);
                        foodTypeDetailsAdapter.setFoodTypeDetailsBeans(foodTypeDetailsBeans);
                        foodTypeDetailsAdapter.notifyDataSetChanged();
                        // An empty result hides the list and the cart button and shows the
                        // no-results layout; a non-empty one restores both.
                        if (foodTypeDetailsBeans.size() == 0) {
                            lvTypeDetails.setVisibility(View.GONE);
                            shoppingCart.setVisibility(View.GONE);
                            llSearchContentNo.setVisibility(View.VISIBLE);
                        } else if (foodTypeDetailsBeans.size() > 0) {
                            llSearchContentNo.setVisibility(View.GONE);
                            shoppingCart.setVisibility(View.VISIBLE);
                            lvTypeDetails.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                }
            }
        }, this, this, true);
        MyVolley.getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the stored user token, saves the returned UserStatusCode and acts on it: 0 opens order
     * confirmation with the cart total if the cart has items, 1 shows a review dialog, and 2 opens
     * the profile completion screen.
     */
    private void getUserStatus() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserToken", Utils.getUserToken(sp));
        OpenAPIJsonObjectRequest jsonObjectRequest = new OpenAPIJsonObjectRequest(Request.Method.POST, URLManager.URL_GET_USER_STATUS(),
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("StatusCode") == 200) {
                        OpenAPIJsonObjectRequest.CancelDataLoading();
                        JSONObject result = jsonObject.getJSONObject("Result");
                        //存储userStatusCode
                        Utils.upadateUserCode(sp, result.getInt("UserStatusCode"));
                        // The code is read back through Utils.getUserInfo after being saved, so
                        // each branch sees the value just stored.
                        if (Utils.getUserInfo(sp).userStatusCode == 0) {
                            if (myApplication.foodTypeDetailsBeans.size() > 0) {
                                Intent intent = new Intent(FoodTypeDetailsActivity.this, ConfirmOrderActivity.class);
                                intent.putExtra("totalMoney", prices);
                                startActivity(intent);
                            } else {
                                ShowCenterToast(R.string.food_selected_null_noti);
                            }
                        } else if (Utils.getUserInfo(sp).userStatusCode == 1) {
                            // The dialog's buttons are wired to this activity, so their taps are
                            // handled by the btn_know and btn_see cases in onClick.
                            View view = getLayoutInflater().inflate(R.layout.info_dialog_layout, null);
                            ((TextView) view.findViewById(R.id.tv_noti_none)).setText(R.string.review_process_noti);
                            Button btnKnow = (Button) view.findViewById(R.id.btn_know);
                            Button btnSee = (Button) view.findViewById(R.id.btn_see);
                            btnKnow.setText("拨打电话");
                            btnSee.setText("知道了");
                            btnKnow.setOnClickListener(FoodTypeDetailsActivity.this);
                            btnSee.setOnClickListener(FoodTypeDetailsActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelTransform.dip2px(FoodTypeDetailsActivity.this, 320));
                            mDialog = new Dialog(FoodTypeDetailsActivity.this, R.style.Theme_Dialog);
                            mDialog.setContentView(view, params);
                            // Neither an outside tap nor the back key closes the dialog; only its
                            // two buttons do.
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setCancelable(false);
                            Window window = mDialog.getWindow();
                            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            window.setGravity(Gravity.CENTER);
                            mDialog.show();
                        } else if (Utils.getUserInfo(sp).userStatusCode == 2) {
                            // fromPage 1 tells the profile screen it was opened from here.
                            Intent intent = new Intent(FoodTypeDetailsActivity.this, InfoPerfectActivity.class);
                            intent.putExtra("fromPage", 1);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }, this, this, true);
        MyVolley.getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Id to reload on refresh: the category id in whole-category mode or the sub-category id of
     * the checked tab; unused in search and recommendation modes.
     */
    private int curRequestId;
    /**
     * Created as an activity field on the main thread, so handleMessage runs there and may touch
     * views. It reloads whichever list checkId says is showing, with the same URL or keyword as
     * the first load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (checkId == 0) {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), curRequestId, 3));
            } else if (checkId == -1) {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_RECOMMEND(), -1));
            } else if (checkId == -2) {
                searchFoods(keyword, 3);
            } else {
                getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), curRequestId, 3));
            }
        }


    };

    @Override
    public void onRefresh() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute();
    }

    private Dialog mDialog;

    /**
     * Counts distinct cart entries and sums count × price over the shared cart list. Example:
     * entries with counts 2 and 1 and prices "3.50" and "10" give 2 × 3.5 + 1 × 10 = 17, formatted
     * as "17.00". Every price string must parse as a float.
     */
    private void updateSelectedNumPrices() {
        int num = myApplication.foodTypeDetailsBeans.size();
        prices = 0;
        for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
            prices += myApplication.foodTypeDetailsBeans.get(i).curNum * Float.valueOf(myApplication.foodTypeDetailsBeans.get(i).price);
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        String html = "<html><head></head><body><font color='#333333'>" + num + "种商品&nbsp;共</font><font color='#11b446'>￥" +
                df.format(prices) + "</font></body></html>";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resets the icon of every visible sort row to its unselected image, indexed by row, then
        // marks the tapped row.
        for (int i = 0; i < parent.getCount(); i++) {
            ImageView rowIcon = (ImageView) parent.getChildAt(i).findViewById(R.id.iv_screen_icon);
            rowIcon.setImageResource(imageIdW[i]);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.iv_screen_icon);
        icon.setImageResource(imageIdB[position]);
        // Row positions 0 to 3 become OrderBy 1 to 4: price low to high, price high to low, sales
        // high to low, sales low to high, as the row labels and analytics keys below state.
        searchFoods(keyword, position + 1);
        screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
        screenInfoText.setTextColor(getResources().getColor(R.color.gray));
        screenTypeShow = 0;
        Animation animation21 = AnimationUtils.loadAnimation(this, R.anim.from_top_slide_hide_anim);
        Animation animation22 = AnimationUtils.loadAnimation(this, R.anim.from_alpha_hide_anim);
        llScreenType.startAnimation(animation21);
        rlScreenType.startAnimation(animation22);
        rlScreenType.setVisibility(View.GONE);
        String key = "";
        // Each OrderBy code has its own analytics key; any other value would log an empty key.
        switch (position + 1) {
            case 1:
                key = "filter_price_l2h";
                break;
            case 2:
                key = "filter_price_h2l";
                break;
            case 3:
                key = "filter_sales_h2l";
                break;
            case 4:
                key = "filter_sales_l2h";
                break;
        }
        TCAgent.onEvent(this, "filter", key);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the application's cart total as a badge only when it is above 0; at 0 the badge is
     * removed from layout.
     */
    private void setCartCount() {
        int c = myApplication.getTotalGoodsInCart();
        if (c > 0) {
            floatCartCount.setText(c + "");
            floatCartCount.setVisibility(View.VISIBLE);
        } else {
            floatCartCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        if (foodTypeDetailsAdapter != null) {
            for (int j = 0; j < foodTypeDetailsAdapter.foodTypeDetailsBeans.size(); j++) {
                FoodTypeDetailsBean listItem = foodTypeDetailsAdapter.foodTypeDetailsBeans.get(j);
                boolean isInCart = false;
                for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                    FoodTypeDetailsBean cartItem = myApplication.foodTypeDetailsBeans.get(i);
                    if (cartItem.id == listItem.id) {
                        listItem.curNum = cartItem.curNum;
                        isInCart = true;
                        break;
                    }
                }
                if (!isInCart) {
                    listItem.curNum = 0;
                }
            }
            foodTypeDetailsAdapter.notifyDataSetChanged();
        }

        setCartCount();
        super.onResume();
    }

    @Override
    protected void onPause() {
        myApplication.saveCartItems();
        super.onPause();
    }

    /**
     * 商品分类详情适配器
     */
    class FoodTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * The adapter owns its list reference; the outer class reads it directly in onResume,
         * which inner-class access allows.
         */
        private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
        private ImageLoader imageLoader;

        /**
         * Starts with an empty list so getCount is valid before any data arrives; images load
         * through the shared Volley image loader.
         */
        public FoodTypeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            foodTypeDetailsBeans = new ArrayList<FoodTypeDetailsBean>();
            imageLoader = VolleyTool.getImageLoader();
        }

        /**
         * Clears the held list before taking the new one, so callers must pass a different list
         * object; passing the held list would empty it.
         */
        public void setFoodTypeDetailsBeans(List<FoodTypeDetailsBean> foodTypeDetailsBeans) {
            if (this.foodTypeDetailsBeans != null) {
                this.foodTypeDetailsBeans.clear();
                this.foodTypeDetailsBeans = null;
            }
            this.foodTypeDetailsBeans = foodTypeDetailsBeans;
        }

        @Override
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
            ViewHolder viewHolder;
            if (convertView == null) {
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
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FoodTypeDetailsBean foodTypeDetailsBean = foodTypeDetailsBeans.get(position);
            // Before binding, the count is taken from the matching cart entry, if any, so a row
            // shows the cart's count even if the list data is older.
            for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
                if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
                    foodTypeDetailsBean.curNum = myApplication.foodTypeDetailsBeans.get(i).curNum;
                    break;
                }
            }
            String url = foodTypeDetailsBean.smallPic;
            final ViewHolder holder = viewHolder;
            viewHolder.ivIcon.setErrorImageResId(R.drawable.empty_default);
            viewHolder.ivIcon.setDefaultImageResId(R.drawable.empty_default);
            viewHolder.ivIcon.setImageUrl(url, imageLoader);
            viewHolder.tvName.setText(foodTypeDetailsBean.name + foodTypeDetailsBean.specification);
            viewHolder.tvPrice.setText("￥" + foodTypeDetailsBean.price + "/" + foodTypeDetailsBean.unit);
            // Any of the three placeholder brand values shows the brand_null string instead.
            if (foodTypeDetailsBean.brand.equals("无填写") ||
                    foodTypeDetailsBean.brand.equals("无") ||
                    foodTypeDetailsBean.brand.equals("暂无录入")) {
                viewHolder.tvBrand.setText(getString(R.string.brand_null));
            } else {
                viewHolder.tvBrand.setText(foodTypeDetailsBean.brand);
            }

            viewHolder.counterNumber.setText(foodTypeDetailsBean.curNum + "");
            // Tapping the number opens a picker preset to the current count; a confirmed value is
            // written to the bean, foodNumMap and the shared cart list, adding the bean to the
            // cart when absent.
            viewHolder.counterNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NumberPickerDialog dialog = new NumberPickerDialog(FoodTypeDetailsActivity.this, new NumberPickerDialog.OnNumberConfirm() {
                        @Override
                        public void onConfirm(int num) {
                            foodTypeDetailsBean.curNum = num;
                            holder.counterNumber.setText(String.valueOf(foodTypeDetailsBean.curNum));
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
                            setCartCount();
                            TCAgent.onEvent(FoodTypeDetailsActivity.this, EVENT_ID, "counter_choose_confirm");
                        }

                        @Override
                        public void onCancel() {
                            TCAgent.onEvent(FoodTypeDetailsActivity.this, EVENT_ID, "counter_choose_cancel");
                        }
                    });
                    dialog.setValue(foodTypeDetailsBean.curNum);
                    dialog.show(v);
                    TCAgent.onEvent(FoodTypeDetailsActivity.this, EVENT_ID, "counter_choose");
                }
            });
            viewHolder.counterUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plus button stops at 99; below that it increments and syncs foodNumMap
                    // and the cart list the same way as the picker.
                    if (foodTypeDetailsBean.curNum < 99) {
                        foodTypeDetailsBean.curNum += 1;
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
                        setCartCount();
                        TCAgent.onEvent(FoodTypeDetailsActivity.this, EVENT_ID, "counter_up");
                    }
                }
            });
            viewHolder.counterDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button stops at 0; an item brought to 0 here stays in the shared
                    // cart list with count 0, while the btn_cut_num case in onClick removes such
                    // entries.
                    if (foodTypeDetailsBean.curNum != 0) {
                        foodTypeDetailsBean.curNum -= 1;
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
                        setCartCount();
                        TCAgent.onEvent(FoodTypeDetailsActivity.this, EVENT_ID, "counter_down");
                    }
                }
            });
            // Position is written into the row's hidden tv_position so the click cases in onClick
            // can find the bean for a row.
            viewHolder.tvPosition.setText(String.valueOf(position));
            return convertView;
        }

        /**
         * Holds the row's views once, found on inflation, so later binds skip findViewById.
         */
        class ViewHolder {
            private NetworkImageView ivIcon;
            private TextView tvName;
            private TextView tvPrice;
            private TextView tvPosition;
            private TextView tvBrand;

            View counterDown;
            View counterUp;
            TextView counterNumber;
        }
    }

}
