/*
 * Drives the home screen: a pull-to-refresh list whose header holds a banner carousel and a
 * category grid, plus a search panel with saved history and a notification badge. requestData runs
 * a chain of banner, classification, recommendations and notifications. Each step starts from the
 * finally block of the previous response, so a failed status or a parse error still hands on to
 * the next step. Recommendations are paged through cpage, hasMoreRecommends and isLoadingMore;
 * onRefresh resets these and onLoadMore advances them. Every request carries the tag "home_reqs",
 * so dismissing the loading dialog cancels whatever is still queued and stops the rest of the
 * chain.
 */
package com.android.foodmaterial.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.FoodTypeDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.LoginActivity;
import com.android.foodmaterial.activity.NotificationActivity;
import com.android.foodmaterial.adapter.HomeContentAdapter;
import com.android.foodmaterial.adapter.HomeFoodTypeAdapter;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.ActivityNotification;
import com.android.foodmaterial.bean.BannerBean;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.bean.OrderNotification;
import com.android.foodmaterial.bean.RecommendFoodBean;
import com.android.foodmaterial.bean.SkuNotifition;
import com.android.foodmaterial.bean.UserNotification;
import com.android.foodmaterial.dataresolve.HomeFragmentResolve;
import com.android.foodmaterial.dataresolve.NotificationResolve;
import com.android.foodmaterial.dialog.LoadDataDialog;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Config;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.ExpandableGridView;
import com.android.foodmaterial.view.MyImgScrollView;
import com.android.foodmaterial.view.ScaleLayout;
import com.android.foodmaterial.view.XListView;
import com.android.foodmaterial.view.XListView.IXListViewListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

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
 * The fragment is itself the click listener for the search, clear-history and close controls. It
 * is also the item listener for the category grid and the refresh and load-more listener for the
 * list.
 */
public class HomeFragment extends BaseFragment implements OnClickListener, OnItemClickListener, IXListViewListener {
	/**
	 * Event id for every TCAgent event raised on this page, except the two search events, which
	 * use "search".
	 */
	public static final String EVENT_ID = "page_home";

	private LinearLayout llRecommendOval;
	private Button btnSearch;// 搜索按钮
	private ExpandableGridView gvFoodType;
	private LayoutInflater inflater;
	private View view;
	private ArrayList<FoodClassifyBean> foodClassifyBeans;
	private List<BannerBean> bannerBeans;
	private List<View> myPagerViews;
	private MyImgScrollView myPager;
	private LinearLayout ovalLayout;
	private View viewChild;
	private Activity context;
	private HomeContentAdapter homeContentAdapter;
	private MyImgScrollView svRecommentFood;

	private LinearLayout searchBeforeClick;// searchEdit控件的父控件
	private LinearLayout homeHeadTag;// homeHeadTag标签控件
	private LinearLayout homeHeadTagSearch;// 搜索布局控件
	private LinearLayout rlHomeHeadTagSearch;// 搜索布局父控件
	private EditText searchEdit;// 搜索控件
	private TextView serachClose;//  取消搜索栏或搜索按钮
	private ArrayList<String> recordList;// 搜索关键字数据源
	private GridView searchGridView;// 搜索关键字控件
	private ListView searchHistory;// 搜索关键字控件
	private TextView btnClearRecord;// 清空记录按钮控件
	private TextView searchHistoryTitle;// 搜索历史头文字

	/**
	 * The four notification lists are replaced on each successful notification response, and their
	 * sizes are added to noCount.
	 */
	private List<UserNotification> userNotifications = new ArrayList<UserNotification>();
	private List<OrderNotification> orderNotifications = new ArrayList<OrderNotification>();
	private List<SkuNotifition> skuNotifitions = new ArrayList<SkuNotifition>();
	private List<ActivityNotification> activityNotifications = new ArrayList<ActivityNotification>();
	/**
	 * Decides whether requestData shows the blocking loading dialog. It is true for the first
	 * load, and onRefresh sets it false so a pull-to-refresh loads without the dialog.
	 */
	private boolean isShowDialog = true;

	private Button btnMoreNewFood;
	private List<RecommendFoodBean> recommendFoodBeans = new ArrayList<RecommendFoodBean>();
	/**
	 * Each flag is set to 1 when its list arrives non-empty; when the second one arrives, both go
	 * back to 0.
	 */
	private int classifyCompleteFlag = 0;
	private int recommendCompleteFlag = 0;

