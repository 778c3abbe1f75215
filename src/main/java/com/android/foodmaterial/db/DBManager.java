/*
 * Gives the rest of the app one writable SQLite handle, opened in the constructor and shared by
 * every method until closeDB closes it. Most notification tables get a batch insert in a
 * transaction, a delete of all rows and a query that maps every row to a bean; the two tables that
 * share the same columns also get an update of tag by orderNumber. user_gavetime is read and
 * updated by userToken. Inserts use positional VALUES lists, so they depend on the column order
 * declared in DBHelper.onCreate.
 */
package com.android.foodmaterial.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.foodmaterial.bean.ActivityNotification;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.Notification;
import com.android.foodmaterial.bean.OrderNotification;
import com.android.foodmaterial.bean.SkuNotifition;
import com.android.foodmaterial.bean.UserNotification;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	/**
	 * Kept only to open the database; no method reads it again.
	 */
	private DBHelper helper;
	/**
	 * The single handle every method uses; getWritableDatabase in the constructor runs
	 * DBHelper.onCreate or onUpgrade on first open.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加用户送货信息
	 * 
	 * @param myAddress
	 */
	public void addUser(MyAddressBean myAddress) {
		db.beginTransaction(); //开始事务  
		try {
			// The leading null lets AUTOINCREMENT assign _id, then userToken, time_am, time_pm
			// follow schema order; an existing row for the same token is not replaced, so repeated
			// calls add duplicate rows.
			db.execSQL("INSERT INTO user_gavetime VALUES(null, ?, ?, ?)", new Object[]{myAddress.userToken, myAddress.gaveTimeAm, myAddress.gaveTimePm});

			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}
	
	/**
	 * 修改用户送货信息
	 * 
	 * @param myAddress
	 */
	public void updateUser(MyAddressBean myAddress){
		ContentValues cv = new ContentValues();
		cv.put("time_am", myAddress.gaveTimeAm);
		cv.put("time_pm", myAddress.gaveTimePm);
		String args[] = {myAddress.userToken};
		// Changes every row with this token and inserts nothing when none exists, so a caller that
		// gets null from queryUser(String) needs addUser instead.
		db.update("user_gavetime", cv, "userToken = ?", args);
	}

	/**
	 * query all 用户送货
	 * 
	 * @return MyAddressBean
	 */
	public MyAddressBean queryUser(String userToken) {
		MyAddressBean address = null;
		Cursor c = db.rawQuery("SELECT * FROM user_gavetime where userToken = ?", new String[]{userToken});
		// moveToFirst is false on an empty result, leaving the method to return null; with
		// duplicate tokens only the first row is read, and the returned bean's userToken is left
		// unset.
		if (c.moveToFirst()) {
			address = new MyAddressBean();
			address.gaveTimeAm = c.getString(c.getColumnIndex("time_am"));
			address.gaveTimePm = c.getString(c.getColumnIndex("time_pm"));
		}
		c.close();
		return address;
	}

	
	/**
	 * 添加sku notification
	 * 
	 * @param skuNotifitions
	 */
	public void addSku(List<SkuNotifition> skuNotifitions) {
		db.beginTransaction(); //开始事务  
		try {
			// All rows go in one transaction: an exception on any row skips
			// setTransactionSuccessful, so endTransaction rolls back every row of the batch; an
			// empty list commits nothing.
			for (SkuNotifition skuNotifition : skuNotifitions) {
				db.execSQL("INSERT INTO sku_notification VALUES(null, ?, ?, ?)", new Object[]{skuNotifition.getSkuId(), skuNotifition.getImageUrl(), skuNotifition.getDesc()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}

	
	/**
	 * 添加order notification
	 * 
	 * @param notifications
	 */
	public void addOrderNO(List<Notification> notifications) {
		db.beginTransaction(); //开始事务  
		try {
			for (Notification notifition : notifications) {
				// Five values bind in schema order name, content, data, tag, orderNumber after the
				// null _id.
				db.execSQL("INSERT INTO order_notifications VALUES(null, ?, ?, ?, ?, ?)",
						new Object[]{notifition.getName(), notifition.getContent(), notifition.getData(),notifition.getTag(),notifition.getOrderNumber()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}
	
	/**
	 * 删除orderno
	 */
	public void deleteOrderNo() {
		// A null where clause deletes every row; AUTOINCREMENT does not hand out the removed _id
		// values again.
		db.delete("order_notifications", null, null);
	}

	/**
	 * 修改orderno
	 * 
	 * @param notification
	 */
	public void updateOrderNo(Notification notification){
		ContentValues cv = new ContentValues();
		cv.put("tag", notification.getTag());
		String args[] = {notification.getOrderNumber()};
		// Only tag changes, and every row sharing this orderNumber gets it, e.g. two notifications
		// for one order both move to the new tag.
		db.update("order_notifications", cv, "orderNumber = ?", args);
	}

	/**
	 * query all order component
	 * 
	 * @return List<Notification>
	 */
	public List<Notification> queryOrderNo() {
		List<Notification> orderNo = new ArrayList<Notification>();
		Cursor c = db.rawQuery("SELECT * FROM order_notifications", null);
		// moveToNext starts before the first row and visits each row once; an empty table gives an
		// empty list, not null.
		while (c.moveToNext()) {
			Notification nor = new Notification();
			nor.setName(c.getString(c.getColumnIndex("name")));
			nor.setContent(c.getString(c.getColumnIndex("content")));
			nor.setData(c.getString(c.getColumnIndex("data")));
			nor.setTag(c.getInt(c.getColumnIndex("tag")));
			nor.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
			orderNo.add(nor);
		}
		c.close();
		return orderNo;
	}

	/**
	 * 添加system notification
	 * 
	 * @param notifications
	 */
	public void addsystemNO(List<Notification> notifications) {
		db.beginTransaction(); //开始事务  
		try {
			for (Notification notifition : notifications) { // 插入数据
				// Same column layout and binding order as addOrderNO, but into
				// system_notification.
				db.execSQL("INSERT INTO system_notification VALUES(null, ?, ?, ?,?,?)",
						new Object[]{notifition.getName(), notifition.getContent(), notifition.getData(),notifition.getTag(),notifition.getOrderNumber()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}
	
	/**
	 * 删除system no.
	 */
	public void deleteSystemNo() {
		db.delete("system_notification", null, null);
	}
	
	/**
	 * 修改systemno.
	 * 
	 * @param notification
	 */
	public void updateSystemNo(Notification notification){
		ContentValues cv = new ContentValues();
		cv.put("tag", notification.getTag());
		String args[] = {notification.getOrderNumber()};
		// Matches rows by orderNumber, as updateOrderNo does for order_notifications.
		db.update("system_notification", cv, "orderNumber = ?", args);
	}
	
	/**
	 * query all system component
	 * 
	 * @return List<Notification>
	 */
	public List<Notification> querySystemNo() {
		List<Notification> systemNo = new ArrayList<Notification>();
		Cursor c = db.rawQuery("SELECT * FROM system_notification", null);
		while (c.moveToNext()) {
			Notification nor = new Notification();
			nor.setName(c.getString(c.getColumnIndex("name")));
			nor.setContent(c.getString(c.getColumnIndex("content")));
			nor.setData(c.getString(c.getColumnIndex("data")));
			nor.setTag(c.getInt(c.getColumnIndex("tag")));
			nor.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
			systemNo.add(nor);
		}
		c.close();
		return systemNo;
	}
	

	/**
	 * 添加order提示
	 * 
	 * @param orderNotifitions
	 */
	public void addOrder(List<OrderNotification> orderNotifitions) {
		db.beginTransaction(); //开始事务  
		try {
			for (OrderNotification orderNotifition : orderNotifitions) { // 插入数据
				// Three columns: null _id, then orderNumber and desc.
				db.execSQL("INSERT INTO order_notification VALUES(null, ?, ?)",
						new Object[]{orderNotifition.getOrderNumber(), orderNotifition.getOrderDesc()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}

	/**
	 * 添加user提示
	 * 
	 * @param userNotifitions
	 */
	public void adduser(List<UserNotification> userNotifitions) {
		db.beginTransaction(); //开始事务  
		try {
			for (UserNotification userNotifition : userNotifitions) { // 插入数据
				// Binds state into the INTEGER state column and the state text into desc.
				db.execSQL("INSERT INTO user_notification VALUES(null, ?, ?)",
						new Object[]{userNotifition.getState(), userNotifition.getStateDesc()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}

	/**
	 * 添加activity提示
	 * 
	 * @param activityNotifitions
	 */
	public void addActivity(List<ActivityNotification> activityNotifitions) {
		db.beginTransaction(); //开始事务  
		try {
			for (ActivityNotification activityNotifition : activityNotifitions) { // 插入数据
				// Binds activityUrl then desc after the null _id.
				db.execSQL("INSERT INTO activity_notification VALUES(null, ?, ?)",
						new Object[]{activityNotifition.getActivityUrl(), activityNotifition.getActivityDesc()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); //结束事务  
		}
	}

	/**
	 * 删除商品
	 */
	public void deleteSku() {
		// Each delete method empties one table as a whole; none takes a filter.
		db.delete("sku_notification", null, null);
	}

	/**
	 * 删除订单
	 */
	public void deleteOrder() {
		db.delete("order_notification", null, null);
	}

	/**
	 * 删除用户提示
	 */
	public void deleteUser() {
		db.delete("user_notification", null, null);
	}

	/**
	 * 删除活动提示
	 */
	public void deleteActivity() {
		db.delete("activity_notification", null, null);
	}

	/**
	 * query all 商品提示
	 * 
	 * @return List<SkuNotifition>
	 */
	public List<SkuNotifition> querySku() {
		List<SkuNotifition> skus = new ArrayList<SkuNotifition>();
		Cursor c = db.rawQuery("SELECT * FROM sku_notification", null);
		while (c.moveToNext()) {
			SkuNotifition sku = new SkuNotifition();
			// Reads columns by name through getColumnIndex, so the mapping does not depend on
			// column order.
			sku.setSkuId(c.getInt(c.getColumnIndex("skuid")));
			sku.setImageUrl(c.getString(c.getColumnIndex("imageurl")));
			sku.setDesc(c.getString(c.getColumnIndex("desc")));
			skus.add(sku);
		}
		c.close();
		return skus;
	}

	/**
	 * query all 订单提示
	 * 
	 * @return List<OrderNotification>
	 */
	public List<OrderNotification> queryOrder() {
		List<OrderNotification> orders = new ArrayList<OrderNotification>();
		Cursor c = db.rawQuery("SELECT * FROM order_notification", null);
		while (c.moveToNext()) {
			OrderNotification order = new OrderNotification();
			order.setOrderNumber(c.getString(c.getColumnIndex("orderNumber")));
			order.setOrderDesc(c.getString(c.getColumnIndex("desc")));
			orders.add(order);
		}
		c.close();
		return orders;
	}

	/**
	 * query all 用户提示
	 * 
	 * @return List<UserNotification>
	 */
	public List<UserNotification> queryUser() {
		// Overload of queryUser(String) that reads user_notification rather than user_gavetime and
		// returns all rows.
		List<UserNotification> users = new ArrayList<UserNotification>();
		Cursor c = db.rawQuery("SELECT * FROM user_notification", null);
		while (c.moveToNext()) {
			UserNotification user = new UserNotification();
			user.setState(c.getInt(c.getColumnIndex("state")));
			user.setStateDesc(c.getString(c.getColumnIndex("desc")));
			users.add(user);
		}
		c.close();
		return users;
	}

	/**
	 * query all 活动提示
	 * 
	 * @return List<ActivityNotification>
	 */
	public List<ActivityNotification> queryActivity() {
		List<ActivityNotification> activitys = new ArrayList<ActivityNotification>();
		Cursor c = db.rawQuery("SELECT * FROM activity_notification", null);
		while (c.moveToNext()) {
			ActivityNotification activity = new ActivityNotification();
			activity.setActivityUrl(c.getString(c.getColumnIndex("activityUrl")));
			activity.setActivityDesc(c.getString(c.getColumnIndex("desc")));
			activitys.add(activity);
		}
		c.close();
		return activitys;
	}

	/**
	 * query all persons, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// The cursor is returned open; the caller owns it and must close it.
		Cursor c = db.rawQuery("SELECT * FROM person", null);
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the shared handle; no method here reopens it, so a new DBManager is needed
		// afterwards.
		db.close();
	}
}
