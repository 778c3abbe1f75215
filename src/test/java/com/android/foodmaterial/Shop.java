package com.android.foodmaterial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.fragment.CategoryFragment;
import com.android.foodmaterial.fragment.SuperAwesomeCardFragment;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.XListView;
import com.android.foodmaterial.view.picker.WheelView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub server on 127.0.0.1:8005, started once, and the host's part of
 * running the app: waiting for answers and following the activities that one starts.
 */
public final class Shop {
    /**
     * One server for the whole run, shared by every test; tests that change its state must put it
     * back.
     */
    private static ShopServer server;

    private Shop() {
    }

    /**
     * Synchronized so the server is started only once, even when asked for from several threads.
     */
    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = new ShopServer(ShopServer.PORT);
                server.start();
            } catch (BindException e) {
                // A bind failure means something else already listens on the port.
                throw new IllegalStateException("port " + ShopServer.PORT + " is taken: stop the other server first", e);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Readies a test as a new process of the app would start: the stub server up, and no loading
     * dialog or goods order left from an earlier test's activities.
     */
    public static ShopServer start() {
        // Both are static and outlive the activities that set them, so without this reset they
        // would carry from one test into the next.
        OpenAPIJsonObjectRequest.deleteDataLoading();
        SuperAwesomeCardFragment.setOrderBy(3);
        return server();
    }

    /** Posts a JSON body to the stub server's API, as the app would, and returns the answer. */
    public static JSONObject post(String call, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShopServer.PORT + "/api/" + call).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            // The "\\A" delimiter makes the whole body one token; an empty body throws, and the
            // catch turns that into an AssertionError.
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new JSONObject(in.next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Gets a call of the stub server's API, as the app would, and returns the answer. */
    public static JSONObject get(String call) {
        try {
            URL url = new URL("http://127.0.0.1:" + ShopServer.PORT + "/api/" + call);
            return new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An order of the logged-in user, placed at the stub server; its number. */
    public static String order(String goods) {
        String token = Utils.getUserToken(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0));
        try {
            // Uses the user's first address; a user without one makes this throw, which ends as an
            // AssertionError.
            int address = get("User/GetAddress?UserToken=" + token).getJSONArray("Result").getJSONObject(0).getInt("Id");
            return post("Order/Add", "{\"UserToken\":\"" + token + "\",\"AddressId\":" + address + ",\"Invoice\":\"NONE\","
                    + "\"Company\":\"\",\"DeliveryDt\":\"8:30 - 9:00\",\"Remark\":\"\",\"MaterialPart\":" + goods + "}")
                    .getJSONObject("Result").getString("OrderNumber");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts users across the whole run so each gets its own number: the first is 13900000001, the
     * second 13900000002, always 11 digits.
     */
    private static int phones = 0;

    /**
     * A new user, registered with the stub server and logged in on this device. A user with a
     * profile has it completed, then approved (0), left under review (1) or rejected (2).
     */
    public static String user(boolean withProfile, int review) {
        String phone = String.format("139%08d", ++phones);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        try {
            post("User/SendCode", "{\"phone\":\"" + phone + "\"}");
            JSONObject result = post("User/Register", "{\"phone\":\"" + phone + "\",\"passWord\":\"secret1\",\"code\":\""
                    + server().lastCode(phone) + "\"}").getJSONObject("Result");
            Utils.putUserInfo(sp, result, phone);
            Utils.setLogin(sp, 1);
            if (withProfile) {
                post("User/Perfect", "{\"UserToken\":\"" + Utils.getUserToken(sp) + "\",\"Name\":\"张三\",\"Phone\":\"" + phone
                        + "\",\"AddressDetails\":\"建国路1号\",\"ProvinceId\":110000,\"CityId\":110100,\"CountyId\":110105,"
                        + "\"IsDefault\":false,\"Company\":\"好味餐厅\",\"Gender\":0}");
                Utils.upadateUserPerfectInfo(sp, true);
                // Review 1 means under review, which is where a new profile already is, so the
                // server is only told about approval (0) or rejection (2).
                if (review != 1) {
                    server().reviewUser(phone, review);
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return phone;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Idling runs the answers already posted to the main thread; the sleep gives the
                // network threads time to deliver more.
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // One more pass after the condition holds, so work posted by the last handled answer
            // also runs before the test goes on.
            ShadowLooper.idleMainLooper();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request in flight has had its answer handled. */
    public static void settle() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                final int[] pending = {0};
                // The filter always returns false, so cancelAll cancels nothing and only counts
                // the requests still in the queue.
                MyVolley.getmRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        pending[0]++;
                        return false;
                    }
                });
                return pending[0] == 0;
            }
        });
    }

    /** The home screen, once its chain of requests has filled the list. */
    public static HomeActivity home() {
        start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final XListView list = (XListView) home.findViewById(R.id.xlistview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is only wrapped in a HeaderViewListAdapter once the list has its
                // headers, and items() needs that wrapper.
                return list.getAdapter() instanceof HeaderViewListAdapter
                        && items(list) > 0 && !OpenAPIJsonObjectRequest.isShowDialog();
            }
        });
        // Other requests of the home screen may still be in flight after the list filled.
        settle();
        return home;
    }

    /** The category tab of the home screen, once its categories came. */
    public static CategoryFragment categoryTab(HomeActivity home) {
        home.findViewById(R.id.tab_cat).performClick();
        // Lets the tab switch run so the fragment is in the container before it is looked up.
        ShadowLooper.idleMainLooper();
        final CategoryFragment category = (CategoryFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment may not have built its view yet.
                GridView grid = category.getView() == null ? null
                        : (GridView) category.getView().findViewById(R.id.category_condition);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        return category;
    }

    /** The goods list of the category tab's current page, once it came. */
    public static ListView categoryPage(CategoryFragment category) {
        final ViewPager pager = (ViewPager) category.getView().findViewById(R.id.pager);
        // For the page already shown, instantiateItem hands back the existing fragment.
        final Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page hides its progress bar once its goods came.
                return page.getView() != null && page.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            }
        });
        return (ListView) page.getView().findViewById(R.id.lv_type_details);
    }

    /** Confirms the number picker that is showing with the given value. */
    public static void pickNumber(int value) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((WheelView) content.findViewById(R.id.wheel)).setCurrentItem(value - 1);
        content.findViewById(R.id.confirm).performClick();
    }

    /** The rows of a list without its headers and footers. */
    public static int items(ListView list) {
        // Only for lists whose adapter is a HeaderViewListAdapter; any other adapter fails the
        // cast.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent or an activity of another class fails with both names in the message.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts a view tree shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden and gone subtrees are skipped; empty texts are left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