	@InjectView(R.id.xlistview)
	XListView xListView;
	/**
	 * Next recommendation page to request. It starts at 1 and is incremented after every non-empty
	 * page.
	 */
	private int cpage = 1;
	/**
	 * Total recommendation count, taken from the first bean of the latest page.
	 */
	private int totalRecommends = 0;
	/**
	 * Decides, in onLoadMore's callback, whether pull-to-load stays enabled.
	 */
	private boolean hasMoreRecommends = true;
	/**
	 * When true, getRecommendDish appends the page to recommendFoodBeans instead of replacing the
	 * list. onLoadMore sets it, and only onRefresh and onDestroy clear it.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Number of load-more pulls, reported in onDestroy and never reset.
	 */
	private int loadCounts = 0;
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so initView can inflate the list header with the same inflater.
		this.inflater = inflater;
		viewChild = inflater.inflate(R.layout.home_fragment_content, container,
				false);
		// The order matters: initView finds and binds the views that initListener attaches to, and
		// that initData sizes and loads into.
		initView();
		initListener();
		initData();

		return viewChild;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every later step uses this Activity, and it is set here before onCreateView runs.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @OnClick(R.id.home_logo)
    void welcome() {
        // Shows a welcome toast and logs a "logo" event.
        ShowCenterToast("欢迎光临食材管家^_^");
		TCAgent.onEvent(context, EVENT_ID, "logo");
    }

	@OnLongClick(R.id.home_logo)
	boolean appInfo() {
		// Builds a toast text from the package name, version name, version code and
		// Config.API_PREFIX. If the package info lookup fails, it returns false so the long click
		// is not consumed.
		try {
			PackageManager pm = context.getPackageManager();
			String pname = context.getApplication().getPackageName();
			PackageInfo pi = pm.getPackageInfo(pname, 0);
			String msg = "" +
					pname +
					"\nversion name: " + pi.versionName +
					"\nversion code: " + pi.versionCode +
					"\napi url: " + Config.API_PREFIX;
			ShowCenterToast(msg);
			return true;
		} catch (NameNotFoundException e) {
			// do nothing
			return false;
		}
	}

