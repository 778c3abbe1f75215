/*
 * Tests the my-orders list and order details against a ShopServer started for each test. setUp
 * logs a user in and places two orders, the first with one kind of goods and the second with two,
 * and keeps their numbers. The orders helper opens MyOrderActivity for a status, with null meaning
 * all, and waits for the request dialog flag to clear. The details helper clicks a row and waits
 * until the order number is shown. server.reviewOrder moves an order to a status before a screen
 * is opened.
 */
package com.android.foodmaterial;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.activity.MyOrderActivity;
import com.android.foodmaterial.activity.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private ShopServer server;
    /**
     * Order numbers returned by Shop.order, used to find each order's row in the lists.
     */
    private String first;
    private String second;

    @Before
    public void setUp() {
        server = Shop.start();
        Shop.user(true, 0);
        first = Shop.order("[{\"Id\":401,\"Number\":2}]");
        second = Shop.order("[{\"Id\":203,\"Number\":1},{\"Id\":501,\"Number\":3}]");
    }

    /**
     * The status goes in the order_type extra. A null extra lists orders of every status.
     */
    private MyOrderActivity orders(String status) {
        Intent intent = new Intent().putExtra("order_type", status);
        final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        Shop.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !com.android.foodmaterial.net.OpenAPIJsonObjectRequest.isShowDialog();
            }
        });
        Shop.settle();
        return orders;
    }

    /**
     * Position 0 of the adapter is not an order, so order rows start at adapter position 1.
     */
    private static List<String> row(MyOrderActivity orders, int position) {
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        return Shop.texts(list.getAdapter().getView(position + 1, null, list));
    }

    private OrderDetailsActivity details(MyOrderActivity orders, int position) {
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        // The same shifted position is used for the view, the position and the id of the click.
        list.performItemClick(list.getAdapter().getView(position + 1, null, list), position + 1, position + 1);
        final OrderDetailsActivity details = Shop.next(orders, OrderDetailsActivity.class);
        Shop.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.order_number)).getText().length() > 0;
            }
        });
        return details;
    }

    @Test
    public void myOrdersListsAllNewestFirst() {
        MyOrderActivity orders = orders(null);
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        // The count is two orders plus the extra view. The newest order, second, comes first and
        // is still pending.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(orders, 0).toString(), row(orders, 0).contains(second) && row(orders, 0).contains("待审核"));
        assertTrue(row(orders, 1).contains(first));
    }

    @Test
    public void aCounterListsOnlyOrdersOfItsStatus() {
        // After first is reviewed, the RECEIVE list has a matching title and exactly one order
        // beside the extra view. The FAIL list has no orders and shows sv_order_no.
        server.reviewOrder(first, "RECEIVE");
        MyOrderActivity orders = orders("RECEIVE");
        assertEquals("已审核的订单", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((ListView) orders.findViewById(R.id.lv_my_order)).getAdapter().getCount());
        assertTrue(row(orders, 0).contains(first));

        MyOrderActivity failed = orders("FAIL");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.sv_order_no).getVisibility());
    }

    @Test
    public void detailsShowTheOrderAndAGenerateOrderOffersNoConfirmation() {
        // Details of the newest order list its goods with price times quantity, such as 16.50 × 3,
        // its total, contact and delivery slot. A pending order hides the confirm button.
        OrderDetailsActivity details = details(orders(null), 0);
        List<String> texts = Shop.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("状态：待审核") && texts.contains(second) && texts.contains("整鸡")
                && texts.contains("￥16.50 × 3") && texts.contains("总计：￥77.50") && texts.contains("张三")
                && texts.contains("8:30 - 9:00"));
        assertEquals(View.GONE, details.findViewById(R.id.btn_confirm).getVisibility());
    }

    @Test
    public void confirmingReceiptCompletesAReceivedOrder() {
        // After review, row 1, the older first order, offers the confirm button.
        server.reviewOrder(first, "RECEIVE");
        MyOrderActivity orders = orders(null);
        OrderDetailsActivity details = details(orders, 1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_confirm).getVisibility());
        details.findViewById(R.id.btn_confirm).performClick();
        Shop.settle();
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(details).getResultCode());
        // Hands the result intent from details back to the list as if the details screen had
        // returned. The row then shows completed without reopening the list.
        shadowOf(orders).receiveResult(new Intent(orders, OrderDetailsActivity.class), 1, shadowOf(details).getResultIntent());
        assertTrue(row(orders, 1).contains("已完成"));

        MyOrderActivity done = orders("SUCCESS");
        // The SUCCESS list holds exactly the one confirmed order once the extra view is
        // subtracted.
        assertEquals(1, ((ListView) done.findViewById(R.id.lv_my_order)).getAdapter().getCount() - 1);
    }
}
