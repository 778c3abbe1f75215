/*
 * Covers the notification bell on the home screen against a ShopServer started for each test. A
 * logged-out user is sent to login. A logged-in user sees a notice count, then two tabs of
 * notices, system and order, that are listed again on a later visit. Notices come from placing and
 * reviewing orders through Shop and the server, or from calling the server's office notice
 * endpoint directly. openFromTheBell also checks that the badge hides once the bell is tapped.
 */
package com.android.foodmaterial;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.LoginActivity;
import com.android.foodmaterial.activity.NotificationActivity;
import com.android.foodmaterial.activity.OrderDetailsActivity;
import com.android.foodmaterial.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start();
    }

    /**
     * After the tap the count badge must be GONE. The main looper is then idled for a second so
     * that posted work has run before the lists are read.
     */
    private NotificationActivity openFromTheBell(HomeActivity home) {
        home.findViewById(R.id.notification_menu).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.notification_count).getVisibility());
        NotificationActivity notices = Shop.next(home, NotificationActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return notices;
    }

    private static ListView tab(NotificationActivity notices, int id) {
        return (ListView) notices.findViewById(id);
    }

    /**
     * Shifts the position by one, so callers pass 0 for the first notice row.
     */
    private static List<String> row(ListView list, int position) {
        return Shop.texts(list.getAdapter().getView(position + 1, null, list));
    }

    @Test
    public void loggedOutTheBellOpensTheLogin() {
        HomeActivity home = Shop.home();
        home.findViewById(R.id.notification_menu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBellCountsTheNoticesAndBothTabsListThemAcrossVisits() {
        Shop.user(true, 0);
        // One order is placed and reviewed to RECEIVE. Together with the user set up above, these
        // are expected to produce the four notices in the badge.
        String number = Shop.order("[{\"Id\":401,\"Number\":1}]");
        server.reviewOrder(number, "RECEIVE");
        HomeActivity home = Shop.home();
        // two profile reviews and two order changes
        assertEquals("4", ((TextView) home.findViewById(R.id.notification_count)).getText().toString());

        NotificationActivity notices = openFromTheBell(home);
        ListView system = tab(notices, R.id.notification_steward_list);
        assertEquals(2, system.getAdapter().getCount() - 1);
        assertTrue(row(system, 1).contains("您的资料审核通过"));

        // Tapping the order tab moves the pager to page 1. The selected label takes #FC9F4C and
        // the other #666666.
        notices.findViewById(R.id.order).performClick();
        assertEquals(1, ((ViewPager) notices.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(Color.parseColor("#FC9F4C"), ((TextView) notices.findViewById(R.id.order)).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) notices.findViewById(R.id.steward)).getCurrentTextColor());
        ListView orders = tab(notices, R.id.notification_order_list);
        assertEquals(2, orders.getAdapter().getCount() - 1);
        assertTrue(row(orders, 1).contains("状态：已审核"));

        // Adapter position 2 is the second notice row. It opens OrderDetailsActivity for the
        // placed order's number.
        orders.getAdapter().getView(2, null, orders).performClick();
        Intent details = shadowOf(notices).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(number, details.getStringExtra("orderNumber"));

        // Going back is expected to set result code 2.
        notices.findViewById(R.id.btn_type_back).performClick();
        assertEquals(2, shadowOf(notices).getResultCode());

        // The next visit lists both again from the local store, the opened one marked read last.
        NotificationActivity again = openFromTheBell(Shop.home());
        ListView kept = tab(again, R.id.notification_order_list);
        assertEquals(2, kept.getAdapter().getCount() - 1);
        // getItem(2) is the notice opened above, and its tag is expected to be 1.
        assertEquals(1, ((com.android.foodmaterial.bean.Notification) kept.getAdapter().getItem(2)).getTag());
        assertTrue(row(kept, 1).contains("状态：已审核"));
    }

    @Test
    public void goodsAndActivityNoticesFromTheBackOfficeShowOnTheSystemTab() throws Exception {
        Shop.user(false, 0);
        // The notice endpoint is reached on the loopback address at ShopServer.PORT. Descriptions
        // are URL-encoded as UTF-8 because they are not ASCII.
        String office = "http://127.0.0.1:" + ShopServer.PORT + "/office/notice?desc=";
        // openStream sends the GET, and close discards the response. One Sku notice for id 401 and
        // one Activity notice with a link are posted.
        new URL(office + URLEncoder.encode("大米降价了", "UTF-8") + "&kind=Sku&id=401").openStream().close();
        new URL(office + URLEncoder.encode("周末满减", "UTF-8") + "&kind=Activity&url=http://127.0.0.1:8005/coupon/").openStream().close();

        // The system tab is expected to list both notices in the order they were posted.
        ListView system = tab(openFromTheBell(Shop.home()), R.id.notification_steward_list);
        assertEquals(2, system.getAdapter().getCount() - 1);
        assertTrue(row(system, 0).contains("大米降价了"));
        assertTrue(row(system, 1).contains("周末满减"));
    }
}