	/*
	 * 拔取layout布局文件中控件
	 */
	private void initView() {
		// Must run first, because it assigns xListView and notifitionCount, which are used just
		// below.
		ButterKnife.inject(this, viewChild);
		isShowDialog = true;

		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setRefreshTime();
		xListView.setXListViewListener(this);

		// The header is inflated with no parent and added to the list, so the banner and category
		// grid scroll with the recommendations.
		View headerView = inflater.inflate(R.layout.home_list_header, null);
		xListView.addHeaderView(headerView);

		myPager = (MyImgScrollView)headerView.findViewById(R.id.myvp);
        ovalLayout = (LinearLayout)headerView.findViewById(R.id.vb);

        btnSearch = (Button) viewChild.findViewById(R.id.btn_search);

        gvFoodType = (ExpandableGridView) headerView.findViewById(R.id.gv_food_type);
		// A transparent selector removes the default press highlight from the grid items.
		gvFoodType.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvFoodType.setExpanded(true);

        searchBeforeClick = (LinearLayout) viewChild.findViewById(R.id.search_before_click);
		homeHeadTag = (LinearLayout) viewChild.findViewById(R.id.home_head_tag);
		homeHeadTagSearch = (LinearLayout) viewChild
				.findViewById(R.id.home_head_tag_seach);
		rlHomeHeadTagSearch = (LinearLayout) viewChild
				.findViewById(R.id.rl_home_head_tag_seach);
		// Tapping the panel background goes through onClick, which closes the panel because it is
		// visible at that moment.
		rlHomeHeadTagSearch.setOnClickListener(this);
		searchEdit = (EditText) viewChild.findViewById(R.id.search_edit);
		serachClose = (TextView) viewChild.findViewById(R.id.search_close);
		// The search panel and keyword grid start hidden; btn_search opens the panel.
		rlHomeHeadTagSearch.setVisibility(View.GONE);
		searchGridView = (GridView) viewChild.findViewById(R.id.search_condition);
		searchGridView.setVisibility(View.GONE);
		searchHistory = (ListView) viewChild.findViewById(R.id.search_history);
		btnClearRecord = (TextView) viewChild.findViewById(R.id.btn_clear_record);
		searchHistoryTitle = (TextView) viewChild.findViewById(R.id.search_history_title);

		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled here; any other action returns
				// false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchEdit.getText().toString().trim();
					// Input that is all spaces trims to empty, so the field is cleared and a toast
					// is shown instead of searching.
					if (keyword == null || "".equals(keyword)) {
						searchEdit.setText("");
						ShowCenterToast("搜索内容不能为空！");
						return true;
					} else {
						homeHeadTag.setVisibility(View.VISIBLE);
						rlHomeHeadTagSearch.setVisibility(View.GONE);
                        searchBeforeClick.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
									0);
						}
						// A keyword is added only if it is not already in recordList, and a
						// repeated keyword keeps its old position. The list is saved reversed,
						// oldest first. For example, recordList [b, a] plus a search for c becomes
						// [c, b, a] and is stored as ["a","b","c"]; initSearchHistoryData reads it
						// back newest first.
						int haveFlag = 0;
						for (int i = 0; i < recordList.size(); i++) {
							if (keyword.equals(recordList.get(i))) {
								haveFlag = 1;
								break;
							}
						}
						if (haveFlag == 0) {
							recordList.add(0, keyword);
							Gson gson = new Gson();
							List<String> stored = new ArrayList<String>(recordList);
							Collections.reverse(stored);
							Utils.putSearchRecord(sp, gson.toJson(stored));
						}
						Intent intent = new Intent(context,
								FoodTypeDetailsActivity.class);
						intent.putExtra("keyword", keyword);
						intent.putExtra("searchLogo", 1);
						intent.putExtra("fromPage", 0);
						intent.putExtra("recordList", "");
						// onActivityResult switches on the result code only, so a result code of 1
						// from this screen reloads the history.
						startActivityForResult(intent, 1);
						context.overridePendingTransition(R.anim.from_right_in_tran,
								R.anim.from_out_tran);
						// Clearing the field makes the TextWatcher switch the close label back to
						// its cancel text.
						searchEdit.setText("");
						Map<String, String> map = new HashMap<String, String>();
						map.put("keyword", keyword);
						map.put("source", "home");
						TCAgent.onEvent(context, "search", "click_searchbtn", map);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Giving the top bar a click listener makes it clickable, so taps on it are consumed instead
	 * of reaching the views beneath.
	 */
	@OnClick(R.id.top_bar)
	void doNothing() {}

