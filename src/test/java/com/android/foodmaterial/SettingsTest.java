/*
 * Robolectric tests of the settings screens, the version check, the coupon web page's JavaScript
 * bridge, search history and the more-food screen, all run against the stub server. setUp keeps
 * the server handle so tests can make it advertise a newer version, optionally mandatory, and
 * tearDown puts back the current build's version so no later test meets an update prompt. The cart
 * list of the application object is emptied before each test, so cart sizes asserted here count
 * only what the test adds. couponGoods reads the goods payload straight from the coupon page, so
 * the bridge is called with the same data the page would pass.
 */
package com.android.foodmaterial;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.activity.AboutActivity;
import com.android.foodmaterial.activity.FindPasswordActivity;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.FoodTypeDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.MoreFoodActivity;
import com.android.foodmaterial.activity.MyAccountAndSafety;
import com.android.foodmaterial.activity.MySettingActivity;
import com.android.foodmaterial.activity.OrderProcessActivity;
import com.android.foodmaterial.activity.QuestionActivity;
import com.android.foodmaterial.activity.SearchActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.fragment.MoreFragment;
import com.android.foodmaterial.fragment.WebViewFragment;
import com.android.foodmaterial.utils.Config;
import com.android.foodmaterial.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shop keeps one server for the whole run, so changes made through this handle outlive the
     * test unless tearDown undoes them.
     */
    private ShopServer server;
    private MyApplication app;

    @Before
    public void setUp() {
        server = Shop.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.foodTypeDetailsBeans.clear();
    }

    @After
    public void tearDown() {
        // Advertises the current version code as not mandatory, the same state the version test
        // expects before it raises the version.
        server.setVersion(BuildConfig.VERSION_CODE, false);
    }

    /**
     * Clicks a row and returns the class name of the activity it started. This throws
     * NullPointerException if the row started nothing.
     */
    private static String opened(android.app.Activity from, int row) {
        from.findViewById(row).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals(AboutActivity.class.getName(), opened(settings, R.id.rl_about_us));
        assertEquals(QuestionActivity.class.getName(), opened(settings, R.id.rl_question));
        assertEquals(OrderProcessActivity.class.getName(), opened(settings, R.id.rl_buy_process));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：8", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        OrderProcessActivity process = Robolectric.buildActivity(OrderProcessActivity.class).setup().get();
        // The buy-process screen loads this fixed page into its WebView.
        assertEquals("http://wap.ordersite.example/", shadowOf((WebView) process.findViewById(R.id.wv_buy_process)).getLastLoadedUrl());
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals("常见问题", ((TextView) questions.findViewById(R.id.tv_title)).getText().toString());
        MyAccountAndSafety safety = Robolectric.buildActivity(MyAccountAndSafety.class).setup().get();
        assertEquals(FindPasswordActivity.class.getName(), opened(safety, R.id.password_reset));
    }

    /**
     * With the server at the build's own version, the check only toasts. At version + 1 it shows a
     * dialog with the release notes. Confirming opens the apk link and dismisses the dialog. A
     * third check still finds the newer version, and cancelling dismisses the dialog without
     * starting anything.
     */
    @Test
    public void theVersionRowOffersANewerVersionOnly() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_check_version).performClick();
        Shop.settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // The second argument false keeps the update optional, so cancelling does not close the
        // screen.
        server.setVersion(BuildConfig.VERSION_CODE + 1, false);
        settings.findViewById(R.id.rl_check_version).performClick();
        Shop.settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.tv_dialog_context)).getText().toString());
        update.findViewById(R.id.llSure).performClick();
        assertEquals("http://127.0.0.1:8005/app.apk", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(!update.isShowing());

        settings.findViewById(R.id.rl_check_version).performClick();
        Shop.settle();
        update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.llCancel).performClick();
        assertTrue(!update.isShowing() && shadowOf(settings).getNextStartedActivity() == null);
    }

    @Test
    public void theMorePageOpensItsRowsAndChecksTheVersion() {
        HomeActivity home = Shop.home();
        // executePendingTransactions makes the commit happen now, so MoreFragment's views exist
        // before findViewById.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new MoreFragment()).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("更多", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(AboutActivity.class.getName(), opened(home, R.id.rl_about_us));

        server.setVersion(BuildConfig.VERSION_CODE + 1, false);
        home.findViewById(R.id.rl_check_version).performClick();
        Shop.settle();
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.llSure).performClick();
        assertEquals("http://127.0.0.1:8005/app.apk", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(!update.isShowing());
    }

    @Test
    public void atStartANewerVersionOpensItsLinkAndAMandatoryOneClosesTheApp() {
        // Shop.home builds the home screen, whose start-up check shows the update dialog without
        // any click.
        server.setVersion(BuildConfig.VERSION_CODE + 1, false);
        HomeActivity home = Shop.home();
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.llSure).performClick();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8005/app.apk", download.getDataString());
        assertTrue(!update.isShowing() && !home.isFinishing());

        // With true the update is mandatory, and cancelling finishes the home screen.
        server.setVersion(BuildConfig.VERSION_CODE + 1, true);
        HomeActivity forced = Shop.home();
        ShadowDialog.getLatestDialog().findViewById(R.id.llCancel).performClick();
        assertTrue(forced.isFinishing());
    }

    /**
     * Reads the whole coupon page in one token and captures the single-quoted data-goods
     * attribute. The assertion fails the test if the page has no such attribute. &#39; is
     * unescaped before &amp;, so text written as "&amp;#39;" becomes "&#39;" and is not decoded
     * twice into an apostrophe.
     */
    private static String couponGoods() throws Exception {
        String page = new Scanner(new URL(Config.API_COUPON).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher m = Pattern.compile("data-goods='([^']*)'").matcher(page);
        assertTrue(m.find());
        return m.group(1).replace("&#39;", "'").replace("&amp;", "&");
    }

    @Test
    public void theCouponPageAddsToTheCartAndOpensDetailsFromItsOriginOnly() throws Exception {
        HomeActivity home = Shop.home();
        home.findViewById(R.id.tab_coupon).performClick();
        Shop.settle();
        WebView web = (WebView) home.findViewById(R.id.webview);
        assertEquals(Config.API_COUPON, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method add = bridge.getClass().getMethod("addToCart", String.class);
        Method open = bridge.getClass().getMethod("openDetailPage", String.class);
        String goods = couponGoods();

        // Adding the same goods twice leaves one cart entry with a quantity of one, and the cart
        // badge shows 1.
        add.invoke(bridge, goods);
        add.invoke(bridge, goods);
        assertEquals("上海青已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.foodTypeDetailsBeans.size());
        assertEquals(1, app.getTotalGoodsInCart());
        assertEquals("1", ((TextView) home.findViewById(R.id.cart_count)).getText().toString());

        open.invoke(bridge, goods);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("上海青", ((FoodTypeDetailsBean) details.getSerializableExtra("food")).name);

        // The right button reloads the page. The back button navigates the WebView back only when
        // it can go back, which setCanGoBack forces here.
        home.findViewById(R.id.btn_right).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).setCanGoBack(true);
        home.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Once another origin is loaded, the bridge calls must change nothing. The cart is emptied
        // first, so a size of 0 shows that the add call did nothing, and the empty intent queue
        // shows that no details screen opened.
        web.loadUrl("http://other.example/");
        app.foodTypeDetailsBeans.clear();
        add.invoke(bridge, goods);
        open.invoke(bridge, goods);
        assertEquals(0, app.foodTypeDetailsBeans.size());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theSearchScreenKeepsItsHistoryAndSearches() {
        // History is stored as a JSON array with the oldest entry first, and the list shows the
        // newest first. So row 0 is "米", and deleting it leaves ["鸡"].
        Utils.putSearchRecord(app.getSharedPreferences("user_info", 0), "[\"鸡\",\"米\"]");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView records = (ListView) search.findViewById(R.id.lv_record);
        assertEquals("米", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.textview)).getText().toString());
        records.getAdapter().getView(0, null, records).findViewById(R.id.btn_delete).performClick();
        assertEquals("[\"鸡\"]", Utils.getSearchRecord(app.getSharedPreferences("user_info", 0)));

        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search_content)).setText("油");
        search.findViewById(R.id.btn_search).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(FoodTypeDetailsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("油", results.getStringExtra("keyword"));

        // A second screen searches "盐". The record then ends with both searches, in order, which
        // shows that the earlier "油" search was appended as well.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_search_content)).setText("盐");
        again.findViewById(R.id.btn_search).performClick();
        assertEquals("[\"鸡\",\"油\",\"盐\"]", Utils.getSearchRecord(app.getSharedPreferences("user_info", 0)));
    }

    @Test
    public void theMoreFoodScreenChangesQuantitiesAndTheTotal() {
        // One oil at 48.00 with a quantity of 2 is in the cart before the screen opens, so the
        // total starts at 96.00.
        FoodTypeDetailsBean oil = new FoodTypeDetailsBean();
        oil.id = 403;
        oil.name = "大豆油";
        oil.price = "48.00";
        oil.curNum = 2;
        app.foodTypeDetailsBeans.add(oil);
        MoreFoodActivity more = Robolectric.buildActivity(MoreFoodActivity.class).setup().get();
        TextView total = (TextView) more.findViewById(R.id.tv_total_money);
        assertEquals("96.00", total.getText().toString());
        ListView list = (ListView) more.findViewById(R.id.lv_foods);
        View row = list.getAdapter().getView(0, null, list);
        // Adding makes the quantity 3 (144.00). The first cut brings the quantity kept in
        // foodNumMap under id 403 back to 2. The second cut leaves 1, so the total is 48.00.
        row.findViewById(R.id.btn_add_num).performClick();
        assertEquals("144.00", total.getText().toString());
        row.findViewById(R.id.btn_cut_num).performClick();
        assertEquals(2, (int) app.foodNumMap.get(403));
        row.findViewById(R.id.btn_cut_num).performClick();
        assertEquals("48.00", total.getText().toString());
    }
}
