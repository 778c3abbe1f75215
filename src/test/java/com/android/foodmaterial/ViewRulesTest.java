/*
 * Robolectric tests of three of the app's own widgets, each built directly inside a blank
 * Activity: the pull-to-refresh list, the number wheel's clamping of its position, and the region
 * picker's linked wheels. The tests drive the widgets through their public calls or through
 * synthetic touch events, then check what the widgets report.
 */
package com.android.foodmaterial;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.android.foodmaterial.view.MyListView;
import com.android.foodmaterial.view.picker.CityPickWheelDialog;
import com.android.foodmaterial.view.picker.NumericWheelAdapter;
import com.android.foodmaterial.view.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    /**
     * A bare activity is enough as the context here. JUnit makes a new instance for each test, so
     * no widget state carries over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every synthetic touch lands at x = 10, with the same down and event time. Only the action
     * and y change from call to call.
     */
    private static void touch(MyListView list, int action, float y) {
        list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void pullingTheListDownFarEnoughRefreshesItOnce() {
        MyListView list = new MyListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a"}));
        final int[] refreshes = {0};
        list.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // A 20-pixel pull must not refresh, and a 600-pixel pull must refresh exactly once. So the
        // list's threshold lies somewhere between those two distances.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 20);
        touch(list, MotionEvent.ACTION_UP, 20);
        assertEquals(0, refreshes[0]);
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 600);
        touch(list, MotionEvent.ACTION_UP, 600);
        assertEquals(1, refreshes[0]);
        // ListView wraps its adapter once a header view is present, so 2 counts that header plus
        // the one item "a".
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aWheelStaysWithinItsItems() {
        WheelView wheel = new WheelView(activity, null);
        NumericWheelAdapter numbers = new NumericWheelAdapter(1, 99);
        wheel.setAdapter(numbers);
        // 150 is past the 99 items (indexes 0 to 98), so the wheel clamps to index 98, which the
        // adapter shows as "99".
        wheel.setCurrentItem(150);
        assertEquals("99", numbers.getItem(wheel.getCurrentItem()));
        // After the maximum drops to 10, setting the adapter again pulls the current item back to
        // index 9, shown as "10".
        numbers.setMaxValue(10);
        wheel.setAdapter(numbers);
        assertEquals("10", numbers.getItem(wheel.getCurrentItem()));
        // A negative index clamps to index 0, which is "1".
        wheel.setCurrentItem(-3);
        assertEquals("1", numbers.getItem(wheel.getCurrentItem()));
        // Index 10 lies past the last of the ten values 1 to 10, so getItem gives null.
        assertNull(numbers.getItem(10));
    }

    @Test
    public void anotherProvinceStartsItsCityAndCountyWheelsAtTheirFirst() {
        // The dialog is shown first so that its wheels exist to be found by id.
        CityPickWheelDialog dialog = new CityPickWheelDialog(activity, R.style.MyDialogStyleBottom);
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.city_wheel)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.area_wheel)).setCurrentItem(3);
        // The area is checked before the province changes, so the later reset to the first city
        // and county is a real change.
        assertEquals("海淀区", dialog.getArea());
        ((WheelView) dialog.findViewById(R.id.province_wheel)).setCurrentItem(3);
        // Moving the province resets the city and county wheels to their first entries. The name
        // and area code are therefore those of the new province's first city and first county.
        assertEquals("浙江省杭州市上城区", dialog.getProvince() + dialog.getCity() + dialog.getArea());
        assertEquals(330102, dialog.getAreaCode());
        ((WheelView) dialog.findViewById(R.id.city_wheel)).setCurrentItem(1);
        // Picking the second city again resets the county wheel to that city's first county.
        assertEquals(330200, dialog.getCityCode());
        assertEquals(330203, dialog.getAreaCode());
    }
}
