/*
 * Each preference helper takes the caller's SharedPreferences and writes with commit(), so the
 * value is on disk before the call returns. The login flags are stored as ints, where only 1
 * counts as true. putUserInfo writes the five profile fields in one edit, and getUserInfo reads
 * them back with defaults when nothing is stored. Volley errors become a toast at the bottom,
 * chosen by error type.
 */
package com.android.foodmaterial.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Gravity;

import com.android.foodmaterial.BuildConfig;
import com.android.foodmaterial.R;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.bean.UserLoginInfoBean;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login state, the profile and the search history, kept in the "user_info" preferences
 * that every screen passes in, and a few device helpers.
 */
public class Utils {
    /**
     * Preference key names; renaming one loses whatever was stored under the old name.
     */
    private static final String LOGIN = "login";
    private static final String USER_TOKEN = "user_token";
    private static final String LOGINED = "logined";
    private static final String LOGIN_NUM = "login_num";
    private static final String IS_PERFECT = "is_perfect";
    private static final String USER_STATUS = "user_status";
    private static final String USER_STATUS_CODE = "user_status_code";
    private static final String USER_PHONE = "user_phone";
    private static final String DEFAULT_ADDRESS = "default_address";
    private static final String SEARCH_RECORD = "search_record";
    private static final String GUIDE_SHOWED = "guide_showed";
    private static final String VERSION_CODE = "version_code";

    /**
     * Timeout, server or auth, network and parse errors each get their own message. Any other
     * error falls back to the network message.
     */
    public static void handlerVolleyErrorResponse(Context context, VolleyError error) {
        int text;
        if (error instanceof TimeoutError) {
            text = R.string.error_time_out_network;
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            text = R.string.error_server;
        } else if (error instanceof NetworkError) {
            text = R.string.error_network;
        } else if (error instanceof ParseError) {
            text = R.string.error_parse;
        } else {
            text = R.string.error_network;
        }
        MyToast.showMyToast(context, text, Gravity.BOTTOM);
    }

    public static String getUserToken(SharedPreferences sp) {
        // An empty string means no token is stored.
        return sp.getString(USER_TOKEN, "");
    }

    public static boolean getLogin(SharedPreferences sp) {
        // Absence reads as 0, so a fresh install is logged out.
        return sp.getInt(LOGIN, 0) == 1;
    }

    public static void setLogin(SharedPreferences sp, int login) {
        sp.edit().putInt(LOGIN, login).commit();
    }

    public static boolean getLogined(SharedPreferences sp) {
        // Same int scheme as LOGIN: only 1 reads as true.
        return sp.getInt(LOGINED, 0) == 1;
    }

    public static void setLogined(SharedPreferences sp, int logined) {
        sp.edit().putInt(LOGINED, logined).commit();
    }

    public static String getLoginNum(SharedPreferences sp) {
        // The phone last used to log in, or empty if none is stored.
        return sp.getString(LOGIN_NUM, "");
    }

    public static void setLoginNum(SharedPreferences sp, String phone) {
        sp.edit().putString(LOGIN_NUM, phone).commit();
    }

    /** Keeps the user that a log-in or a registration answered with. */
    public static UserLoginInfoBean putUserInfo(SharedPreferences sp, JSONObject result, String phone)
            throws JSONException {
        UserLoginInfoBean bean = new UserLoginInfoBean();
        // All reads throw JSONException on a missing key, and they come before the edit. A bad
        // answer therefore leaves the stored user unchanged.
        bean.isPerfect = result.getBoolean("IsPerfect");
        bean.userToken = result.getString("UserToken");
        bean.userStatus = result.getString("UserStatus");
        bean.userStatusCode = result.getInt("UserStatusCode");
        bean.userPhone = phone;
        // All five fields go in one edit, so they are saved together.
        sp.edit().putBoolean(IS_PERFECT, bean.isPerfect).putString(USER_TOKEN, bean.userToken)
                .putString(USER_STATUS, bean.userStatus).putInt(USER_STATUS_CODE, bean.userStatusCode)
                .putString(USER_PHONE, phone).commit();
        return bean;
    }

    public static UserLoginInfoBean getUserInfo(SharedPreferences sp) {
        UserLoginInfoBean bean = new UserLoginInfoBean();
        bean.isPerfect = sp.getBoolean(IS_PERFECT, false);
        bean.userToken = getUserToken(sp);
        bean.userStatus = sp.getString(USER_STATUS, "");
        // With nothing stored, the status code reads 2, isPerfect false and the strings empty.
        bean.userStatusCode = sp.getInt(USER_STATUS_CODE, 2);
        bean.userPhone = sp.getString(USER_PHONE, "");
        return bean;
    }

    public static void upadateUserCode(SharedPreferences sp, int code) {
        // Changes only the status code; the other profile fields stay.
        sp.edit().putInt(USER_STATUS_CODE, code).commit();
    }

    public static void upadateUserPerfectInfo(SharedPreferences sp, boolean isPerfect) {
        sp.edit().putBoolean(IS_PERFECT, isPerfect).commit();
    }

    public static void putDefaultAddress(SharedPreferences sp, MyAddressBean address) {
        // Stored as Gson JSON; a null address is written as the string null.
        sp.edit().putString(DEFAULT_ADDRESS, new Gson().toJson(address)).commit();
    }

    /** The search history as a JSON array of keywords, oldest first. */
    public static String getSearchRecord(SharedPreferences sp) {
        return sp.getString(SEARCH_RECORD, "[]");
    }

    public static void putSearchRecord(SharedPreferences sp, String json) {
        // Stored exactly as the caller built it, with no check that it is a JSON array.
        sp.edit().putString(SEARCH_RECORD, json).commit();
    }

    public static boolean getGuideShowed(SharedPreferences sp) {
        return sp.getBoolean(GUIDE_SHOWED, false);
    }

    public static void setGuideShowed(SharedPreferences sp) {
        // Only ever set to true; nothing here clears it.
        sp.edit().putBoolean(GUIDE_SHOWED, true).commit();
    }

    /** True when no version code was recorded yet, or the app that last ran had another one. */
    public static boolean getJustUpdated(SharedPreferences sp) {
        return sp.getInt(VERSION_CODE, -1) != BuildConfig.VERSION_CODE;
    }

    public static void setJustUpdated(SharedPreferences sp) {
        // Records this build's code, after which getJustUpdated returns false until the version
        // changes.
        sp.edit().putInt(VERSION_CODE, BuildConfig.VERSION_CODE).commit();
    }

    public static String getDeviceIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any RuntimeException here, a null TelephonyManager included, leaves imei null, and
            // null is returned as an empty string.
            imei = tm.getDeviceId();
        } catch (RuntimeException e) {
            // no permission or no telephony on this device
        }
        return imei == null ? "" : imei;
    }

    public static int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the build's own code if the package can't be found.
            return BuildConfig.VERSION_CODE;
        }
    }

    public static String getFormatTime() {
        // Local time in the default zone, to the minute, on a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 quality is ignored; the bytes hold the whole image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write; read-only storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
