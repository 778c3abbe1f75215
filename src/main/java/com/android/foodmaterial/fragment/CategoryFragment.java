/*
 * Shows the food category screen: a first-level category grid, a popup copy of that grid, a tab
 * strip whose pager pages list one sub-category each, a sort dropdown and a search header with a
 * stored keyword history. onCreateView runs initView, initData and initListener in turn; initData
 * reads optional arguments and calls requestData, whose classification response fills the grids. A
 * first-level tap sets classifyId and rebuilds the tabs through iniController and MyPagerAdapter,
 * while a sort tap goes through handler, which sets the order on SuperAwesomeCardFragment and
 * recreates the pages. The fields categoryTypeShow and screenShow keep the two dropdowns from
 * opening together, and item counts are synced with the cart held in myApplication.
 */
package com.android.foodmaterial.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.FoodTypeDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.adapter.CategoryFoodTypeAdapter;
import com.android.foodmaterial.adapter.HomeScreenTypeAdapter;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.dataresolve.FoodTypeDetailsResolve;
import com.android.foodmaterial.dataresolve.HomeFragmentResolve;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.PixelTransform;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.utils.VolleyTool;
import com.android.foodmaterial.view.BadgeView;
import com.android.foodmaterial.view.ExpandableGridView;
import com.android.foodmaterial.view.MyListView;
import com.android.foodmaterial.view.PagerSlidingTabStrip;
import com.android.foodmaterial.view.picker.NumberPickerDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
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
 * Acts as its own listener for clicks, radio changes, pull refresh and grid item taps; onClick
 * branches on the view id, and onItemClick serves both first-level grids.
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,MyListView.OnRefreshListener,AdapterView.OnItemClickListener{
	/** 统计引用 */
	public static final String EVENT_ID = "page_category";
	/**
	 * Set from the arguments or from a first-level tap; iniController matches it against
	 * FoodClassifyBean.id to find the sub-categories, and MyPagerAdapter hands it to every page.
	 */
	private int classifyId;// 店铺分类ID
	@SuppressWarnings("unused")
	private String classifyName; // 当前分类的名称
	private Animation animation; // 离开或进入动画
	private Animation bgAnimation; // 背景入场动画
	// 标记二级分类是否显示，0表示隐藏，1表示显示；标记刷选是否显示，0表示隐藏，1表示显示
	private int categoryTypeShow = 0;
	/**
	 * Reset to 0 on each path that hides rlScreenType (onKeyDown, onClick and screenListener), so
	 * it stays in step with that layout's visibility.
	 */
	private int screenShow = 0;
	private View viewChild; // 当前fragment的根布局
	private ArrayList<FoodClassifyBean> foodClassifyBeans; // 分类列表
	private ExpandableGridView categoryCondition; // 一级分类gird
	private ExpandableGridView categoryConditionPopup; // 一级分类gird的弹出分类
	private LinearLayout categoryHeadTypeTag; // 下拉菜单的分类
	private LinearLayout categoryHeadType; // 一级分类
	private LinearLayout rlCategoryHeadTypeTag; // 放大背景alpha
	private TextView shoppingCart; // 购物车按钮
	private ImageView categoryInfoImage; // 分类菜单项图标
	private TextView categoryInfoText; // 分类菜单项文字
	private ImageView screenInfoImage; // 刷选菜单项图标
	private TextView screenInfoText; // 刷选菜单项文字
	private LinearLayout categoryInfo; // 分类菜单项
	private LinearLayout screenInfo; // 刷选菜单项
	private RelativeLayout rlScreenType; // 放大刷选背景alpha
	private LinearLayout llScreenType; // 点击刷选弹出的布局
	private ListView lvScreenType; // 点击刷选弹出的数据布局
	private ImageView mImageView; // 点击二级分类时移动的背景
	private LinearLayout radioGroupList; // 点击二级分类时候用的布局
	private HorizontalScrollView mHorizontalScrollView; // 有图片和界面滑动的布局
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;	
	private String TAG="wcy";
	private FragmentManager childFragmentManager;
	private  BadgeView badge;
	private Button btnCategory; //请输入名称按钮
	private LinearLayout searchBeforeClick; //点击搜索之前用到的整个布局下面带搜索记录那种
	private LinearLayout homeHeadTag; //首页搜索没有点击之前的布局
	private LinearLayout homeHeadTagSearch; //首页搜索点击之后出现的头部布局
	private LinearLayout rlHomeHeadTagSearch;  //首页搜索点击之后带取消背景的布局
	private EditText searchEdit;  //搜索界面要输入的搜寻内容
	private TextView serachClose;   //搜索/取消按钮
	private GridView searchGridView;
	private ListView searchHistory;   //显示搜索记录
	private TextView searchHistoryTitle;  //搜索记录的标题
	/**
	 * Keeps keywords newest first. initSearchHistoryData replaces it with a new list, and the
	 * stored copy is kept in the reverse order (oldest first).
	 */
	private ArrayList<String> recordList;   //记录搜索关键字的集合
	private TextView btnClearRecord;  //清除搜索记录
	private ImageView screenIvIcon;  //选中的图标切换
	private LinearLayout llSearchContentNo;  //显示搜者没有结果的布局
	
	private List<FoodClassifyBean.SubClassify> subClassifies;   //二级的集合
	/**
	 * Index 0 holds a leading label added by iniController, then one name per sub-category, so the
	 * tab count is the sub-category count plus one.
	 */
	private ArrayList<String> classs = new ArrayList<String>();   //分类右滑tag集合
	/**
	 * Holds only sub-category ids and has no entry for the leading label, so the id for tab n sits
	 * at index n - 1 here.
	 */
	private ArrayList<String> classsID = new ArrayList<String>();   //分类右滑ID集合
		
	/**
	 * Most recent result list parsed by getTypeFoodDetails or searchFoods and handed to
	 * foodTypeDetailsAdapter.
	 */
	private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
	/**
	 * onResume skips the cart sync while this is null.
	 */
	private FoodTypeAdapter foodTypeDetailsAdapter;
	private View view;
	/**
	 * 1 when the fragment was created with arguments, 0 otherwise; getClassification uses it to
	 * choose between the first-level grid and the sub-category row.
	 */
	private int  flag=0;
	/**
	 * 当前放在二级分类上滑数据请求ID
	 */
	private int curRequestId;
	/**
	 * 上一次RadioButton点击时的left，作为下次的动画开始位置
	 */
	private float mCurrentCheckedRadioLeft;
	/**
	 * 点击二级分类的checkid
	 */
		int checkId=0;
		//黑色和白色的四种图片资源
	private int[] imageIdB = new int[] {R.drawable.icon_jiagechongdidaogaoheise,R.drawable.icon_jiagechonggaodaodiheise,
										 R.drawable.icon_xiaoliangchonggaodaodiheise,R.drawable.icon_xiaoliangchongdidaogaoheise};
	/**
	 * Both arrays are indexed by sort row position: screenListener paints every row with
	 * imageIdW[i] and the tapped row with imageIdB[position], so each must keep four entries in
	 * the order of the rows built in initData.
	 */
	private int[] imageIdW = new int[] {R.drawable.icon_jiagechongdidaogaobaise,R.drawable.icon_jiagechonggaodaodibaise,
												 R.drawable.icon_xiaoliangchonggaodaodibaise,R.drawable.icon_xiaoliangchongdidaogaobaise};
	/**
	 * 创建一个实例
	 * 
	 * @return
	 */
	public static CategoryFragment newInstance() {
		// Has no arguments, so initData finds a null bundle, sets flag to 0 and hides the filter
		// button.
		CategoryFragment fragment = new CategoryFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		viewChild = inflater.inflate(R.layout.fragment_category, container, false);
		// The order matters: initData uses views bound in initView (screenInfo, lvScreenType,
		// pager, tabs), and initListener registers on those same views.
		initView();
		initData();
		initListener();
		
		return viewChild;
	}

	
	public void initView() {
		
		ButterKnife.inject(this,viewChild);
		categoryConditionPopup = (ExpandableGridView) viewChild.findViewById(R.id.category_condition_popup);
		categoryConditionPopup.setExpanded(true);
		// A transparent selector removes the default press highlight on grid items; the same is
		// done for the page grid below.
		categoryConditionPopup.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		categoryCondition = (ExpandableGridView) viewChild.findViewById(R.id.category_condition);
		categoryCondition.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		categoryHeadTypeTag = (LinearLayout) viewChild.findViewById(R.id.category_head_type_tag);
		categoryHeadType = (LinearLayout) viewChild.findViewById(R.id.category_head_type);
		radioGroupList = (LinearLayout) viewChild.findViewById(R.id.radioGroup_list);
		mHorizontalScrollView = (HorizontalScrollView) viewChild.findViewById(R.id.horizontalScrollView);
		tabs = (PagerSlidingTabStrip) viewChild.findViewById(R.id.tabs);
		pager = (ViewPager) viewChild.findViewById(R.id.pager);
		llSearchContentNo=(LinearLayout) viewChild.findViewById(R.id.ll_search_content_no);
		
		categoryInfo = (LinearLayout) viewChild.findViewById(R.id.category_info);
		screenInfo = (LinearLayout) viewChild.findViewById(R.id.screen_info);
		rlCategoryHeadTypeTag = (LinearLayout) viewChild.findViewById(R.id.rl_category_head_tag_seach);
		categoryInfoImage = (ImageView) viewChild.findViewById(R.id.category_info_image);
		categoryInfoText = (TextView) viewChild.findViewById(R.id.category_info_text);
		screenInfoImage = (ImageView) viewChild.findViewById(R.id.screen_info_image);
		screenInfoText = (TextView) viewChild.findViewById(R.id.screen_info_text);
		shoppingCart = (TextView) viewChild.findViewById(R.id.tab_cart);
		rlScreenType = (RelativeLayout) viewChild.findViewById(R.id.rl_screen_type);
		llScreenType = (LinearLayout) viewChild.findViewById(R.id.ll_screen_type);
		lvScreenType = (ListView) viewChild.findViewById(R.id.lv_screen_type);
		mImageView = (ImageView) viewChild.findViewById(R.id.img1);
		badge = new BadgeView(getActivity(), shoppingCart);
		screenIvIcon=(ImageView) viewChild.findViewById(R.id.iv_screen_icon);
		
		
		
		btnCategory=(Button) viewChild.findViewById(R.id.btn_category);
		/**
		 * 首页搜索，取消搜索框搜索事件
		 */
		searchBeforeClick=(LinearLayout) viewChild.findViewById(R.id.search_before_click);
		homeHeadTag=(LinearLayout) viewChild.findViewById(R.id.category_head_tag);
		homeHeadTagSearch=(LinearLayout) viewChild.findViewById(R.id.home_head_tag_seach);
		rlHomeHeadTagSearch=(LinearLayout) viewChild.findViewById(R.id.rl_home_head_tag_seach);
		rlHomeHeadTagSearch.setOnClickListener(this);
		searchEdit=(EditText) viewChild.findViewById(R.id.search_edit);
	    //连续按搜索和按取消是变换
	    serachClose=(TextView) viewChild.findViewById(R.id.search_close);		
	    // Starts hidden; the btn_category case in onClick shows it together with the history
	    // panel.
	    rlHomeHeadTagSearch.setVisibility(View.GONE);
	    /**
		 * 点击搜索框，显示搜索记录
		 */
		searchGridView=(GridView) viewChild.findViewById(R.id.search_condition);
		// Runs when the keyboard's search action fires. A trimmed non-empty keyword restores the
		// normal header, hides the keyboard, records the keyword and opens
		// FoodTypeDetailsActivity; an empty one clears the field and shows a toast.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;  
                String keyword;  
				// Other editor actions return false, so the default handling for them goes ahead.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                	keyword = searchEdit.getText().toString().trim();  
					if (keyword != null && !"".equals(keyword)) {
						homeHeadTag.setVisibility(View.VISIBLE);
						rlHomeHeadTagSearch.setVisibility(View.GONE);
						searchBeforeClick.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	                    if (imm.isActive()) {  
	                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘  
	                    } 	
						//判断是否重复添加
					    boolean haveFlag=false;
						// Duplicates are found by exact match after trimming; an existing keyword
						// is left where it is and is not moved to the front.
						for(int i=0;i<recordList.size();i++){
							if(keyword.equals(recordList.get(i))){
								haveFlag=true;
								break;
							}
						}
						if(haveFlag==false){
							//添加记录
							recordList.add(0, keyword);
							Gson gson=new Gson();
							List<String> stored=new ArrayList<String>(recordList);
							Collections.reverse(stored);
							Utils.putSearchRecord(sp,gson.toJson(stored));						
						}
						// Request code 1 makes onActivityResult reload the history when the search
						// screen returns.
						Intent intent=new Intent(getActivity(), FoodTypeDetailsActivity.class);
						intent.putExtra("keyword", keyword);
						intent.putExtra("searchLogo", 1);
						intent.putExtra("fromPage", 0);
						intent.putExtra("recordList","");
						startActivityForResult(intent, 1);
						getActivity().overridePendingTransition(R.anim.from_right_in_tran, R.anim.from_out_tran);
						// Clearing the field fires textWatcher, which switches the search/cancel
						// button back to its cancel label.
						searchEdit.setText("");			
						Map<String, String> map = new HashMap<String, String>();
		   				map.put("keyword", keyword);
						map.put("source", "home");
		 				TCAgent.onEvent(getActivity(), "search", "click_searchbtn", map);	
	                    handled = true;  						
					}else{
						searchEdit.setText("");			
						ShowCenterToast("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
						// The action is still reported as handled, so an empty search does not
						// fall through to default processing.
						handled = true;
					}				
				}
                return handled;
			}	
		});
	   	//显示搜索结果
		searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// Position indexes recordList directly, so the grid's rows must be in recordList
				// order.
				String keyword=recordList.get(position);
				Intent intent=new Intent(getActivity(), FoodTypeDetailsActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("searchLogo", 1);
				intent.putExtra("fromPage", 0);
				intent.putExtra("recordList","");
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.from_right_in_tran, R.anim.from_out_tran);
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
				searchBeforeClick.setVisibility(View.GONE);				
			}
		});
		searchGridView.setVisibility(View.GONE);
		
		searchHistoryTitle=(TextView) viewChild.findViewById(R.id.search_history_title);
		searchHistory=(ListView) viewChild.findViewById(R.id.search_history);
		// initSearchHistoryData builds this list's adapter from recordList in the same order, so
		// position maps straight to a recordList entry.
		searchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String keyword=recordList.get(position);
				Intent intent=new Intent(getActivity(), FoodTypeDetailsActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("searchLogo", 1);
				intent.putExtra("fromPage", 0);
				intent.putExtra("recordList","");
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.from_right_in_tran, R.anim.from_out_tran);
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
				searchBeforeClick.setVisibility(View.GONE);
				Map<String, String> map = new HashMap<String, String>();
				 map.put("keyword", keyword);
				 map.put("source", "category");
				 TCAgent.onEvent(getActivity(), "search", "click_history", map);					
			}	    	

		});
		
		btnClearRecord=(TextView) viewChild.findViewById(R.id.btn_clear_record);
		btnClearRecord.setOnClickListener(this);
	}

	/**
	 * Arguments present: flag becomes 1, the filter button shows, and the classification list and
	 * selected id are read; tabs are built at once when that list is not null. requestData runs in
	 * both cases.
	 */
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			flag=1;
			screenInfo.setVisibility(View.VISIBLE);
			foodClassifyBeans = bundle.getParcelableArrayList("foodClassifyBeans");
			classifyId = bundle.getInt("classifyId");
			classifyName = bundle.getString("classifyName");
			if(foodClassifyBeans != null){
				iniController();
			}
		} else {
			flag=0;
			screenInfo.setVisibility(View.GONE);
		}
		// The four sort rows must stay in this order, because screenListener turns row position p
		// into order value p + 1 and picks icons by the same index.
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("item", "\u4ef7\u683c\u4ece\u4f4e\u5230\u9ad8");
		mylist.add(map);
		Map<String, String> mapTwo = new HashMap<String, String>();
		mapTwo.put("item", "\u4ef7\u683c\u4ece\u9ad8\u5230\u4f4e");
		mylist.add(mapTwo);
		Map<String, String> mapThree = new HashMap<String, String>();
		mapThree.put("item", "\u9500\u91cf\u4ece\u9ad8\u5230\u4f4e");
		mylist.add(mapThree);
		Map<String, String> mapFour = new HashMap<String, String>();
		mapFour.put("item", "\u9500\u91cf\u4ece\u4f4e\u5230\u9ad8");
		mylist.add(mapFour);
		HomeScreenTypeAdapter homeScreenTypeAdapter = new HomeScreenTypeAdapter(getActivity(), mylist);
		lvScreenType.setAdapter(homeScreenTypeAdapter);
		// Runs even when arguments supplied a list; with flag 1 the response replaces
		// foodClassifyBeans and refreshes the popup grid but does not rebuild the tabs.
		requestData();
	}
	
	
	/**
	 * The search/cancel button gets its listener only when search is opened in onClick, and
	 * rlHomeHeadTagSearch and btnClearRecord were already registered in initView.
	 */
	public void initListener() {		
		btnCategory.setOnClickListener(this);
		rlCategoryHeadTypeTag.setOnClickListener(this);
		rlScreenType.setOnClickListener(this);
		categoryCondition.setOnItemClickListener(this);
		categoryConditionPopup.setOnItemClickListener(this);
		categoryInfo.setOnClickListener(this);
		screenInfo.setOnClickListener(this);
		lvScreenType.setOnItemClickListener(screenListener);
		searchEdit.addTextChangedListener(textWatcher);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Taken here, before onCreateView, so that iniController (reachable from initData) already
		// has a manager for the pager adapter.
		childFragmentManager = this.getChildFragmentManager();		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * 获取分类
	 */
	private void getClassification(final Runnable runnable) {
		// GETs the classification list. On StatusCode 200 it replaces foodClassifyBeans and
		// rebinds the grids; on another status or a JSONException the views are left as they were.
		// The finally block runs the given runnable in every one of these cases.
		OpenAPIJsonObjectRequest jsonObjectRequest = new OpenAPIJsonObjectRequest(
				Request.Method.GET,
				URLManager.URL_GET_CLASSIFICATION(),
				null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject responseJson) {
						try {
							if (responseJson.getInt("StatusCode") == 200) {	
								System.out.println("\u83b7\u53d6\u7c7b\u578b\u5217\u8868"+responseJson);
								// The old list is replaced, not cleared, since it may be the one in
								// the arguments or in the home screen.
								foodClassifyBeans = HomeFragmentResolve.getFoodClassifyData(responseJson);
								// flag 0 shows the first-level grid (tag TAG_PAGE). Otherwise
								// the sub-classify tab row is shown. The popup grid is always
								// refreshed, with tag TAG_POPUP.
								if(flag==0){
									//默认加载一级分类数据
									final CategoryFoodTypeAdapter categoryFoodTypeAdapter = new CategoryFoodTypeAdapter(
											getActivity(), foodClassifyBeans, CategoryFoodTypeAdapter.TAG_PAGE);
									categoryCondition.setAdapter(categoryFoodTypeAdapter);
									categoryHeadType.setVisibility(View.VISIBLE);
									radioGroupList.setVisibility(View.GONE);
								}else{
									categoryHeadType.setVisibility(View.GONE);
									radioGroupList.setVisibility(View.VISIBLE);
								}
								
								// Both grid adapters are built over the same list, so a position
								// from either grid indexes foodClassifyBeans the same way in
								// onItemClick.
								final CategoryFoodTypeAdapter homeFoodTypeAdapter = new CategoryFoodTypeAdapter(
										getActivity(), foodClassifyBeans, CategoryFoodTypeAdapter.TAG_POPUP);
								categoryConditionPopup.setAdapter(homeFoodTypeAdapter);
							} 
						} catch (JSONException e) {
						} finally {
							if (runnable != null) {
								runnable.run();
							}
						}
					}
				}, CategoryFragment.this, getActivity(), true);
		// Volley delivers the response on the main thread, so the listener can touch views
		// directly.
		MyVolley.getmRequestQueue().add(jsonObjectRequest);
	}
	
	
	/**
	 * 选中的二级分类改变时，底下的背景动画跟着移动并加载该分类的数据
	 * 
	 * @param group
	 *            the group in which the checked radio button has changed <br/>
	 * @param checkedId
	 *            the unique identifier of the newly checked radio button <br/>
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Treats radio ids as positions 0..n, so buttons must use ids equal to their index. The
		// target left is the sum of earlier button widths plus 10dp. Example: widths 120px and
		// 90px, checked id 2, 10dp = 20px gives trans 230px.
		float trans = 0;
		for (int i = 0; i < checkedId; i++) {
			RadioButton rb = (RadioButton) group.findViewById(i);
			trans += rb.getWidth();
		}
		trans += PixelTransform.dip2px(getActivity(), 10);
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		// The first button gets a fixed 40dp marker; others get the button width less 10dp per
		// side, e.g. a 90px button at 20px per 10dp gives 50px.
		if (checkedId == 0) {
			layoutParams.width = PixelTransform.dip2px(getActivity(), 40);
		} else {
			layoutParams.width = rb.getWidth() - PixelTransform.dip2px(getActivity(), 10) * 2;
		}
		layoutParams.setMargins(0, 0, 0, 0);
		mImageView.setLayoutParams(layoutParams);
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, trans, 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		// fillAfter keeps the marker at the end position, since the animation does not move the
		// view itself; the next animation starts from mCurrentCheckedRadioLeft.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);
		mImageView.startAnimation(animationSet);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// Scrolls so the checked button sits the rdo2 dimension in from the left edge.
		mHorizontalScrollView.smoothScrollTo(
				(int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
		rb.setTextColor(Color.parseColor("#FC9F4C"));
		// Id 0 loads the all-types URL and the others the single-type URL; both fill the button
		// tag and page 1 through MessageFormat.
		if (checkedId == 0) {
			getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_ALL_TYPE_FOOD_DETAILS(), rb.getTag(), 1));
		}else{
			getTypeFoodDetails(MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), rb.getTag(), 1));
			System.out.println("\u4e8c\u7ea7\u5206\u7c7b\u6570\u636e"+rb.getTag());
		}
		checkId=checkedId;
		// 二级分类记录当前的分类ID
		curRequestId = (Integer) rb.getTag();
	}
	
	public void changeScreenImage(int arg) {
	}

	/**
	 * 根据店铺以及分类ID得到数据
	 * 
	 * @param url
	 */
	private void getTypeFoodDetails(final String url) {
		
		OpenAPIJsonObjectRequest jsonObjectRequest = new OpenAPIJsonObjectRequest(
			Request.Method.GET, url,
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseJson) {						
						try {
							System.out.println("\u5546\u54c1\u5168\u90e8\u5206\u7c7b\u8be6\u60c5"+responseJson);
							if (responseJson.getInt("StatusCode") == 200) {
								OpenAPIJsonObjectRequest.CancelDataLoading();
								foodTypeDetailsBeans = FoodTypeDetailsResolve.getFoodDetailsData(responseJson,myApplication.foodNumMap);
								foodTypeDetailsAdapter.setFoodTypeDetailsBeans(foodTypeDetailsBeans);
								foodTypeDetailsAdapter.notifyDataSetChanged();
							} 
						}catch(Exception e){}						
					}
				}, this, getActivity(), true);
		MyVolley.getmRequestQueue().add(jsonObjectRequest);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		// Saves the cart before the fragment pauses, so count changes made on this screen are
		// stored.
		myApplication.saveCartItems();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Reloads search history, then copies each listed item's count from the cart by id; items
		// not in the cart drop to 0. Example: cart has id 7 with count 3, so item 7 shows 3 and
		// item 8 shows 0.
		initSearchHistoryData();
		// 将cart_items中的食物更新到foodlist的adapter中去
		if(foodTypeDetailsAdapter != null){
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
			// refresh the data
			foodTypeDetailsAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	
	/**
	 * List adapter for food rows; each row binds a +/- counter and a picker that write the count
	 * to foodNumMap and to the cart list in myApplication.
	 */
	class FoodTypeAdapter extends BaseAdapter {
		
		public FoodTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			foodTypeDetailsBeans = new ArrayList<FoodTypeDetailsBean>();
			imageLoader = VolleyTool.getImageLoader();
		}		
		/**
		 * @param foodTypeDetailsBeans the foodTypeDetailsBeans to set
		 */
		public void setFoodTypeDetailsBeans(List<FoodTypeDetailsBean> foodTypeDetailsBeans) {
			// Empties the previous list before dropping it, so any other holder of that same list
			// object sees it empty.
			if (this.foodTypeDetailsBeans != null) {
				this.foodTypeDetailsBeans.clear();
				this.foodTypeDetailsBeans = null;
			}
			this.foodTypeDetailsBeans = foodTypeDetailsBeans;		
		}
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private List<FoodTypeDetailsBean> foodTypeDetailsBeans;
		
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.food_type_details_item,null);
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
			// Pulls the cart count into the bean on every bind, so recycled rows show the current
			// cart value.
			for(int i = 0;i < myApplication.foodTypeDetailsBeans.size();i++){
				if(myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id){
					foodTypeDetailsBean.curNum = myApplication.foodTypeDetailsBeans.get(i).curNum ;
					break;
				}
			}
			String url=foodTypeDetailsBean.smallPic;
			viewHolder.ivIcon.setErrorImageResId(R.drawable.empty_default);
			viewHolder.ivIcon.setDefaultImageResId(R.drawable.empty_default);
			viewHolder.ivIcon.setImageUrl(url, imageLoader);			
			viewHolder.tvName.setText(foodTypeDetailsBean.name+foodTypeDetailsBean.specification);
			viewHolder.tvPrice.setText("\uffe5" + foodTypeDetailsBean.price + "/" + foodTypeDetailsBean.unit);
			// Three placeholder brand values are replaced with the brand_null string; any other
			// value is shown as is.
			if (foodTypeDetailsBean.brand.equals("\u65e0\u586b\u5199") 
					|| foodTypeDetailsBean.brand.equals("\u65e0") 
					|| foodTypeDetailsBean.brand.equals("\u6682\u65e0\u5f55\u5165")) {
			viewHolder.tvBrand.setText(getString(R.string.brand_null));
			} else {
			viewHolder.tvBrand.setText(foodTypeDetailsBean.brand);
			}
			viewHolder.counterNumber.setText("" + foodTypeDetailsBean.curNum);
			// The final copy lets the listeners below reach this row's views. Listeners are
			// reattached on each bind, so they always capture the bean for the current position.
			final ViewHolder holder = viewHolder;
			viewHolder.counterNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On confirm it stores the picked count, updates the matching cart entry or
					// adds this bean to the cart (even with count 0), and refreshes the cart badge
					// through HomeActivity, so the host must be a HomeActivity.
					NumberPickerDialog dialog = new NumberPickerDialog(getActivity(), new NumberPickerDialog.OnNumberConfirm() {
						@Override
						public void onConfirm(int num) {
							foodTypeDetailsBean.curNum = num;
							holder.counterNumber.setText(String.valueOf(foodTypeDetailsBean.curNum));
							myApplication.foodNumMap.put(foodTypeDetailsBean.id,foodTypeDetailsBean.curNum);
							// 将cart_items中的食物更新到foodlist的adapter中去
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
							((HomeActivity) getActivity()).setCartCount();
							TCAgent.onEvent(getActivity(), "page_category", "counter_choose_confirm");
						}
						@Override
						public void onCancel() {
							TCAgent.onEvent(getActivity(), "page_category", "counter_choose_cancel");
						}						
					});
					dialog.setValue(foodTypeDetailsBean.curNum);
					dialog.show(v);
					TCAgent.onEvent(getActivity(), "page_category", "counter_choose");
				}
			});

			viewHolder.counterUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Counts stop at 99; a tap at 99 returns before any write or analytics event.
					if(foodTypeDetailsBean.curNum < 99){
						foodTypeDetailsBean.curNum++;
					}else{
						return;
					}
					myApplication.foodNumMap.put(foodTypeDetailsBean.id,foodTypeDetailsBean.curNum);
					// 将cart_items中的食物更新到foodlist的adapter中去
					boolean isInCart = false;
					for (int i = 0; i < myApplication.foodTypeDetailsBeans.size(); i++) {
						if (myApplication.foodTypeDetailsBeans.get(i).id == foodTypeDetailsBean.id) {
							myApplication.foodTypeDetailsBeans.get(i).curNum = foodTypeDetailsBean.curNum;
							isInCart = true;
							break;
						}
					}
					if (!isInCart) {
						// The bean object itself goes into the cart list, so later count changes
						// on it also show in the cart.
						myApplication.foodTypeDetailsBeans.add(foodTypeDetailsBean);
					}
					holder.counterNumber.setText("" + foodTypeDetailsBean.curNum);
					((HomeActivity) getActivity()).setCartCount();
					TCAgent.onEvent(getActivity(), "page_category", "counter_up");
				}
			});
			
			viewHolder.counterDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap at 0 returns early; a step down to 0 leaves the item in the cart with
					// count 0.
					if(foodTypeDetailsBean.curNum != 0){
						foodTypeDetailsBean.curNum--;
					}else{
						return;
					}
					myApplication.foodNumMap.put(foodTypeDetailsBean.id,foodTypeDetailsBean.curNum);
					// 将cart_items中的食物更新到foodlist的adapter中去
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
					((HomeActivity) getActivity()).setCartCount();
					TCAgent.onEvent(getActivity(), "page_category", "counter_down");
				}
			});

			// Writes the row position into tvPosition each time the row is bound.
			viewHolder.tvPosition.setText(String.valueOf(position));
			return convertView;
		}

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
	
	/**
	 * Handles back presses by closing the topmost open layer in this order: category dropdown,
	 * sort dropdown, search header. Returns true when one was closed and false otherwise,
	 * including for keys other than back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isStop = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断keyCode是否为返回键
			if (rlCategoryHeadTypeTag.getVisibility() == View.VISIBLE) {
				categoryTypeShow = 0;
				categoryInfoImage.setBackgroundResource(R.drawable.ic_top_catgory);
				categoryInfoText.setTextColor(getResources().getColor(R.color.gray));
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_top_slide_hide_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_alpha_hide_anim);
				categoryHeadTypeTag.startAnimation(animation);
				rlCategoryHeadTypeTag.startAnimation(bgAnimation);
				rlCategoryHeadTypeTag.setVisibility(View.GONE);
			} else if (rlScreenType.getVisibility() == View.VISIBLE) {
				screenShow = 0;
				screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
				screenInfoText.setTextColor(getResources().getColor(R.color.gray));
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_top_slide_hide_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_alpha_hide_anim);
				llScreenType.startAnimation(animation);				
				rlScreenType.startAnimation(bgAnimation);
				rlScreenType.setVisibility(View.GONE);
			} else if(rlHomeHeadTagSearch.getVisibility()==View.VISIBLE){
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
				searchBeforeClick.setVisibility(View.GONE);
				InputMethodManager imm=(InputMethodManager)viewChild.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(viewChild.getWindowToken(), 0);
			}
			else {
				isStop = false;
			}
		} else {
			isStop = false;
		}
		return isStop;
	}
	
	/**
	 * First closes any open layer unless the tap is that layer's own toggle (or clear-record for
	 * search), then runs the case for the tapped view. Example: with the category dropdown open,
	 * tapping screen_info closes it and sets categoryTypeShow to 0, then opens the sort dropdown.
	 */
	@Override
	public void onClick(View v) {
		
		if (rlCategoryHeadTypeTag.getVisibility() == View.VISIBLE) {
			if (v.getId() != R.id.category_info) {
				categoryTypeShow = 0;
				categoryInfoImage.setBackgroundResource(R.drawable.ic_top_catgory);
				categoryInfoText.setTextColor(getResources().getColor(R.color.gray));
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_top_slide_hide_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_alpha_hide_anim);
				categoryHeadTypeTag.startAnimation(animation);
				rlCategoryHeadTypeTag.startAnimation(bgAnimation);
				rlCategoryHeadTypeTag.setVisibility(View.GONE);
			}
		} else if (rlScreenType.getVisibility() == View.VISIBLE) {
			if (v.getId() != R.id.screen_info) {
				screenShow = 0;
				screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
				screenInfoText.setTextColor(getResources().getColor(R.color.gray));
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_top_slide_hide_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_alpha_hide_anim);
				llScreenType.startAnimation(animation);				
				rlScreenType.startAnimation(bgAnimation);
				rlScreenType.setVisibility(View.GONE);
			}
		}else if(rlHomeHeadTagSearch.getVisibility()==View.VISIBLE){
			if(v.getId() != R.id.btn_clear_record){
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
				searchBeforeClick.setVisibility(View.GONE);
				InputMethodManager imm=(InputMethodManager)viewChild.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(viewChild.getWindowToken(), 0);
			}
		}		
		// search_close is not exempt above, so the search header closes before its case runs; that
		// case still reads the typed text.
		switch (v.getId()) {
		// 二级分类显示隐藏
		case R.id.category_info:
			// Opens only when both flags are 0 and closes only when the sort flag is 0, so the two
			// dropdowns are not open together through this toggle.
			if (screenShow == 0 && categoryTypeShow == 0) { // 返回弹出层，从无到有
				categoryTypeShow = 1;
				categoryInfoImage
						.setBackgroundResource(R.drawable.ic_top_category_active);
				categoryInfoText
						.setTextColor(getResources().getColor(R.color.yellow));
				rlCategoryHeadTypeTag.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_top_slide_show_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_alpha_show_anim);
				categoryHeadTypeTag.startAnimation(animation);
				rlCategoryHeadTypeTag.startAnimation(bgAnimation);
				TCAgent.onEvent(getActivity(), EVENT_ID, "menu_category");
			} else if (screenShow == 0 && categoryTypeShow  == 1) { // 返回弹出层，从有到无
				categoryTypeShow = 0;
				categoryInfoImage
						.setBackgroundResource(R.drawable.ic_top_catgory);
				categoryInfoText.setTextColor(getResources().getColor(
						R.color.gray));
				animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_top_slide_hide_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_alpha_hide_anim);
				categoryHeadTypeTag.startAnimation(animation);
				rlCategoryHeadTypeTag.startAnimation(bgAnimation);
				rlCategoryHeadTypeTag.setVisibility(View.GONE);
			}
			break;
		// 点击搜索，边显示出搜索输入框
		case R.id.btn_category:
			// History is reloaded before the header shows, so the list reflects the stored
			// keywords.
			initSearchHistoryData();   //首先对搜索去的数据进行初始化
			
			homeHeadTag.setVisibility(View.GONE);
			rlHomeHeadTagSearch.setVisibility(View.VISIBLE);
			searchBeforeClick.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.from_top_slide_show_anim);
			bgAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.from_alpha_hide_anim);	
			homeHeadTagSearch.setAnimation(animation);
			rlHomeHeadTagSearch.setAnimation(bgAnimation);
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	inputManager.showSoftInput(searchEdit, 0);
	    	//连续按搜索和按取消是变换
	    	serachClose.setOnClickListener(this);	    	
			break;

		case R.id.screen_info:
			if (categoryTypeShow == 0 && screenShow == 0) { // 返回弹出层，从无到有
				screenShow = 1;
				screenInfoImage
						.setBackgroundResource(R.drawable.ic_top_filter_active);
				screenInfoText
						.setTextColor(getResources().getColor(R.color.yellow));
				rlScreenType.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_top_slide_show_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_alpha_show_anim);
				llScreenType.startAnimation(animation);				
				rlScreenType.startAnimation(bgAnimation);
				Map<String, String> map = new HashMap<String, String>();
				map.put("source", "category");
  				TCAgent.onEvent(getActivity(), "filter", "menu_filter",map);
			} else if (categoryTypeShow == 0 && screenShow == 1) { // 返回弹出层，从有到无
				screenShow = 0;
				screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
				screenInfoText.setTextColor(getResources().getColor(R.color.gray));
				animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_top_slide_hide_anim);
				bgAnimation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.from_alpha_hide_anim);
				llScreenType.startAnimation(animation);				
				rlScreenType.startAnimation(bgAnimation);
				rlScreenType.setVisibility(View.GONE);
			}
			break;
			// 清除搜索记录
		case R.id.btn_clear_record:
			recordList.clear();
			Gson gson=new Gson();
			Utils.putSearchRecord(sp,gson.toJson(recordList));
			searchHistoryTitle.setVisibility(View.GONE);
			searchHistory.setVisibility(View.GONE);
			btnClearRecord.setVisibility(View.GONE);
			break;
	   		//点击了搜索或取消按钮
		case R.id.search_close:
			String keyword; 
			// Compares against the label afterTextChanged sets for non-empty text; any other label
			// makes the button act as cancel.
			if(serachClose.getText().equals("\u641c\u7d22")){
				keyword = searchEdit.getText().toString().trim();  
				if (keyword != null && !"".equals(keyword)) {
					homeHeadTag.setVisibility(View.VISIBLE);
					rlHomeHeadTagSearch.setVisibility(View.GONE);
					searchBeforeClick.setVisibility(View.GONE);
					//判断是否重复添加
				    boolean haveFlag=false;
					for(int i=0;i<recordList.size();i++){
						if(keyword.equals(recordList.get(i))){
							haveFlag=true;
							break;
						}
					}
					if(haveFlag==false){
						//添加记录
						recordList.add(0, keyword);
						gson=new Gson();
						List<String> stored=new ArrayList<String>(recordList);
						Collections.reverse(stored);
						Utils.putSearchRecord(sp,gson.toJson(stored));						
					}
					Intent intent=new Intent(getActivity(), FoodTypeDetailsActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("searchLogo", 1);
					intent.putExtra("fromPage", 0);
					intent.putExtra("recordList","");
					startActivityForResult(intent, 1);
					getActivity().overridePendingTransition(R.anim.from_right_in_tran, R.anim.from_out_tran);
					searchEdit.setText("");			
					Map<String, String> map = new HashMap<String, String>();
 					map.put("keyword", keyword);
 					map.put("source", "category");
 					TCAgent.onEvent(getActivity(), "search", "click_searchbtn",map);				
				}else{
					ShowCenterToast("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				}
			}else{
				/**
				 * 取消按钮
				 */	
				homeHeadTag.setVisibility(View.VISIBLE);
				rlHomeHeadTagSearch.setVisibility(View.GONE);
				searchBeforeClick.setVisibility(View.GONE);
				InputMethodManager imm=(InputMethodManager)viewChild.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(viewChild.getWindowToken(), 0);
			}		
			break;
		}
	}
	/**
	 * 获取当前选中项背景应该到达的位置
	 * 
	 * @return
	 */
	private float getCurrentCheckedRadioLeft() {
		for (int i = 0; i <= subClassifies.size(); i++) {
			if (((RadioButton) viewChild.findViewById(i)).isChecked()) {
				return PixelTransform.dip2px(getActivity(), i * 100);
			}
		}
		return 0;
	}

	/**
	 * 根据当前一级分类生成二级分类的标签并绑定ViewPager
	 */
	@SuppressWarnings("unchecked")
	private void iniController() {		
		classs.clear();
		classsID.clear();
		classs.add("\u5168\u90e8");
		for (int i = 0; i < foodClassifyBeans.size(); i++) {
            if (foodClassifyBeans.get(i).id == classifyId) {
            	subClassifies = foodClassifyBeans.get(i).subClassifies;
                for (int j = 0; j < subClassifies.size(); j++) {
                	classsID.add(""+subClassifies.get(j).id);
                	classs.add(subClassifies.get(j).name);
				}
            }
        }
		// A new adapter on each call makes the pager drop pages built for the previous
		// classification.
		adapter = new MyPagerAdapter(childFragmentManager);
		pager.setAdapter(adapter);
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
	}
	
	/**
	 * Reads classs live, so its size must only change before setAdapter or notifyDataSetChanged is
	 * called.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return classs.get(position);
		}
		@Override
		public int getCount() {
			return classs.size();
		}
		
		@SuppressLint("NewApi")
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged from handler rebuild every page, so a
			// new sort order reaches pages already shown.
			return POSITION_NONE;  
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page gets the classification id, both tab lists and its own position, and finds
			// its sub-category id from them.
			Fragment fragment=SuperAwesomeCardFragment.newInstance(classifyId,classs,classsID,position);  
			Log.i(TAG, "pager adapter getitem: "+classifyId+" "+classs+" "+classsID+" "+position);
			return fragment;
		}
	}
	
	/**
	 * 点击一级分类，切换到该分类下的二级分类列表
	 * 
	 * @param view
	 * @param position
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only items with a tag respond; the tag is TAG_POPUP or TAG_PAGE and picks the analytics
		// key below. flag is not changed, so a later classification response still uses the header
		// chosen in initData.
		if (view.getTag() != null) {
			screenInfo.setVisibility(View.VISIBLE);
			if (categoryCondition.getVisibility() == View.VISIBLE) {
				categoryCondition.setVisibility(View.GONE);
			}
			categoryHeadType.setVisibility(View.GONE);
			radioGroupList.setVisibility(View.VISIBLE);
			categoryInfoImage.setBackgroundResource(R.drawable.ic_top_catgory);
			categoryInfoText.setTextColor(getResources().getColor(R.color.gray));
			categoryTypeShow = 0;
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_top_slide_hide_anim);
			bgAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_alpha_hide_anim);
			categoryHeadTypeTag.startAnimation(animation);
			rlCategoryHeadTypeTag.startAnimation(bgAnimation);
			rlCategoryHeadTypeTag.setVisibility(View.GONE);
			// position indexes foodClassifyBeans because both grid adapters are built from that
			// list.
			classifyId = foodClassifyBeans.get(position).id;
			iniController();//转化数据格式
			String eventKey="";
			if((Integer)view.getTag() == CategoryFoodTypeAdapter.TAG_POPUP) {
				eventKey="menu_category_pop";
			} else {
				eventKey="top_category";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("name",foodClassifyBeans.get(position).name);
			TCAgent.onEvent(getActivity(), EVENT_ID, eventKey,map);
		}
	}
	
	/**
	 * 商品搜索
	 */
	public void searchFoods(String keyword,int orderBy) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("keyword", keyword);
		paramsMap.put("OrderBy",orderBy );
		OpenAPIJsonObjectRequest jsonObjectRequest = new OpenAPIJsonObjectRequest(
				Request.Method.POST, URLManager.URL_SEARCH_FOODS(),
				new JSONObject(paramsMap),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseJson) {
						
						try {
							if (responseJson.getInt("StatusCode") == 200) {
								
								OpenAPIJsonObjectRequest.CancelDataLoading();

								foodTypeDetailsBeans = FoodTypeDetailsResolve.getFoodDetailsData(responseJson,myApplication.foodNumMap);
								foodTypeDetailsAdapter.setFoodTypeDetailsBeans(foodTypeDetailsBeans);
								foodTypeDetailsAdapter.notifyDataSetChanged();
								if(foodTypeDetailsBeans.size()==0){
									//如果没有搜索到结果就显示搜索没有内容的布局
									llSearchContentNo.setVisibility(View.VISIBLE);
								}else if(foodTypeDetailsBeans.size()>0){
									//如果搜索到结果就不显示搜索没有内容的布局
									llSearchContentNo.setVisibility(View.GONE);									
								}
							} 
						} catch (JSONException e) {							
						}
					}
				}, this, getActivity(), true);
		MyVolley.getmRequestQueue().add(jsonObjectRequest);
	}
	
	@Override
	public void onRefresh() {
		// 异步线程加载数据
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 获取数据
				handler.sendEmptyMessage(3);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}

		}.execute();
	}	

	// 刷选列表点击事件
	AdapterView.OnItemClickListener screenListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 所有项的图标先设置为白色
			for (int i = 0; i < parent.getCount(); i++) {
		        View view = parent.getChildAt(i);
		        ImageView  icon=(ImageView) view.findViewById(R.id.iv_screen_icon);
		        icon.setImageResource(imageIdW[i]);
		    }
			ImageView icon=(ImageView) v.findViewById(R.id.iv_screen_icon);
			icon.setImageResource(imageIdB[position]);
			// change the data
			handler.sendEmptyMessage(position + 1);
			screenInfoImage.setBackgroundResource(R.drawable.ic_top_filter);
			screenInfoText.setTextColor(getResources().getColor(R.color.gray));
			screenShow = 0;
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_top_slide_hide_anim);
			bgAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_alpha_hide_anim);
			llScreenType.startAnimation(animation);				
			rlScreenType.startAnimation(bgAnimation);
			rlScreenType.setVisibility(View.GONE);			
			String itemStr = "";
			// Filter rows map to the order values 1..4 in list order: price low to high, price
			// high to low, sales high to low, sales low to high. This matches the labels built in
			// initData and the four icon pairs in imageIdB and imageIdW.
			switch (position + 1) {
			case 1:
				itemStr = "filter_price_l2h";
				break;
			case 2:
				itemStr = "filter_price_h2l";
				break;
			case 3:
				itemStr = "filter_sales_h2l";
				break;
			case 4:
				itemStr = "filter_sales_l2h";
				break;
			}
			TCAgent.onEvent(getActivity(), "filter", itemStr);
		}
	};

	/********************** 刷选的处理函数-------更改orderBy ******************************/
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
			// 传递给SuperAwesomeCardFragment，使其处理显示数据的顺序
			Log.i(TAG, "msg: "+msgWhat);
			SuperAwesomeCardFragment.setOrderBy(msgWhat);
			int citem=pager.getCurrentItem();
			Log.i(TAG, "item: "+citem);
          adapter.notifyDataSetChanged();
		}
	};
	
	
	
	TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()>0){
				serachClose.setText("\u641c\u7d22");
			}else{
				serachClose.setText("\u53d6\u6d88");
			}
		}
	};
	
	/**
	 * Builds a new list on each call by reading the stored array from its end, so the newest
	 * keyword comes first, and stops at 20. Example: 25 stored keywords yield the last 20 in
	 * reverse. On a JSONException the list keeps what was read so far.
	 */
	public void initSearchHistoryData(){
		//获取保存在本地的搜索记录
		recordList=new ArrayList<String>();
		try {
			JSONArray jsonArray=new JSONArray(Utils.getSearchRecord(sp));
			for(int i=1;i<=jsonArray.length();i++){
				recordList.add(jsonArray.getString(jsonArray.length() - i));
				if (recordList.size() == 20) {
					break;
				}
			}
			} catch (JSONException e) {
			e.printStackTrace();
			}
			// With no records the history title, list and clear button are hidden; searchGridView
			// is only ever hidden here.
			if(recordList.size()==0){
				btnClearRecord.setVisibility(View.GONE);
				searchGridView.setVisibility(View.GONE);
				searchHistoryTitle.setVisibility(View.GONE);
				searchHistory.setVisibility(View.GONE);
			}else{
				btnClearRecord.setVisibility(View.VISIBLE);
				searchHistoryTitle.setVisibility(View.VISIBLE);
				searchHistory.setVisibility(View.VISIBLE);
			}
			//生成动态数组，加入数据  
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  
			for(int i=0;i<recordList.size();i++){
			    HashMap<String, Object> map = new HashMap<String, Object>();  
			    map.put("ItemText", recordList.get(i));  
			    lstImageItem.add(map);      	
			}
			// Maps each entry's ItemText value onto the ItemText TextView in search_grid_item.
			SimpleAdapter saImageItems = new SimpleAdapter(viewChild.getContext(),  
			        lstImageItem,//数据源   
			        R.layout.search_grid_item,//显示布局  
			        new String[] {"ItemText"},   
			        //ItemText对应布局中TextView 
			        new int[] {R.id.ItemText}  
			        ); 
			
			searchHistory.setAdapter(saImageItems);
	}
	
	  /**返回默认调用的方法*/	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 reloads history; the grid path uses 0 and falls to default.
        switch (requestCode) {            
        //点击搜索框搜索后返回调
        case 1:
        	initSearchHistoryData();
            break;
        default:
            break;
        }
    }
    
    /**
     * The runnable hides the loading indicator after the classification request finishes, whether
     * or not it succeeded.
     */
    private void requestData() {
		getClassification(new Runnable() {
			@Override
			public void run() {
				OpenAPIJsonObjectRequest.CancelDataLoading();
			}
		});  		
	}


}
