/*
 * Shows notifications in two pager tabs, system notices on page 0 and order notices on page 1,
 * with an underline that follows the swipe. onCreate binds the views, builds the fragments and
 * pager, and then parses the JSON passed in the "noResponseJson" extra. initData turns each kind
 * of entry into a Notification with tag 0, writes the entries through DBManager, and reads the
 * stored lists back. It orders both tab lists with tag-0 entries first and hands them to the
 * fragments through a what=1 message one second later. The underline's width and position depend
 * on screenWidth, which initTabLineWidth sets as the last step of onCreate.
 */
package com.android.foodmaterial.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.adapter.FragmentAdapter;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.ActivityNotification;
import com.android.foodmaterial.bean.Notification;
import com.android.foodmaterial.bean.OrderNotification;
import com.android.foodmaterial.bean.SkuNotifition;
import com.android.foodmaterial.bean.UserNotification;
import com.android.foodmaterial.dataresolve.NotificationResolve;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.fragment.OrderFragment;
import com.android.foodmaterial.fragment.StewardFragment;
import com.android.foodmaterial.utils.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 */
@SuppressLint({ "ResourceAsColor", "CutPasteId" })
public class NotificationActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTabStewardTv;
	private TextView mTabOrderTv;
	private ImageView mTabLineIv;
	private ViewPager mPager;
	private TextView steward, order;
	ImageButton mBackButton;
	private FragmentAdapter mFragmentAdapter;
	private DBManager mgr;
	// Index of the last selected page, 0 or 1. onPageScrolled uses it to tell which way a swipe is
	// going.
	private int currentIndex;
	private StewardFragment mstewardFg;
	private OrderFragment mOrderFg;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	protected SharedPreferences sp;
	private List<UserNotification> userNotifications = new ArrayList<UserNotification>();
	private List<OrderNotification> orderNotifications = new ArrayList<OrderNotification>();
	private List<SkuNotifition> skuNotifitions = new ArrayList<SkuNotifition>();
	private List<ActivityNotification> activityNotifications = new ArrayList<ActivityNotification>();
	// Filled in initData with stored order notifications, tag 0 first. The handler passes this
	// list to OrderFragment.
	public List<Notification> orderTabNotifications = new ArrayList<Notification>();
	// Filled in initData with stored system notifications, tag 0 first. The handler passes this
	// list to StewardFragment.
	public List<Notification> systemTabNotifications = new ArrayList<Notification>();
	// Screen width in pixels, set in initTabLineWidth. The tab line is half this wide and moves in
	// half-width steps.
	private int screenWidth;
	protected MyApplication myApplication;
	// Rebuilt on every getorNotifications call from the parsed order entries before they are
	// stored.
	public ArrayList<Notification> orNotifications;
	public ArrayList<Notification> sysNotifications;

	// Created as a field while the activity is constructed, so its messages run on the main
	// thread. Code 1 passes both tab lists to the fragments, and other codes are ignored.
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mstewardFg.setStewardLists(systemTabNotifications);
				mOrderFg.setOrderLists(orderTabNotifications);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		findById();
		init();
		initData();
		initListener();
		initTabLineWidth();
	}

	private void findById() {
		mTabStewardTv = (TextView) this.findViewById(R.id.steward);
		// Page 0 is shown first, so its tab starts out yellow.
		mTabStewardTv.setTextColor(getResources().getColor(R.color.yellow));
		mTabOrderTv = (TextView) this.findViewById(R.id.order);
		mTabLineIv = (ImageView) this.findViewById(R.id.id_tab_line_iv);
		mPager = (ViewPager) this.findViewById(R.id.viewpager);
		mBackButton = (ImageButton) this.findViewById(R.id.btn_type_back);
		// steward and order are found again under the same ids as mTabStewardTv and mTabOrderTv,
		// so they are the same views.
		steward = (TextView) findViewById(R.id.steward);
		order = (TextView) findViewById(R.id.order);
		mBackButton.setOnClickListener(this);

	}

	public void initListener() {
		steward.setOnClickListener(this);
		order.setOnClickListener(this);
	}

	// Must run after findById, because it attaches the adapter and the page listener to mPager.
	public void init() {
		mgr = new DBManager(NotificationActivity.this);
		myApplication = (MyApplication) getApplication();
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mstewardFg = new StewardFragment();
		mOrderFg = new OrderFragment();
		// The order of adding fixes the page indices: the steward fragment is page 0 and the order
		// fragment is page 1, matching the ids handled in onClick.
		fragmentList.add(mstewardFg);
		fragmentList.add(mOrderFg);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Both tabs are set to gray first, so only the selected one ends up yellow.
				resetTextView();
				switch (arg0) {
				case 0:
					mTabStewardTv.setTextColor(getResources().getColor(
							R.color.yellow));

					break;
				case 1:
					mTabOrderTv.setTextColor(getResources().getColor(
							R.color.yellow));
					break;

				}
				currentIndex = arg0;
				TCAgent.onEvent(NotificationActivity.this, EVENT_ID,
						"swipe_tab");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Moves the underline by its left margin, counted in half-screen steps. With
				// screenWidth 1080, leaving page 0 at offset 0.5 gives 0.5*540 + 0 = 270, and
				// moving back from page 1 with arg0 0 and offset 0.25 gives -(0.75)*540 + 540 =
				// 135. Any other mix of currentIndex and arg0 keeps the old margin.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
				if (currentIndex == 0 && arg0 == 0) {
					// The first term is computed as a double, but the second uses integer
					// division, so for an odd width such as 1081 they differ by half a pixel
					// before the cast.
					lp.leftMargin = (int) (arg1 * (screenWidth * 1.0 / 2.0) + currentIndex
							* (screenWidth / 2));
				} else if (currentIndex == 1 && arg0 == 0) {
					lp.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / 2.0) + currentIndex
							* (screenWidth / 2));
				} else if (currentIndex == 1 && arg0 == 1) {
					lp.leftMargin = (int) (arg1 * (screenWidth * 1.0 / 2.0) + currentIndex
							* (screenWidth / 2));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	public void initData() {
		String noResponseJson = getIntent().getStringExtra("noResponseJson");
		// Without the extra, nothing is parsed, and the fragments get the still-empty tab lists
		// after the same one-second delay.
		if (noResponseJson == null)
		{
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessageDelayed(msg, 1000);
		}
		else
		{
			try {
				JSONObject noResponJson = new JSONObject(noResponseJson);
				userNotifications = NotificationResolve
						.getUserNotifications(noResponJson);
				orderNotifications = NotificationResolve
						.getOrderNotifications(noResponJson);
				skuNotifitions = NotificationResolve
						.getSkuNotifitions(noResponJson);
				activityNotifications = NotificationResolve
						.getActivityNotifications(noResponJson);
				// 处理订单数据
				getorNotifications(orderNotifications);
				// 处理系统通知数据
				getsysNotifications(activityNotifications, skuNotifitions,
						userNotifications);
				// 标记为0的通知排在前面
				List<Notification> unreadOrderNotifications = new ArrayList<Notification>();
				List<Notification> readOrderNotifications = new ArrayList<Notification>();
				// Entries are split by tag and keep their stored order within each group, then tag
				// 0 is appended first. Stored tags 1,0,1,0 become the two 0s followed by the two
				// 1s.
				List<Notification> storedOrderNotifications = mgr.queryOrderNo();
				for (Notification n : storedOrderNotifications) {
					if (n.getTag() == 0)
						unreadOrderNotifications.add(n);
					else
						readOrderNotifications.add(n);

				}

				for (Notification n : unreadOrderNotifications) {
					orderTabNotifications.add(n);
				}
				for (Notification n : readOrderNotifications) {
					orderTabNotifications.add(n);
				}

				List<Notification> unreadSystemNotifications = new ArrayList<Notification>();
				List<Notification> readSystemNotifications = new ArrayList<Notification>();
				// Same split for the system list, which the two conversion calls above have
				// already written to DBManager.
				List<Notification> storedSystemNotifications = mgr
						.querySystemNo();
				for (Notification n : storedSystemNotifications) {
					if (n.getTag() == 0)
						unreadSystemNotifications.add(n);
					else
						readSystemNotifications.add(n);

				}
				for (Notification n : unreadSystemNotifications) {
					systemTabNotifications.add(n);
				}
				for (Notification n : readSystemNotifications) {
					systemTabNotifications.add(n);
				}

				Message msg = new Message();
				msg.what = 1;
				// Sent only after both lists are complete, so the fragments get the final
				// ordering.
				myHandler.sendMessageDelayed(msg, 1000);

			} catch (JSONException e) {

			}
		}
	}

	private void initTabLineWidth() {
		// Reads the display width and makes the tab line half as wide, one half per tab.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * 重设文字颜色
	 */
	private void resetTextView() {
		mTabStewardTv.setTextColor(getResources().getColor(R.color.gray));
		mTabOrderTv.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * 处理界面按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_type_back:
			// Returns result code 2 to the calling activity before closing.
			setResult(2);
			finish();
			break;
		case R.id.steward:
			// Page indices match the fragment order set in init.
			mPager.setCurrentItem(0);
			TCAgent.onEvent(this, NotificationActivity.EVENT_ID,
					"click_tab_0");
			break;
		case R.id.order:
			mPager.setCurrentItem(1);
			TCAgent.onEvent(this, NotificationActivity.EVENT_ID,
					"click_tab_1");
			break;

		}
	}

	// Event id passed to TCAgent.onEvent for the tab swipes and clicks on this page.
	public static final String EVENT_ID = "page_notifications";

	public void getorNotifications(List<OrderNotification> orderNotifications) {
		// Content holds the order number and data holds the status description, each behind a
		// fixed label. Every new entry gets tag 0.
		orNotifications = new ArrayList<Notification>();
		for (OrderNotification o : orderNotifications) {
			Notification notification = new Notification();
			notification.setContent("订单号：" + o.getOrderNumber());
			notification.setData("状态：" + o.getOrderDesc());
			notification.setTag(0);
			notification.setOrderNumber(o.getOrderNumber());
			orNotifications.add(notification);

		}
		// The whole converted list is passed to DBManager in one call.
		mgr.addOrderNO(orNotifications);

	}

	public void getsysNotifications(
			List<ActivityNotification> activityNotifications,
			List<SkuNotifition> skuNotifitions,
			List<UserNotification> userNotifications) {
		// The time is formatted once and shared by every entry built in this call.
		String time = Utils.getFormatTime();
		sysNotifications = new ArrayList<Notification>();
		// Entries are built in sku, activity, then user order. Each takes its description as
		// content, the shared time as data, and tag 0.
		for (SkuNotifition s : skuNotifitions) {
			Notification notification = new Notification();
			notification.setContent(s.getDesc());
			notification.setData(time);
			notification.setTag(0);

			sysNotifications.add(notification);

		}

		for (ActivityNotification a : activityNotifications) {
			Notification notification = new Notification();
			notification.setContent(a.getActivityDesc());
			notification.setData(time);
			notification.setTag(0);

			sysNotifications.add(notification);
		}

		for (UserNotification u : userNotifications) {
			Notification notification = new Notification();
			notification.setContent(u.getStateDesc());
			notification.setData(time);
			notification.setTag(0);

			sysNotifications.add(notification);
		}
		// The whole list is passed to DBManager in one call.
		mgr.addsystemNO(sysNotifications);

	}
}
