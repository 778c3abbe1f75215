/*
 * Robolectric tests of the profile side of the app, run against the stub server: the profile tab
 * logged out and logged in, the profile form's checks and saves, the face picture upload, and the
 * start-up prompt for an incomplete profile. Each test creates its user with Shop.user, which logs
 * it in by writing the same "user_info" preferences that sp reads. Screens are driven by clicks.
 * Shop.settle or Shop.waitFor runs the main looper until the network answers are handled, and only
 * then do the assertions run. Started activities are checked through the shadow's queue of started
 * intents, or built and shown with Shop.next.
 */
package com.android.foodmaterial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.foodmaterial.activity.FoodsEveryDay;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.InfoPerfectActivity;
import com.android.foodmaterial.activity.LoginActivity;
import com.android.foodmaterial.activity.MyCompileInfoActivity;
import com.android.foodmaterial.activity.MyOrderActivity;
import com.android.foodmaterial.activity.RegisterActivity;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.WheelView;

import org.json.JSONObject;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The app's "user_info" preferences, where Shop.user stores the login token and profile flag
     * that the assertions read back through Utils.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Clears any loading dialog and goods order left by an earlier test and makes sure the
        // shared stub server is running.
        Shop.start();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
    }

    /**
     * Shop.home already waits for the home list and every pending request; the second settle waits
     * for the requests that opening the profile tab sends.
     */
    private HomeActivity profileTab() {
        HomeActivity home = Shop.home();
        home.findViewById(R.id.tab_profile).performClick();
        Shop.settle();
        return home;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheTabOffersLogInAndRegister() {
        // No user is logged in here, so the tab shows its logged-out panel.
        HomeActivity home = profileTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.info_no_login).getVisibility());
        home.findViewById(R.id.btn_soon_login).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent started by the register button.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInTheTabShowsTheProfileAndItsCountersOpenTheirOrders() {
        // Registers a user whose profile is completed and approved (review 0), then places one
        // order for it at the server.
        Shop.user(true, 0);
        Shop.order("[{\"Id\":401,\"Number\":1}]");
        HomeActivity home = profileTab();
        assertEquals("好味餐厅", text(home, R.id.info_name));
        assertEquals("采购专员：张三", text(home, R.id.info_buyer));
        assertEquals("审核通过", text(home, R.id.info_review));
        // The approved state is drawn in opaque green, given as ARGB.
        assertEquals(0xff00ff00, ((TextView) home.findViewById(R.id.info_review)).getCurrentTextColor());
        // The generated counter reflects the single order placed above.
        assertEquals("1", text(home, R.id.generated));

        home.findViewById(R.id.rl_every_info).performClick();
        FoodsEveryDay daily = Shop.next(home, FoodsEveryDay.class);
        assertEquals("每日必备食材", text(daily, R.id.tv_title));

        // counters and states are parallel arrays: the button at index i must open the order list
        // with the state at the same index.
        int[] counters = {R.id.btn_generated, R.id.btn_passed, R.id.btn_completed, R.id.btn_failed};
        String[] states = {"GENERATE", "RECEIVE", "SUCCESS", "FAIL"};
        for (int i = 0; i < counters.length; i++) {
            home.findViewById(counters[i]).performClick();
            Intent orders = shadowOf(home).getNextStartedActivity();
            assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals(states[i], orders.getStringExtra("order_type"));
        }
    }

    /**
     * Registers and logs in a user without a profile, so the review argument has no effect, and
     * opens the form with flag 0.
     */
    private MyCompileInfoActivity form() {
        Shop.user(false, 2);
        return Robolectric.buildActivity(MyCompileInfoActivity.class, new Intent().putExtra("flag", 0)).setup().get();
    }

    /**
     * Clicks save, waits until every request is answered, then checks the latest toast, which is
     * how the form reports both refusals and success.
     */
    private void save(MyCompileInfoActivity form, String expectedToast) {
        form.findViewById(R.id.btn_right).performClick();
        Shop.settle();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The form names one missing field per save. Each step fills that field, and the next save
     * then names the following one. A phone number of 7 digits is refused and one of 11 is
     * accepted. The delivery time is never picked, so the form stays open.
     */
    @Test
    public void theProfileFormRefusesEachMissingField() {
        MyCompileInfoActivity form = form();
        save(form, "请填写餐厅名称");
        ((EditText) form.findViewById(R.id.info_name)).setText("好味餐厅");
        save(form, "请填写收货地址");
        ((TextView) form.findViewById(R.id.info_address)).setText("北京市北京市朝阳区");
        save(form, "请填写详细地址");
        ((EditText) form.findViewById(R.id.info_address_detail)).setText("建国路1号");
        save(form, "请填写联系人");
        ((EditText) form.findViewById(R.id.info_buyer)).setText("李四");
        ((EditText) form.findViewById(R.id.info_phone)).setText("1380000");
        save(form, "请输入11位手机号");
        ((EditText) form.findViewById(R.id.info_phone)).setText("13800000000");
        save(form, "请选择送货时间");
        assertTrue(!form.isFinishing());
    }

    @Test
    public void completingTheProfileSavesItWithThePickedAreaAndTime() throws Exception {
        MyCompileInfoActivity form = form();
        ((EditText) form.findViewById(R.id.info_name)).setText("川味小馆");
        form.findViewById(R.id.info_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.province_wheel)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.city_wheel)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.area_wheel)).setCurrentItem(2);
        picker.findViewById(R.id.btn_citypick_sure).performClick();
        // Wheel positions 2, 1 and 2 give this province, city and district, and county id 440305
        // at the server.
        assertEquals("广东省深圳市南山区", text(form, R.id.info_address));
        ((EditText) form.findViewById(R.id.info_address_detail)).setText("科技园8号");
        form.findViewById(R.id.info_time_am).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ((WheelView) times.findViewById(R.id.city_wheel)).setCurrentItem(4);
        times.findViewById(R.id.btn_citypick_sure).performClick();
        ((EditText) form.findViewById(R.id.info_buyer)).setText("李四");
        ((EditText) form.findViewById(R.id.info_phone)).setText("13800000000");
        // Toggles the gender that the server later returns as "1".
        form.findViewById(R.id.info_buyer_sex).performClick();
        save(form, "资料已提交");

        // A successful save sets result code 5 and marks the stored profile as complete.
        assertEquals(5, shadowOf(form).getResultCode());
        assertTrue(Utils.getUserInfo(sp).isPerfect);
        assertEquals("14:00 - 14:30", new DBManager(form).queryUser(Utils.getUserToken(sp)).gaveTimeAm);
        JSONObject info = Shop.get("User/Info?echostr=1&userToken=" + Utils.getUserToken(sp)).getJSONObject("Result");
        assertEquals("广东省深圳市南山区科技园8号", info.getString("CustomerAddress"));
        assertEquals(440305, info.getInt("CountyId"));
        assertEquals("1", info.getString("Gender"));

        // Shop.home builds a fresh HomeActivity. A profile that has just been completed has not
        // been reviewed yet, so the tab shows it as under review.
        HomeActivity home = profileTab();
        assertEquals("川味小馆", text(home, R.id.info_name));
        assertEquals("审核中...", text(home, R.id.info_review));

        home.findViewById(R.id.info_information).performClick();
        MyCompileInfoActivity edit = Shop.next(home, MyCompileInfoActivity.class);
        ((EditText) edit.findViewById(R.id.info_phone)).setText("13900000000");
        save(edit, "资料已提交");
        info = Shop.get("User/Info?echostr=1&userToken=" + Utils.getUserToken(sp)).getJSONObject("Result");
        assertEquals("13900000000", info.getString("CustomerPhone"));
        assertEquals(440305, info.getInt("CountyId"));
    }

    @Test
    public void theFacePictureIsCroppedAndUploaded() throws Exception {
        final MyCompileInfoActivity form = form();
        form.findViewById(R.id.info_face).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(form).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload answer arrives asynchronously, so the test polls for the success toast for up
        // to ten seconds before asking the server for the icon.
        Shop.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "头像上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject info = Shop.get("User/Info?echostr=1&userToken=" + Utils.getUserToken(sp)).getJSONObject("Result");
        assertTrue(info.getString("Icon").endsWith(".png"));
    }

    @Test
    public void atStartAnIncompleteProfileIsPromptedAndItsButtonOpensTheForm() {
        Shop.user(false, 2);
        HomeActivity home = Shop.home();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.info_perfect_noti),
                ((TextView) prompt.findViewById(R.id.tv_noti_none)).getText().toString());
        prompt.findViewById(R.id.btn_see).performClick();
        InfoPerfectActivity forward = Shop.next(home, InfoPerfectActivity.class);
        // InfoPerfectActivity only forwards: it starts the form and finishes itself.
        assertTrue(forward.isFinishing());
        assertEquals(MyCompileInfoActivity.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());
    }
}
