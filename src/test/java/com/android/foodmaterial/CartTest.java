/*
 * Robolectric tests of the cart, checkout routing and order confirmation, run against the stub
 * server. setUp puts three items in the application's cart: 2 of 55.00, 1 of 28.00 and 3 of 16.50.
 * Every total asserted below is the sum of price times count over the selected rows. Rows are read
 * by asking the ListView's adapter for a fresh view, and clicks on that view's children act on the
 * item at that position.
 */
package com.android.foodmaterial;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.activity.CartActivity;
import com.android.foodmaterial.activity.ConfirmOrderActivity;
import com.android.foodmaterial.activity.InfoPerfectActivity;
import com.android.foodmaterial.activity.LoginActivity;
import com.android.foodmaterial.activity.MyAddressActivity;
import com.android.foodmaterial.activity.OrderDetailsActivity;
import com.android.foodmaterial.activity.OrderResultActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private MyApplication app;

    @Before
    public void setUp() {
        Shop.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Cleared first so the cart holds exactly the three items put below.
        app.foodTypeDetailsBeans.clear();
        put(401, "东北大米", "55.00", 2);
        put(203, "整鸡", "28.00", 1);
        put(501, "生抽", "16.50", 3);
    }

    private void put(int id, String name, String price, int number) {
        FoodTypeDetailsBean bean = new FoodTypeDetailsBean();
        bean.id = id;
        bean.name = name;
        bean.price = price;
        bean.unit = "袋";
        bean.brand = "无";
        bean.curNum = number;
        app.foodTypeDetailsBeans.add(bean);
    }

    private CartActivity cart() {
        return Robolectric.buildActivity(CartActivity.class).setup().get();
    }

    private View row(CartActivity cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.lv_my_car);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(CartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void cartEditsChangeTheTotals() {
        // All rows start selected: 2 × 55.00 + 1 × 28.00 + 3 × 16.50 = 110.00 + 28.00 + 49.50 =
        // 187.50.
        CartActivity cart = cart();
        // Everything in the cart comes selected.
        assertEquals("￥187.50", text(cart, R.id.tv_total));
        // The selected count is rows, not units: three rows holding 2 + 1 + 3 units give 3.
        assertEquals("已选3件", text(cart, R.id.tv_selected_num));
        assertTrue(Shop.texts(row(cart, 0)).contains("东北大米"));

        // The select-all toggle clears every mark, so the total drops to 0.00 and checkout is
        // disabled.
        cart.findViewById(R.id.ib_select_all).performClick();
        assertEquals("￥0.00", text(cart, R.id.tv_total));
        assertFalse(cart.findViewById(R.id.btn_go_balance).isEnabled());

        // Reselecting the rice alone gives 2 × 55.00 = 110.00 and enables checkout again.
        row(cart, 0).findViewById(R.id.iv_select_status).performClick();
        assertEquals("￥110.00", text(cart, R.id.tv_total));
        assertEquals("已选1件", text(cart, R.id.tv_selected_num));
        assertTrue(cart.findViewById(R.id.btn_go_balance).isEnabled());

        // Plus one makes 3 × 55.00 = 165.00. The counter then sets 5 directly through
        // Shop.pickNumber, giving 5 × 55.00 = 275.00.
        row(cart, 0).findViewById(R.id.btn_add_num).performClick();
        assertEquals("￥165.00", text(cart, R.id.tv_total));
        row(cart, 0).findViewById(R.id.counter).performClick();
        Shop.pickNumber(5);
        assertEquals("￥275.00", text(cart, R.id.tv_total));

        // Selecting all again gives 275.00 + 28.00 + 49.50 = 352.50 over 3 rows.
        cart.findViewById(R.id.ib_select_all).performClick();
        assertEquals("已选3件", text(cart, R.id.tv_selected_num));
        assertEquals("￥352.50", text(cart, R.id.tv_total));

        View chicken = row(cart, 1);
        // Minus on a count of 1 asks first, and the negative button keeps the count at 1.
        chicken.findViewById(R.id.btn_cut_num).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, app.foodTypeDetailsBeans.get(1).curNum);
        // back removes the row once confirmed: 352.50 - 28.00 = 324.50, with two items left.
        chicken.findViewById(R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, app.foodTypeDetailsBeans.size());
        assertEquals("￥324.50", text(cart, R.id.tv_total));

        // In edit mode, select-all followed by confirmation empties the cart and shows the empty
        // view, whose button leads to HomeActivity.
        cart.findViewById(R.id.btn_right).performClick();
        cart.findViewById(R.id.ib_select_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, app.foodTypeDetailsBeans.size());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_data_no).getVisibility());
        cart.findViewById(R.id.btn_go_hang).performClick();
        assertEquals("com.android.foodmaterial.activity.HomeActivity",
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the intent checkout started, or null when it started nothing.
     */
    private Intent checkout(CartActivity cart) {
        cart.findViewById(R.id.btn_go_balance).performClick();
        Shop.settle();
        return shadowOf(cart).getNextStartedActivity();
    }

    @Test
    public void checkoutSendsEachUserWhereTheyBelong() {
        // With no user set up yet, checkout goes to login.
        assertEquals(LoginActivity.class.getName(), checkout(cart()).getComponent().getClassName());

        // Each Shop.user setting sends checkout somewhere else. (false, 2) goes to
        // InfoPerfectActivity, and (true, 1) opens no screen, only a dialog whose message contains
        // 审核中. (true, 2) goes to InfoPerfectActivity with fromPage 1, and (true, 0) goes to
        // ConfirmOrderActivity.
        Shop.user(false, 2);
        assertEquals(InfoPerfectActivity.class.getName(), checkout(cart()).getComponent().getClassName());

        Shop.user(true, 1);
        assertEquals(null, checkout(cart()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("审核中"));

        Shop.user(true, 2);
        Intent rejected = checkout(cart());
        assertEquals(InfoPerfectActivity.class.getName(), rejected.getComponent().getClassName());
        assertEquals(1, rejected.getIntExtra("fromPage", 0));

        Shop.user(true, 0);
        assertEquals(ConfirmOrderActivity.class.getName(), checkout(cart()).getComponent().getClassName());
    }

    /**
     * Opens the confirmation for a logged-in user with the chicken row deselected, so the order
     * holds only the rice and the soy sauce.
     */
    private ConfirmOrderActivity confirm() {
        Shop.user(true, 0);
        CartActivity cart = cart();
        row(cart, 1).findViewById(R.id.iv_select_status).performClick();
        cart.findViewById(R.id.btn_go_balance).performClick();
        Shop.settle();
        final ConfirmOrderActivity confirm = Shop.next(cart, ConfirmOrderActivity.class);
        // Waits until the name field has text, so the assertions below don't run before the screen
        // has filled in the user's details.
        Shop.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) confirm.findViewById(R.id.order_user_name)).getText().length() > 0;
            }
        });
        return confirm;
    }

    @Test
    public void anOrderIsPlacedWithASlotAndACompanyInvoice() {
        ConfirmOrderActivity confirm = confirm();
        assertEquals(2, ((LinearLayout) confirm.findViewById(R.id.goods_info)).getChildCount());
        // 110.00 + 49.50 = 159.50 for the two goods rows; the unselected chicken is left out.
        assertEquals("总计:￥159.50", ((TextView) confirm.findViewById(R.id.order_goods_total_price)).getText().toString());
        assertEquals("北京市北京市朝阳区建国路1号", ((TextView) confirm.findViewById(R.id.order_user_addr)).getText().toString());

        confirm.findViewById(R.id.info_time_am).performClick();
        // Confirming the picker without turning it takes its first slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_citypick_sure).performClick();
        assertEquals("8:30 - 9:00", ((EditText) confirm.findViewById(R.id.info_time_am)).getText().toString());

        // The invoice switch turns on a company invoice, whose header is typed into
        // order_invoice_detail.
        confirm.findViewById(R.id.order_invoice_switch).performClick();
        ((EditText) confirm.findViewById(R.id.order_invoice_detail)).setText("好味餐饮有限公司");
        confirm.findViewById(R.id.btn_confirm).performClick();
        Shop.settle();
        OrderResultActivity result = Shop.next(confirm, OrderResultActivity.class);
        String number = ((TextView) result.findViewById(R.id.tv_order_number)).getText().toString();
        // The order number is 18 digits after its label.
        assertTrue(number, number.matches("订单号：\\d{18}"));
        // Only the ordered rows leave the cart; the unselected chicken stays.
        assertEquals(1, app.foodTypeDetailsBeans.size());
        assertEquals("整鸡", app.foodTypeDetailsBeans.get(0).name);

        result.findViewById(R.id.btn_order_details).performClick();
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCompanyInvoiceWithoutItsHeaderIsRefused() {
        ConfirmOrderActivity confirm = confirm();
        confirm.findViewById(R.id.order_invoice_switch).performClick();
        confirm.findViewById(R.id.btn_confirm).performClick();
        Shop.settle();
        // An empty header puts an error on the field, starts nothing and leaves all three items in
        // the cart.
        assertEquals("发票抬头不能为空！", ((EditText) confirm.findViewById(R.id.order_invoice_detail)).getError().toString());
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        assertEquals(3, app.foodTypeDetailsBeans.size());
    }

    @Test
    public void theAddressPickedFromTheListGoesOnTheOrder() {
        ConfirmOrderActivity confirm = confirm();
        ((View) confirm.findViewById(R.id.order_user_addr).getParent()).performClick();
        // Tapping the address row, the parent of the address text, opened the list with fromPage
        // 0. peek keeps that intent queued for Shop.next.
        Intent open = shadowOf(confirm).peekNextStartedActivity();
        assertEquals(0, open.getIntExtra("fromPage", -1));
        MyAddressActivity addresses = Shop.next(confirm, MyAddressActivity.class);
        // The address is changed in memory only, so what the order shows afterwards can only come
        // from the tapped list item.
        app.myAddressBeans.get(0).customerAddress = "上海市上海市徐汇区漕溪路2号";
        ListView list = (ListView) addresses.findViewById(R.id.lv_address);
        // With fromPage 0, a tap chooses the address and finishes the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(addresses.isFinishing());
        // Result code 1 and the list's result intent are handed back by hand, since Robolectric
        // does not deliver them.
        shadowOf(confirm).receiveResult(open, 1, shadowOf(addresses).getResultIntent());
        assertEquals("上海市上海市徐汇区漕溪路2号", ((TextView) confirm.findViewById(R.id.order_user_addr)).getText().toString());
    }
}
