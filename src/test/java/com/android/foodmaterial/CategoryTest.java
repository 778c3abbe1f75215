/*
 * Drives the category tab of the home screen under Robolectric, then checks the sub-category tabs,
 * the sort filter, the quantity counters and the detail and goods-list screens they lead to. Each
 * test starts from setUp, which fills the three fields that pickCategory and firstRow read, so
 * those helpers only work after it has run. The category lists are read through adapter views, and
 * the assertions treat position 0 as something other than a goods row: counts subtract one, and
 * the first goods row is read at position 1. Cart totals are read back from the application object
 * to confirm what the counters stored there.
 */
package com.android.foodmaterial;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.activity.CartActivity;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.FoodTypeDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.fragment.CategoryFragment;
import com.android.foodmaterial.fragment.SuperAwesomeCardFragment;
import com.android.foodmaterial.net.URLManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * Holds the application as MyApplication so tests can read getTotalGoodsInCart and the
     * foodTypeDetailsBeans list directly.
     */
    private MyApplication app;
    private HomeActivity home;
    private CategoryFragment category;

    @Before
    public void setUp() {
        // The cast throws ClassCastException if the test runtime builds a different application
        // class.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        home = Shop.home();
        category = Shop.categoryTab(home);
    }

    /**
     * Clicks a cell of the category grid. The clicked view is built fresh by the adapter rather
     * than taken from the grid's children, and the position doubles as the item id.
     */
    private void pickCategory(int position) {
        GridView grid = (GridView) category.getView().findViewById(R.id.category_condition);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Shop.settle();
    }

    /**
     * Joins the texts of the first goods row into one string with List.toString. That lets callers
     * use String.contains for substring matches, where List.contains would need an exact element.
     */
    private static String firstRow(ListView list) {
        return Shop.texts(list.getAdapter().getView(1, null, list)).toString();
    }

    @Test
    public void aCategoryListsItsGoodsInTabsPerSubCategory() {
        // The tab strip is child 0 of the tabs view. Category 0 is expected to have three
        // sub-category tabs, and its first page is expected to list 12 goods.
        pickCategory(0);
        ViewGroup strip = (ViewGroup) ((ViewGroup) category.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("全部", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("根茎", ((TextView) strip.getChildAt(2)).getText().toString());
        assertEquals(12, Shop.categoryPage(category).getAdapter().getCount() - 1);

        // Clicking the third tab has to move the pager to page 2, which lists 6 of the 12 goods.
        strip.getChildAt(2).performClick();
        Shop.settle();
        assertEquals(2, ((ViewPager) category.getView().findViewById(R.id.pager)).getCurrentItem());
        ListView roots = Shop.categoryPage(category);
        assertEquals(6, roots.getAdapter().getCount() - 1);
        // sales down is the first order
        assertTrue(firstRow(roots), firstRow(roots).contains("土豆5kg/袋"));

        // getNextStartedActivity only reads the recorded intent. The details screen is not
        // launched, so the test checks the class and the id extra 104 carried for the clicked row.
        roots.performItemClick(roots.getAdapter().getView(1, null, roots), 1, 1);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(104, details.getIntExtra("id", 0));
    }

    @Test
    public void theFilterResortsByPrice() {
        // On category 3 the sort options are picked with getChildAt, so the option list must have
        // been laid out; settle runs first for that reason. Option 1 puts the 89.00 item first,
        // and option 0 puts the 32.00 item first.
        pickCategory(3);
        category.getView().findViewById(R.id.screen_info).performClick();
        Shop.settle();
        ListView orders = (ListView) category.getView().findViewById(R.id.lv_screen_type);
        orders.performItemClick(orders.getChildAt(1), 1, 1);
        Shop.settle();
        assertTrue(firstRow(Shop.categoryPage(category)).contains("￥89.00/桶"));
        category.getView().findViewById(R.id.screen_info).performClick();
        Shop.settle();
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Shop.settle();
        final ListView shown = Shop.categoryPage(category);
        assertTrue(firstRow(shown).contains("￥32.00/袋"));

        // A pull to refresh keeps the order picked.
        ViewPager pager = (ViewPager) category.getView().findViewById(R.id.pager);
        // Keeps the adapter from before the refresh. The wait below can then detect, by reference,
        // that the refresh installed a new one.
        final Object before = shown.getAdapter();
        ((SuperAwesomeCardFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).onRefresh();
        // Polls until the list's adapter is a different object. Only then is the kept order
        // checked.
        Shop.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getAdapter() != before;
            }
        });
        assertTrue(firstRow(shown).contains("￥32.00/袋"));
        // With a plain {0} placeholder, MessageFormat groups 1234 as 1,234. This asserts that the
        // first argument reaches SecondId ungrouped and is followed by another parameter.
        assertTrue(java.text.MessageFormat.format(URLManager.URL_GET_SINGLE_TYPE_FOOD_DETAILS(), 1234, 3).contains("SecondId=1234&"));
    }

    @Test
    public void quantitiesGoIntoTheCartWithinZeroTo99() {
        pickCategory(1);
        ListView list = Shop.categoryPage(category);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.counter_down).performClick();
        assertEquals("0", ((TextView) row.findViewById(R.id.counter_number)).getText().toString());
        row.findViewById(R.id.counter_up).performClick();
        row.findViewById(R.id.counter_up).performClick();
        TextView cartCount = (TextView) home.findViewById(R.id.cart_count);
        assertEquals("2", cartCount.getText().toString());

        // Clicking the number opens a picker, which Shop.pickNumber answers. The app total of 99
        // shows that the picked value replaced the earlier 2 rather than adding to it.
        row.findViewById(R.id.counter_number).performClick();
        Shop.pickNumber(99);
        row.findViewById(R.id.counter_up).performClick();
        assertEquals("99", ((TextView) row.findViewById(R.id.counter_number)).getText().toString());
        assertEquals(99, app.getTotalGoodsInCart());

        row.findViewById(R.id.counter_number).performClick();
        Shop.pickNumber(3);
        assertEquals("3", cartCount.getText().toString());
        // The cart tab is expected to start CartActivity from the home screen.
        home.findViewById(R.id.tab_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailsScreenShowsTheItemAndChangesItsQuantity() {
        pickCategory(3);
        ListView list = Shop.categoryPage(category);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        FoodDetailsActivity details = Shop.next(home, FoodDetailsActivity.class);
        List<String> texts = Shop.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("东北大米") && texts.contains("五常") && texts.contains("黑龙江五常")
                && texts.contains("￥55.00/袋") && texts.contains("10kg/袋") && texts.contains("粮油"));
        // Two ups then one down: the floating badge shows 2 after the ups, and the application
        // total ends at 1.
        details.findViewById(R.id.counter_up).performClick();
        details.findViewById(R.id.counter_up).performClick();
        assertEquals("2", ((TextView) details.findViewById(R.id.float_cart_count)).getText().toString());
        details.findViewById(R.id.counter_down).performClick();
        assertEquals(1, app.getTotalGoodsInCart());
        details.findViewById(R.id.float_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailsScreenFetchesAnItemItIsNotHandedAndAnswersItsList() {
        // The intent carries only id 303 and fromPage 1, so the screen must load the item itself.
        // The wait ends once the name view has text.
        Intent intent = new Intent(home, FoodDetailsActivity.class).putExtra("id", 303).putExtra("fromPage", 1);
        final FoodDetailsActivity details = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        Shop.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.tv_food_name)).getText().length() > 0;
            }
        });
        assertEquals("基围虾", ((TextView) details.findViewById(R.id.tv_food_name)).getText().toString());
        // One up click is expected to set result code 2 and to append the item, as the last entry,
        // to the application's foodTypeDetailsBeans.
        details.findViewById(R.id.counter_up).performClick();
        assertEquals(2, shadowOf(details).getResultCode());
        FoodTypeDetailsBean inCart = app.foodTypeDetailsBeans.get(app.foodTypeDetailsBeans.size() - 1);
        assertEquals(303, inCart.id);
    }

    /**
     * Opens details from a home view, then taps its type label to reach the goods list. It returns
     * once that list's adapter has at least one row and the looper has settled.
     */
    private FoodTypeDetailsActivity listFromDetails(View item) {
        item.performClick();
        FoodDetailsActivity details = Shop.next(home, FoodDetailsActivity.class);
        details.findViewById(R.id.tv_type).performClick();
        final FoodTypeDetailsActivity list = Shop.next(details, FoodTypeDetailsActivity.class);
        Shop.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.lv_type_details)).getAdapter().getCount() > 0;
            }
        });
        Shop.settle();
        return list;
    }

    @Test
    public void theGoodsListOpensInCategoryModeWithItsTabsAndInRecommendMode() {
        // Rebuilds home for this test. The banners and the home goods list below are read from
        // this instance.
        home = Shop.home();
        ViewPager banners = (ViewPager) home.findViewById(R.id.myvp);
        // The banner's details lead to a list in category mode: a RadioGroup with three tabs, 6
        // goods under the first, and 3 once the third tab is checked.
        FoodTypeDetailsActivity category = listFromDetails(banners.findViewById(R.id.image));
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) category.findViewById(R.id.radioGroup);
        assertEquals(3, tabs.getChildCount());
        assertEquals("食用油", ((TextView) tabs.getChildAt(2)).getText().toString());
        ListView list = (ListView) category.findViewById(R.id.lv_type_details);
        assertEquals(6, list.getAdapter().getCount());
        ((android.widget.RadioButton) tabs.getChildAt(2)).setChecked(true);
        Shop.settle();
        assertEquals(3, list.getAdapter().getCount());
        // Adding one unit from the filtered list must make the list screen's floating cart badge
        // visible.
        list.getAdapter().getView(0, null, list).findViewById(R.id.counter_up).performClick();
        assertEquals(View.VISIBLE, category.findViewById(R.id.float_cart_count).getVisibility());

        ListView goods = (ListView) home.findViewById(R.id.xlistview);
        // Row 2 of the home list holds a pair of goods. item1 is the first of them, and its
        // details open the list in recommend mode with 45 goods.
        View pair = goods.getAdapter().getView(2, null, goods);
        FoodTypeDetailsActivity recommended = listFromDetails(pair.findViewById(R.id.item1));
        assertEquals("店内推荐", ((TextView) recommended.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals(45, ((ListView) recommended.findViewById(R.id.lv_type_details)).getAdapter().getCount());

        // A classify list holding only one entry, with no sub-classifies, is still expected to
        // list the 3 goods of classify 7.
        FoodClassifyBean dried = new FoodClassifyBean();
        dried.id = 7;
        dried.name = "干货";
        java.util.ArrayList<FoodClassifyBean> noSubClassifies = new java.util.ArrayList<>();
        noSubClassifies.add(dried);
        FoodTypeDetailsActivity whole = Robolectric.buildActivity(FoodTypeDetailsActivity.class, new Intent()
                .putExtra("foodClassifyBeans", noSubClassifies).putExtra("classifyId", 7).putExtra("classifyName", "干货")).setup().get();
        Shop.settle();
        assertEquals(3, ((ListView) whole.findViewById(R.id.lv_type_details)).getAdapter().getCount());
    }
}
