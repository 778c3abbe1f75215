/*
 * Exercises the home screen: the banners, the category grid and the first page of goods, paging
 * through the list footer, and search from the home bar with its history. Each test builds its own
 * home through Shop.home. The search helper types a keyword, fires the keyboard's search action,
 * and returns the results screen only after the request dialog flag has cleared. Search history is
 * read back from the user_info preferences through Utils.getSearchRecord.
 */
package com.android.foodmaterial;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.FoodTypeDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.fragment.CategoryFragment;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsBannersCategoriesAndTheFirstPageOfGoods() {
        // Expects 3 banner pages with 3 indicator views, 6 categories, and 10 rows on the first
        // page of goods.
        HomeActivity home = Shop.home();
        ViewPager banners = (ViewPager) home.findViewById(R.id.myvp);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.vb)).getChildCount());
        assertEquals(6, ((GridView) home.findViewById(R.id.gv_food_type)).getAdapter().getCount());
        assertEquals(10, Shop.items((ListView) home.findViewById(R.id.xlistview)));

        // findViewById on the pager returns the first image in its hierarchy, so this clicks the
        // first banner, which opens details for id 401.
        banners.findViewById(R.id.image).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(401, details.getIntExtra("id", 0));

        GridView categories = (GridView) home.findViewById(R.id.gv_food_type);
        // Grid position 1 is expected to open the category fragment with classifyId 2 in its
        // arguments.
        View first = categories.getAdapter().getView(1, null, categories);
        categories.performItemClick(first, 1, 1);
        Shop.settle();
        CategoryFragment category = (CategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertEquals(2, category.getArguments().getInt("classifyId"));
    }

    @Test
    public void pullingUpLoadsPagesUntilPagerTotal() {
        HomeActivity home = Shop.home();
        final XListView list = (XListView) home.findViewById(R.id.xlistview);
        // Row counts expected after each pull. With two goods per row they agree with pages of 20
        // goods: 10, then 20, then ceil(45 / 2) = 23 rows.
        int[] rows = {20, 23};
        for (final int expected : rows) {
            // The adapter is a HeaderViewListAdapter whose count includes the footer, so the last
            // position is the footer. Clicking it asks for the next page.
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
            adapter.getView(adapter.getCount() - 1, null, list).performClick();
            Shop.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Shop.items(list) == expected;
                }
            });
        }
        // 45 goods in pages of 20: the third page was the last, so the footer is gone.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(View.GONE, adapter.getView(adapter.getCount() - 1, null, list).getVisibility());
    }

    /**
     * Opens the search bar, sets the keyword, and fires IME_ACTION_SEARCH as the keyboard would.
     * The wait uses the request dialog flag, so results are read only after the request has
     * finished.
     */
    private FoodTypeDetailsActivity search(HomeActivity home, String keyword) {
        home.findViewById(R.id.btn_search).performClick();
        EditText edit = (EditText) home.findViewById(R.id.search_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final FoodTypeDetailsActivity results = Shop.next(home, FoodTypeDetailsActivity.class);
        Shop.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !com.android.foodmaterial.net.OpenAPIJsonObjectRequest.isShowDialog();
            }
        });
        Shop.settle();
        return results;
    }

    @Test
    public void aSearchListsTheMatchingGoodsAndResortsThem() {
        HomeActivity home = Shop.home();
        // The keyword 米 is expected to match 3 goods, with the no-result view kept gone.
        FoodTypeDetailsActivity results = search(home, "米");
        ListView list = (ListView) results.findViewById(R.id.lv_type_details);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, results.findViewById(R.id.ll_search_content_no).getVisibility());

        results.findViewById(R.id.screen_button).performClick();
        Shop.settle();
        ListView orders = (ListView) results.findViewById(R.id.lv_screen_type);
        // Sort option 1 puts the 72.00 item first and option 0 the 32.00 item. These checks use
        // List.contains, so each price must be an exact text of the row.
        orders.performItemClick(orders.getChildAt(1), 1, 1);
        Shop.settle();
        assertTrue(Shop.texts(list.getAdapter().getView(0, null, list)).contains("￥72.00/袋"));
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Shop.settle();
        assertTrue(Shop.texts(list.getAdapter().getView(0, null, list)).contains("￥32.00/袋"));
    }

    @Test
    public void aSearchForAWordInNoGoodsShowsTheNoResultView() {
        // A keyword matching nothing leaves the adapter empty and shows the no-result view.
        FoodTypeDetailsActivity results = search(Shop.home(), "榴莲");
        assertEquals(0, ((ListView) results.findViewById(R.id.lv_type_details)).getAdapter().getCount());
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_search_content_no).getVisibility());
    }

    @Test
    public void theHistoryKeepsKeywordsSearchesAgainAndClears() {
        HomeActivity home = Shop.home();
        search(home, "鸡");
        home.findViewById(R.id.btn_search).performClick();
        EditText edit = (EditText) home.findViewById(R.id.search_edit);
        // Whitespace-only input counts as empty. The toast appears, no activity starts, and the
        // record still holds only the earlier keyword as JSON array text.
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("[\"鸡\"]", Utils.getSearchRecord(home.getSharedPreferences("user_info", 0)));

        home.findViewById(R.id.btn_search).performClick();
        ListView history = (ListView) home.findViewById(R.id.search_history);
        assertEquals(1, history.getAdapter().getCount());
        // Tapping the one history entry starts a search carrying that keyword as its extra.
        // Clearing then stores an empty JSON array.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("鸡", shadowOf(home).getNextStartedActivity().getStringExtra("keyword"));

        home.findViewById(R.id.btn_search).performClick();
        home.findViewById(R.id.btn_clear_record).performClick();
        assertEquals("[]", Utils.getSearchRecord(home.getSharedPreferences("user_info", 0)));
    }
}
