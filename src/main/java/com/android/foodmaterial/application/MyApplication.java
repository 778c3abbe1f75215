/*
 * Holds process-wide state: the shopping cart with a position-to-count map, notification, address
 * and category lists, two registries of activities to close, and the HTTP request queue. onCreate
 * picks test or production endpoints from the app name, then creates the shared Volley queue
 * through MyVolley and sets up image loading. It also reloads the cart from cartitems.json in
 * private storage and starts analytics. saveCartItems writes the cart back to that file, here from
 * onTerminate. Other code reaches the instance through getInstance, which returns null until
 * onCreate has run.
 */
package com.android.foodmaterial.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.Notification;
import com.android.foodmaterial.cache.BitmapLruCache;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Config;
import com.android.foodmaterial.utils.ImageLoadUtil;
import com.android.foodmaterial.utils.VolleyTool;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class MyApplication extends Application {

	private static final String TAG = "LeyiApplication";

	// 用来存放整车的商品
	public List<FoodTypeDetailsBean> foodTypeDetailsBeans = new ArrayList<FoodTypeDetailsBean>();
	// 商品数量和位置的映射
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Integer> foodNumMap = new HashMap<Integer, Integer>();
	// 商品分类
	public ArrayList<FoodClassifyBean> foodClassifyBeans;
	// 记录进入登录界面时的activity
	public Activity loginActivity;
	// 记录进入注册界面时的activity
	public Activity registerActivity;
	// 记录进入食材详情时的activity
	public Activity foodTypeDetailsActivity;
	// 列表地址
	public List<MyAddressBean> myAddressBeans;

	private static MyApplication sInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private List<Activity> activities = new ArrayList<Activity>();
	private List<Activity> allActivities = new ArrayList<Activity>();

	public List<Notification> orderNotifications = new ArrayList<Notification>();
	public List<Notification> stewardNotifications = new ArrayList<Notification>();

	public int fromPage = 3;
	public boolean isTestVersion = false;

	@Override
	public void onCreate() {
		super.onCreate();

		String appname = this.getString(R.string.app_name);
		// The app name resource decides the endpoint set. This must come before the logging below,
		// which prints the chosen Config values.
		if ( "食材管家测试版".equals(appname) ) {
			Config.API_PREFIX = Config.API_PREFIX_TEST;
			Config.API_COUPON = Config.API_COUPON_TEST;
			isTestVersion = true;
		} else {
			Config.API_PREFIX = Config.API_PREFIX_PRODUCTION;
			Config.API_COUPON = Config.API_COUPON_PRODUCTION;
			isTestVersion = false;
		}
		Log.i("wcy", "========================================");
		Log.i("wcy", "apis: ");
		Log.i("wcy", "config.prefix: " + Config.API_PREFIX);
		Log.i("wcy", "urlmanager.getversion: " + URLManager.URL_GET_VERSION());
		Log.i("wcy", "config.coupon: " + Config.API_COUPON);
		Log.i("wcy", "urlmanager.coupon.check: " + URLManager.URL_COUPON_CHECK());
		Log.i("wcy", "=========================================");

		sInstance = this;
		// MyVolley.init creates the queue here, so getRequestQueue builds its own only if called
		// before onCreate reaches this line.
		mRequestQueue = MyVolley.init(this);

		ImageLoadUtil.configuration(this);

		// Loads the saved cart before anything reads it; the count logged next is the number of
		// entries, not the total quantity.
		getCartItems();
		Log.i("wcy", "cart items: " + this.foodTypeDetailsBeans.size());

		VolleyTool.clearCache();
		
		TCAgent.LOG_ON = false;
		TCAgent.init( this );
	    TCAgent.setReportUncaughtExceptions(true);
	}

	public static synchronized MyApplication getInstance() {
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public void addToCart(FoodTypeDetailsBean foodBean) {

	}

	public ImageLoader getImageLoader() {
		getRequestQueue();
		// A new ImageLoader with a new BitmapLruCache is built on each call, around the same
		// queue.
		mImageLoader = new ImageLoader(this.mRequestQueue,
				new BitmapLruCache(MyApplication.this));
		return this.mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Always tags with TAG, so cancelPendingRequests(TAG) also cancels these requests.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Does nothing when no queue exists yet.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void addAllActivity(Activity activity) {
		allActivities.add(activity);
	}
	
	/**
	 * Finishes only activities registered with addActivity, while those registered with
	 * addAllActivity are closed by finishAllActivity. An activity must be added to each list that
	 * should close it, and entries stay in the list after finishing.
	 */
	public void finishActivity() {
		for ( int i = 0 ; i < activities.size() ; i ++ ) {
			activities.get(i).finish();
		}
	}
	
	public void finishAllActivity() {
		for ( int i = 0 ; i < allActivities.size() ; i ++ ) {
			allActivities.get(i).finish();
		}
	}
	
	public void saveCartItems() {
		Gson gson = new Gson();
		String jsonBean = gson.toJson(foodTypeDetailsBeans);
		
		// The whole cart is written as one JSON array to this file in the app's private files
		// directory, replacing its previous contents. Any IOException is swallowed.
		File saveGoodsFile = new File( getFilesDir(), "cartitems.json" );
		FileOutputStream outputStream;
		try {
			saveGoodsFile.createNewFile();
			outputStream = openFileOutput(saveGoodsFile.getName(), MODE_PRIVATE);
			outputStream.write( jsonBean.getBytes() );
			outputStream.close();
		} catch ( IOException e ) {
			
		}
	}
	
	public void getCartItems() {
		File cartItemsFile = new File( getFilesDir(), "cartitems.json" );
		if ( cartItemsFile.exists() ) {
			String res = "";
			try {
				FileInputStream myfin = openFileInput(cartItemsFile.getName());
				int length = myfin.available();
				byte[] buffer = new byte[length];
				myfin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
				myfin.close();
			} catch (Exception e) {
			}
			// An empty or unreadable file leaves the current cart unchanged, and a file that does
			// not parse leaves it empty. A file containing "null" makes the cart null.
			if ( !"".equals(res) ) {
				// The TypeToken carries the generic element type, so Gson builds
				// FoodTypeDetailsBean objects instead of generic maps.
				Type listType = new TypeToken<List<FoodTypeDetailsBean>>(){}.getType();
				foodTypeDetailsBeans.clear();
				try {
					foodTypeDetailsBeans = new Gson().fromJson(res, listType);
				} catch (JsonParseException e) {
				}
			}
		}
	}
	
	@Override
	public void onTerminate() {
		saveCartItems();
		super.onTerminate();
	}
	
	public int getTotalGoodsInCart() {
		int n = 0;
		// Sums curNum over all cart entries and caps the result at 99: counts of 60 and 50 give
		// 110, which is reported as 99.
		for ( int i = 0 ; i < this.foodTypeDetailsBeans.size() ; i ++ ) {
			n += this.foodTypeDetailsBeans.get(i).curNum;
		}
		return n > 99 ? 99 : n;
	}
}