	@OnClick(R.id.notification_menu)
	void clickNotificationMenu() {
		// A user who is not logged in goes to LoginActivity. Otherwise the badge is cleared and
		// NotificationActivity opens.
		if (!Utils.getLogin(sp)) {
			Intent it = new Intent(context, LoginActivity.class);
			startActivity(it);
			Map<String, Integer> map = new HashMap<>();
			map.put("login", 0);
			TCAgent.onEvent(context, EVENT_ID, "notification", map);
		} else {
			// noCount only grows in getNotifications, so opening the menu is what brings the badge
			// back to zero.
			noCount = 0;
			setNotificationCount();
			Intent it = new Intent(context, NotificationActivity.class);
			// The last successful notification response is passed as a string, but only once one
			// has arrived.
			if (noResponseJson != null) {
				Bundle bundle = new Bundle();
				bundle.putString("noResponseJson", noResponseJson.toString());
				it.putExtras(bundle);
			}
			// onActivityResult ignores the request code; a result code of 2 refetches the
			// notifications.
			startActivityForResult(it, 0);
			Map<String, Integer> map = new HashMap<>();
			map.put("login", 1);
			TCAgent.onEvent(context, EVENT_ID, "notification", map);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The banner height is the screen width divided by 1.6. For example, 1080 gives 675 and
		// 720 gives 450. This is the same 0.625 ratio each banner item's ScaleLayout gets.
		int screenWidth = display.getWidth();

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myPager.getLayoutParams();
		layoutParams.height = (int) Math.rint(screenWidth / 1.6);
		myPager.setLayoutParams(layoutParams);

		// noCount is still 0 on a fresh fragment, so the badge starts hidden.
		setNotificationCount();
		requestData();
	}

	/*
	 * 为所有控件添加事件
	 */
	private void initListener() {
		gvFoodType.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
		btnClearRecord.setOnClickListener(this);
		searchGridView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes recordList, which holds keywords newest first.
				String keyword = recordList.get(position);
				Intent intent = new Intent(context,
						FoodTypeDetailsActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("searchLogo", 1);
				intent.putExtra("fromPage", 0);
				intent.putExtra("recordList", "");
				startActivityForResult(intent, 0);
				context.overridePendingTransition(
						R.anim.from_right_in_tran, R.anim.from_out_tran);
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
                searchBeforeClick.setVisibility(View.GONE);
			}
		});
		searchHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list's adapter is built from recordList in the same order, so the position
				// maps straight to its keyword.
				String keyword = recordList.get(position);
				Intent intent = new Intent(context,
						FoodTypeDetailsActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("searchLogo", 1);
				intent.putExtra("fromPage", 0);
				intent.putExtra("recordList", "");
				startActivityForResult(intent, 1);
				context.overridePendingTransition(
						R.anim.from_right_in_tran, R.anim.from_out_tran);
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
                searchBeforeClick.setVisibility(View.GONE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("keyword", keyword);
				map.put("source", "home");
				TCAgent.onEvent(context, "search", "click_history", map);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The close label reads search when the field has text and cancel when it is
				// empty. onClick reads this label to decide which action search_close performs.
				if (s.length() > 0) {
					serachClose.setText("搜索");
				} else {
					serachClose.setText("取消");
				}
			}
		});
	}

	@Override
	public void onResume() {
		// The history is reloaded from storage on every resume, before super.onResume.
		initSearchHistoryData();
		super.onResume();
	}

	@Override
	public void onPause() {
		// 停止滚动
		myPager.stopTimer();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Resets the paging state and re-enables load-more. It then reports how many load-more
		// pulls happened.
		cpage = 1;
		hasMoreRecommends = true;
		isLoadingMore = false;
		xListView.setPullLoadEnable(true);

		Map<String, Integer> map = new HashMap<>();
		map.put("n", loadCounts);
		TCAgent.onEvent(context, EVENT_ID, "loadmore", map);

		super.onDestroy();
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// While the search panel is open, any click closes it and hides the keyboard, except the
		// clear-history button. That way clearing the history leaves the panel open.
		if (rlHomeHeadTagSearch.getVisibility() == View.VISIBLE) {
			if (v.getId() != R.id.btn_clear_record) {
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
                searchBeforeClick.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) viewChild.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(viewChild.getWindowToken(), 0);
			}
		}
		switch (v.getId()) {
		case R.id.btn_clear_record:// 点击 清楚搜索历史
			// Saves an empty JSON array and hides the history list, its title and the clear
			// button.
			recordList.clear();
			Gson gson = new Gson();
			Utils.putSearchRecord(sp, gson.toJson(recordList));
			searchHistory.setVisibility(View.GONE);
			btnClearRecord.setVisibility(View.GONE);
			searchHistoryTitle.setVisibility(View.GONE);
			break;
		case R.id.btn_search:// 点击“搜索”
			// Reloads the history, shows the panel with its slide and fade animations, then
			// focuses the field and opens the keyboard.
			initSearchHistoryData();
			homeHeadTag.setVisibility(View.GONE);
			rlHomeHeadTagSearch.setVisibility(View.VISIBLE);
            searchBeforeClick.setVisibility(View.VISIBLE);
			// 创建动画
			Animation animation = AnimationUtils.loadAnimation(
					context, R.anim.from_top_slide_show_anim);
			Animation bgAnimation = AnimationUtils.loadAnimation(
					context, R.anim.from_alpha_hide_anim);
			// 使用animation 控制布局控件的渐变
			homeHeadTagSearch.setAnimation(animation);
			rlHomeHeadTagSearch.setAnimation(bgAnimation);
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) searchEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(searchEdit, 0);
			// search_close gets its click listener here, the first time the panel is opened.
			serachClose.setOnClickListener(this);
			break;
		case R.id.search_close:// 点击“取消”
			// The search label means the field has text. This branch then runs the same check,
			// save and launch steps as the keyboard search action.
			if (serachClose.getText().equals("搜索")) {
				String keyword = searchEdit.getText().toString().trim();
				if (keyword == null || "".equals(keyword)) {
					ShowCenterToast("搜索内容不能为空！");
				} else {
					homeHeadTag.setVisibility(View.VISIBLE);
					rlHomeHeadTagSearch.setVisibility(View.GONE);
                    searchBeforeClick.setVisibility(View.GONE);
					// Same rule as the keyboard search: add new keywords at the front and save the
					// list reversed, oldest first.
					int haveFlag = 0;
					for (int i = 0; i < recordList.size(); i++) {
						if (keyword.equals(recordList.get(i))) {
							haveFlag = 1;
							break;
						}
					}
					if (haveFlag == 0) {
						recordList.add(0, keyword);
						Gson gson1 = new Gson();
						List<String> stored = new ArrayList<String>(recordList);
						Collections.reverse(stored);
						Utils.putSearchRecord(sp, gson1.toJson(stored));
					}
					Intent intent = new Intent(context,
							FoodTypeDetailsActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("searchLogo", 1);
					intent.putExtra("fromPage", 0);
					intent.putExtra("recordList", "");
					startActivityForResult(intent, 1);
					context.overridePendingTransition(
							R.anim.from_right_in_tran, R.anim.from_out_tran);
					searchEdit.setText("");
					Map<String, String> map = new HashMap<String, String>();
					map.put("keyword", keyword);
					map.put("source", "home");
					TCAgent.onEvent(context, "search", "click_searchbtn", map);
				}
			} else {
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
                searchBeforeClick.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) viewChild.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(viewChild.getWindowToken(), 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Grid items whose view has no tag are ignored. The position indexes foodClassifyBeans
		// directly, because the grid has no header rows.
		if (view.getTag() != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("foodClassifyBeans", foodClassifyBeans);
			bundle.putInt("classifyId", foodClassifyBeans.get(position).id);
			bundle.putString("classifyName", foodClassifyBeans.get(position).name);
			((HomeActivity) context).showCategoryFragmentWithArguments(bundle);

			Map<String, String> map = new HashMap<>();
			map.put("name", foodClassifyBeans.get(position).name);
			TCAgent.onEvent(context, EVENT_ID, "top_category", map);
		}
	}

	/**
	 *
	 * 获取后台轮播列表
	 *
	 */
	private void getBanner(final Runnable runnable, boolean isShowDialog) {
		// On a 200 status, replaces bannerBeans and rebuilds one page view per banner. The
		// runnable runs in finally, so the chain goes on even after a bad status or a JSON error.
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET,
				URLManager.URL_GET_BANNER(), null, new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject responseJson) {
				try {
					if (responseJson.getInt("StatusCode") == 200) {
						if (bannerBeans != null) {
							bannerBeans.clear();
							bannerBeans = null;
						}
						bannerBeans = HomeFragmentResolve.getBanner(responseJson);
						if (myPagerViews != null) {
							myPagerViews.clear();
							myPagerViews = null;
						}
						myPagerViews = new ArrayList<View>();
						ImageLoader imageLoader = ImageLoader.getInstance();
						for (int i = 0; i < bannerBeans.size(); i++) {
							View v = context.getLayoutInflater().inflate(R.layout.home_banner_item, null);
							((ScaleLayout) v.findViewById(R.id.scale_layout)).setHeightScale(0.625);
							ImageView imageView = (ImageView)v.findViewById(R.id.image);
							// The tag holds the banner's index. The listener reads bannerBeans
							// through the field, so it resolves against the current list.
							imageView.setTag(i);
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									BannerBean bannerBean = bannerBeans.get((int) v.getTag());
									// A foodId of -1 makes the click do nothing.
									if (bannerBean.foodId != -1) {
										FoodTypeDetailsBean foodTypeDetailsBean = null;
										int haveFlag = 0;
										// The food is looked up by id in the app-wide
										// myApplication.foodTypeDetailsBeans. If it is missing, a
										// bean is built from the banner's fields and added there,
										// so later lookups reuse it.
										for (int j = 0; j < myApplication.foodTypeDetailsBeans.size(); j++) {
											if (myApplication.foodTypeDetailsBeans.get(j).id == bannerBean.foodId) {
												haveFlag = 1;
												foodTypeDetailsBean = myApplication.foodTypeDetailsBeans.get(j);
												break;
											}
										}
										if (haveFlag == 0) {
											foodTypeDetailsBean = new FoodTypeDetailsBean();
											foodTypeDetailsBean.id = bannerBean.foodId;
											foodTypeDetailsBean.brand = bannerBean.brand;
											foodTypeDetailsBean.classifyId = bannerBean.classifyId;
											foodTypeDetailsBean.classifyName = bannerBean.classifyName;
											foodTypeDetailsBean.classifySecondId = bannerBean.classifySecondId;
											foodTypeDetailsBean.classifySecondName = bannerBean.classifyName;
											foodTypeDetailsBean.icon = bannerBean.icon;
											foodTypeDetailsBean.smallPic = bannerBean.smallPic;
											foodTypeDetailsBean.name = bannerBean.name;
											foodTypeDetailsBean.price = bannerBean.price;
											foodTypeDetailsBean.producer = bannerBean.producer;
											foodTypeDetailsBean.specification = bannerBean.specification;
											foodTypeDetailsBean.storage = bannerBean.storage;
											foodTypeDetailsBean.unit = bannerBean.unit;
											myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
										}
										Intent intent = new Intent(context, FoodDetailsActivity.class);
										intent.putExtra("id", foodTypeDetailsBean.id);
										intent.putExtra("fromPage", 0);
										intent.putExtra("foodClassifyBeans", foodClassifyBeans);
										intent.putExtra("classifyId", foodTypeDetailsBean.classifyId);
										intent.putExtra("classifyName", foodTypeDetailsBean.classifyName);
										intent.putExtra("recommendLogo", 2);
										startActivity(intent);

										Map<String, String> map = new HashMap<>();
										map.put("type", "goods");
										map.put("id", "" + foodTypeDetailsBean.id);
										map.put("url", "");
										TCAgent.onEvent(context, EVENT_ID, "banner", map);
									}
								}
							});
							myPagerViews.add(v);

							imageLoader.displayImage(bannerBeans.get(i).pic, imageView);
						}
						// The carousel starts only when there is at least one banner. The timer is
						// stopped before start, so a refresh restarts from a stopped state.
						if (bannerBeans.size() > 0) {
							myPager.stopTimer();
							myPager.start(context, myPagerViews, 3000, ovalLayout,
									R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
							myPager.startTimer();
						}
					}
				} catch (JSONException e) {
				} finally {
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		},  this, getActivity(), false);
		// The shared tag lets the loading dialog's dismiss listener cancel this request together
		// with the others.
		request.setTag("home_reqs");
		MyVolley.getmRequestQueue().add(request);
	}

	/**
	 *
	 * 获取食材分类列表
	 *
	 */
	private void getClassification(final Runnable runnable, boolean isShowDialog) {
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET, URLManager.URL_GET_CLASSIFICATION(),
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject responseJson) {
				try {
					if (responseJson.getInt("StatusCode") == 200) {
						System.out.println("获取类型列表" + responseJson);
						if (foodClassifyBeans != null) {
							foodClassifyBeans.clear();
							foodClassifyBeans = null;
						}
						// The grid adapter is rebuilt on every 200 response, even when the list
						// comes back empty.
						foodClassifyBeans = HomeFragmentResolve.getFoodClassifyData(responseJson);
						if (foodClassifyBeans.size() > 0) {
							classifyCompleteFlag = 1;
							if (recommendCompleteFlag == 1) {
								classifyCompleteFlag = 0;
								recommendCompleteFlag = 0;
							}
						}
						HomeFoodTypeAdapter homeFoodTypeAdapter = new HomeFoodTypeAdapter(context, foodClassifyBeans);
						gvFoodType.setAdapter(homeFoodTypeAdapter);
					}
				} catch (JSONException e) {
				} finally {
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		}, this, getActivity(), false);
		request.setTag("home_reqs");
		MyVolley.getmRequestQueue().add(request);
	}

	/**
	 *
	 * 获取推荐食材列表
	 *
	 */
	private void getRecommendDish(final Runnable runnable, boolean isShowDialog) {
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET,
				MessageFormat.format(URLManager.URL_GET_RECOMMEND(), cpage), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseJson) {
				try {
					if (responseJson.getInt("StatusCode") == 200) {
						// On a first page or refresh, the old list is dropped and replaced. When
						// loading more, the new page is appended to the existing list.
						if (recommendFoodBeans != null && !isLoadingMore) {
							recommendFoodBeans.clear();
							recommendFoodBeans = null;
						}
						if (isLoadingMore) {
							recommendFoodBeans.addAll(HomeFragmentResolve.getRecommendDiseData(responseJson));
						} else {
							recommendFoodBeans = HomeFragmentResolve.getRecommendDiseData(responseJson);
						}
						Log.i("wjc",recommendFoodBeans.size() + " 个beans");
						
						if (recommendFoodBeans.size() > 0) {
							// The total count comes from the first bean. Pages are 20 items each;
							// cpage is now the next page, so (cpage - 1) * 20 items are loaded.
							// For example cpage 3 with a total of 45 gives 40 < 45, so page 3
							// still comes.
							totalRecommends = recommendFoodBeans.get(0).pagerTotal;
							cpage++;
							if ((cpage - 1) * 20 >= totalRecommends) {
								hasMoreRecommends = false;

							}
							// Same pairing as in getClassification: whichever list finishes second
							// resets both flags to 0.
							recommendCompleteFlag = 1;
							if (classifyCompleteFlag == 1) {
								classifyCompleteFlag = 0;
								recommendCompleteFlag = 0;
							}
							// Later pages only notify the adapter, so they rely on
							// homeContentAdapter having been created by an earlier first-page
							// response.
							if (!isLoadingMore) {
								homeContentAdapter = new HomeContentAdapter(context, recommendFoodBeans, foodClassifyBeans);
								xListView.setAdapter(homeContentAdapter);
							} else {
								homeContentAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty page ends paging. requestData's chain still re-enables
							// load-more on every run; only onLoadMore's callback reads
							// hasMoreRecommends.
							hasMoreRecommends = false;
						}
					}
				} catch (Exception e) {
				} finally {
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		}, this, getActivity(), false);
		request.setTag("home_reqs");
		MyVolley.getmRequestQueue().add(request);
	}

	/*
	 * 获取搜索关键字数据源搜数据源，判断是否显示gridview控件
	 */
	public void initSearchHistoryData() {
		// A new list is built on each call. It reads the stored array from its last element
		// backwards and stops at 20 entries. For example, stored ["a","b","c"] gives [c, b, a]. A
		// JSONException keeps only what was read before it.
		recordList = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(Utils.getSearchRecord(sp));
			for (int i = 1; i <= jsonArray.length(); i++) {
				recordList.add(jsonArray.getString(jsonArray.length() - i));
				if (recordList.size() == 20) {
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty history hides every history view. A non-empty one shows the list, its title and
		// the clear button, but the keyword grid stays hidden.
		if (recordList.size() == 0) {
			btnClearRecord.setVisibility(View.GONE);
			searchGridView.setVisibility(View.GONE);
			searchHistoryTitle.setVisibility(View.GONE);
			searchHistory.setVisibility(View.GONE);
		} else {
			btnClearRecord.setVisibility(View.VISIBLE);
			searchHistoryTitle.setVisibility(View.VISIBLE);
			searchHistory.setVisibility(View.VISIBLE);
		}

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < recordList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", recordList.get(i));
			lstImageItem.add(map);
		}
		// SimpleAdapter puts each map's "ItemText" value into the item layout's ItemText view.
		SimpleAdapter saImageItems = new SimpleAdapter(
                viewChild.getContext(), lstImageItem,
                R.layout.search_grid_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText });
		searchHistory.setAdapter(saImageItems);
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code; the request code is not checked.
		switch (resultCode) {
		case 1:
			initSearchHistoryData();
			break;
		case 2:
			// Refetches the notifications with a no-op runnable and without the dialog. Each
			// response adds to noCount.
			getNotifications(MessageFormat.format(URLManager.URL_GET_ALL_NOTIFICATION(), "123", Utils.getUserToken(sp)), new Runnable() {
				public void run() {};
			}, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets paging to page 1, turns the dialog off and reruns the whole
		// requestData chain.
		isLoadingMore = false;
		isShowDialog = false;
		hasMoreRecommends = true;
		cpage = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches only the next recommendation page. Its callback stops both list
		// indicators and keeps load-more enabled only while hasMoreRecommends is true.
		loadCounts++;
		isLoadingMore = true;
		getRecommendDish(new Runnable() {
			@Override
			public void run() {
				xListView.stopLoadMore();
				xListView.stopRefresh();
				xListView.setRefreshTime();
				if (hasMoreRecommends) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
				OpenAPIJsonObjectRequest.CancelDataLoading();
			}
		}, true);
	}

	private void requestData() {
		// The dialog can be cancelled by back but not by an outside touch. Dismissing it cancels
		// every "home_reqs" request. Each later step starts only from an earlier response, so the
		// rest of the chain does not start.
		final LoadDataDialog dialog;
		if (isShowDialog) {
			dialog = new LoadDataDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MyVolley.getmRequestQueue().cancelAll("home_reqs");
				}
			});
		} else {
			dialog = null;
		}

		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// The order is banner, then classification, then recommendations, then notifications; the
		// last callback closes the dialog.
		getBanner(new Runnable() {
			@Override
			public void run() {
				getClassification(new Runnable() {
					@Override
					public void run() {
						getRecommendDish(new Runnable() {
							@Override
							public void run() {
								xListView.stopLoadMore();
								xListView.stopRefresh();
								xListView.setRefreshTime();
								// Load-more is re-enabled here whatever hasMoreRecommends says.
								xListView.setPullLoadEnable(true);
								getNotifications(MessageFormat.format(URLManager.URL_GET_ALL_NOTIFICATION(), "123", Utils.getUserToken(sp)),
										new Runnable() {
									@Override
									public void run() {
										OpenAPIJsonObjectRequest.CancelDataLoading();
										// cancel also dismisses the dialog, so cancelAll runs, and
										// by then no tagged request from this chain is pending.
										if(dialog != null && dialog.isShowing()){
											dialog.cancel();
										}
									}
								}, isShowDialog);
							}
						}, isShowDialog);
					}
				}, isShowDialog);
			}
		}, isShowDialog);
	}

	/*
	 * 重写返回键事件 判断是否显示搜索框。有则隐藏搜索框
	 *
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when back closes an open search panel; in every other case it returns
		// false, leaving the key to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rlHomeHeadTagSearch.getVisibility() == View.VISIBLE) {
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
                searchBeforeClick.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) viewChild.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(viewChild.getWindowToken(), 0);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

    @InjectView(R.id.notification_count) TextView notifitionCount;
    /**
     * The last successful notification response, handed to NotificationActivity when the menu is
     * opened.
     */
    private JSONObject noResponseJson;
    /**
     * The badge count. It grows by each response's total and is reset only in
     * clickNotificationMenu.
     */
    private int noCount;
	/**
	 * params is the complete request URL, already formatted by the caller.
	 */
	private void getNotifications(String params, final Runnable runnable, boolean isShowDialog) {
		OpenAPIJsonObjectRequest request = new OpenAPIJsonObjectRequest(Request.Method.GET, params, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responseJson) {
						try {
							Log.i("wcy", "通知全部分类详情\n" + responseJson);
							if (responseJson.getInt("StatusCode") == 200) {
								noResponseJson = responseJson;
								userNotifications = NotificationResolve.getUserNotifications(responseJson);
								orderNotifications = NotificationResolve.getOrderNotifications(responseJson);
								skuNotifitions = NotificationResolve.getSkuNotifitions(responseJson);
								activityNotifications = NotificationResolve.getActivityNotifications(responseJson);
								// The count is added, not assigned. For example, from 0, a
								// response with 2 user and 1 order notification gives 3, and the
								// same response again gives 6 unless the menu was opened in
								// between.
								noCount += userNotifications.size()
										+ orderNotifications.size()
										+ skuNotifitions.size()
										+ activityNotifications.size();
								setNotificationCount();
								Log.i("wcy", "CancelDataLoading");
							}
						} catch (Exception e) {
						} finally {
							if (runnable != null) {
								runnable.run();
							}
                        }
					}
				}, this, getActivity(), false);
		request.setTag("home_reqs");
		MyVolley.getmRequestQueue().add(request);

	}

	/**
	 * Shows noCount on the badge when it is positive and hides the badge otherwise, including when
	 * it is zero.
	 */
	public void setNotificationCount() {
		if (noCount > 0) {
            notifitionCount.setText("" + noCount);
            notifitionCount.setVisibility(View.VISIBLE);
		} else {
            notifitionCount.setVisibility(View.GONE);
		}
	}
}
