/*
 * Robolectric tests of the app's launch path, the version check that drops a saved login, the
 * cart's survival across an application restart, and the toasts a failed request shows. Every test
 * runs after Shop.start() and holds the "user_info" preferences, the same store the launch path
 * writes "version_code" into. So assertions on its keys see the app's own writes.
 */
package com.android.foodmaterial;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.MySettingActivity;
import com.android.foodmaterial.activity.SplashActivity;
import com.android.foodmaterial.activity.StartUpActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SharedPreferences sp;

    @Before
    public void setUp() {
        Shop.start();
        // Mode 0 is Context.MODE_PRIVATE. The file name has to match the one the app uses, or the
        // version and login assertions would read an empty store.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
    }

    /**
     * Launches the app as a user would. StartUpActivity must start nothing at once. Only after the
     * main looper has idled for two seconds has it finished and handed over to SplashActivity.
     * Calling this twice in one test stands for a second launch.
     */
    private SplashActivity splash() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
        // Runs the delayed work StartUpActivity queued. Without it, isFinishing() would still be
        // false and no next activity would have started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(start.isFinishing());
        return Shop.next(start, SplashActivity.class);
    }

    @Test
    public void firstRunShowsTheGuideAndItsButtonOpensHome() {
        // On the first launch the splash stays open to show the guide, rather than moving straight
        // on.
        SplashActivity splash = splash();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.btn_enter_app).performClick();
        HomeActivity home = Shop.next(splash, HomeActivity.class);
        TextView homeText = (TextView) home.findViewById(R.id.tab_home_text);
        // The home tab's text colour shows that the home tab is the selected one when HomeActivity
        // opens.
        assertEquals(Color.parseColor("#FC9F4C"), homeText.getCurrentTextColor());

        // Once the guide's button has been pressed, a second launch finishes the splash at once
        // and goes straight to HomeActivity.
        SplashActivity again = splash();
        assertTrue(again.isFinishing());
        Shop.next(again, HomeActivity.class);
    }

    @Test
    public void anUpdateDropsTheLoginAndTheToken() {
        splash();
        // The first launch records the running version code.
        assertEquals(BuildConfig.VERSION_CODE, sp.getInt("version_code", 0));
        // Storing the version code minus one makes the next launch look like an upgrade. The login
        // and token are put in so that their removal can be checked. commit() writes at once,
        // before the next splash() reads the store.
        sp.edit().putInt("version_code", BuildConfig.VERSION_CODE - 1).putInt("login", 1)
                .putString("user_token", "abc").commit();
        splash();
        assertFalse(sp.contains("login"));
        assertFalse(sp.contains("user_token"));
    }

    @Test
    public void theCartOutlivesARestart() throws Exception {
        // The cart is the foodTypeDetailsBeans list. saveCartItems() writes it to cartitems.json
        // in the files directory, and onCreate() reads it back.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        FoodTypeDetailsBean rice = new FoodTypeDetailsBean();
        rice.id = 401;
        rice.name = "东北大米";
        rice.curNum = 3;
        app.foodTypeDetailsBeans.add(rice);
        app.saveCartItems();
        // Emptying the list first means the one item found after onCreate() can only have come
        // from the file.
        app.foodTypeDetailsBeans.clear();

        app.onCreate();
        assertEquals(1, app.foodTypeDetailsBeans.size());
        assertEquals("东北大米", app.foodTypeDetailsBeans.get(0).name);
        // The total counts quantities, so one item with curNum 3 gives 3, not 1.
        assertEquals(3, app.getTotalGoodsInCart());

        // Cutting the saved file to half its length leaves JSON that can't be parsed. The next
        // onCreate() must then end with an empty cart, with a total of 0, instead of failing.
        String saved = new String(java.nio.file.Files.readAllBytes(new java.io.File(app.getFilesDir(), "cartitems.json").toPath()), "UTF-8");
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "cartitems.json").toPath(), saved.substring(0, saved.length() / 2).getBytes("UTF-8"));
        app.onCreate();
        assertEquals(0, app.getTotalGoodsInCart());
    }

    @Test
    public void aFailedRequestToastsWhatWentWrong() {
        String api = Config.API_PREFIX;
        // The test counts on the connection to this loopback port failing, so that the request
        // ends in the network-failure toast.
        Config.API_PREFIX = "http://127.0.0.1:9/api/";
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_check_version).performClick();
        Shop.settle();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // Sends the same version request to the picture path instead, whose answer the app can't
        // parse as its JSON, so the parse-error toast is expected.
        Config.API_PREFIX = api.replace("/api/", "/pic/");
        settings.findViewById(R.id.rl_check_version).performClick();
        Shop.settle();
        assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
        // API_PREFIX is static and shared by every test, so it is put back for the tests that run
        // after this one.
        Config.API_PREFIX = api;
    }
}
