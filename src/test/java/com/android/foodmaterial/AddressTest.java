/*
 * Robolectric tests of the address list and the add and edit form, run against the stub server
 * with a user created in setUp. The list is built with fromPage 0 after app.myAddressBeans is
 * loaded from the server. Each check compares that in-memory list, the ListView, and a fresh
 * GetAddress reply. A form's result is passed back to the list with receiveResult, since
 * Robolectric does not route it between separately built activities.
 */
package com.android.foodmaterial;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.foodmaterial.activity.AddAddressActivity;
import com.android.foodmaterial.activity.MyAddressActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.MyAddressBean;
import com.android.foodmaterial.dataresolve.MyAddressResolve;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.picker.WheelView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private MyApplication app;
    private MyAddressActivity list;

    @Before
    public void setUp() {
        Shop.start();
        Shop.user(true, 0);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // As the order confirmation loads them before it opens the list.
        app.myAddressBeans = MyAddressResolve.getMyAddressData(Shop.get("User/GetAddress?UserToken=" + token()));
        // fromPage 0 is the value the order confirmation sends when it opens this list, as
        // CartTest checks.
        list = Robolectric.buildActivity(MyAddressActivity.class, new Intent().putExtra("fromPage", 0)).setup().get();
    }

    private String token() {
        return Utils.getUserToken(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0));
    }

    /**
     * A fresh server read, independent of what the app holds in memory.
     */
    private JSONArray serverAddresses() throws Exception {
        return Shop.get("User/GetAddress?UserToken=" + token()).getJSONArray("Result");
    }

    private ListView rows() {
        return (ListView) list.findViewById(R.id.lv_address);
    }

    private AddAddressActivity form(Intent open) {
        return Robolectric.buildActivity(AddAddressActivity.class, open).setup().get();
    }

    /**
     * Saving must finish the form. Its result code and intent then go to the list, and the tests
     * read the updated app.myAddressBeans afterwards.
     */
    private void save(AddAddressActivity form, Intent open) {
        form.findViewById(R.id.btn_add).performClick();
        Shop.settle();
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private AddAddressActivity addForm(Intent[] open) {
        list.findViewById(R.id.btn_add_address).performClick();
        // The add button's intent is kept in open[0] so save can hand the result back against it.
        open[0] = shadowOf(list).getNextStartedActivity();
        AddAddressActivity form = form(open[0]);
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13600000000");
        form.findViewById(R.id.rl_area).performClick();
        // Turning the province wheel to index 1 makes the dialog reset the city and county wheels
        // to their first items. The address asserted later begins with that province, city and
        // county.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.province_wheel)).setCurrentItem(1);
        picker.findViewById(R.id.btn_citypick_sure).performClick();
        ((EditText) form.findViewById(R.id.et_address)).setText("漕溪路2号");
        return form;
    }

    @Test
    public void aNewDefaultAddressIsAddedAndClearsTheOtherMark() throws Exception {
        Intent[] open = new Intent[1];
        AddAddressActivity form = addForm(open);
        form.findViewById(R.id.rl_set_default).performClick();
        save(form, open[0]);
        List<MyAddressBean> shown = app.myAddressBeans;
        // The adapter has one row beyond the addresses, hence the minus one: two addresses after
        // the add.
        assertEquals(2, rows().getAdapter().getCount() - 1);
        // The local list puts the new address after the existing one and holds province, city,
        // county and detail as one string.
        assertEquals("上海市上海市黄浦区漕溪路2号", shown.get(1).customerAddress);
        assertTrue(shown.get(1).isDefault);
        assertFalse(shown.get(0).isDefault);
        JSONArray server = serverAddresses();
        // The server reply lists the new address first, the reverse of the local order, and only
        // that address keeps the default mark.
        assertEquals("王五", server.getJSONObject(0).getString("Name"));
        assertTrue(server.getJSONObject(0).getBoolean("IsDefault"));
        assertFalse(server.getJSONObject(1).getBoolean("IsDefault"));
    }

    @Test
    public void theFormRefusesMissingOrWrongFields() {
        Intent[] open = new Intent[1];
        AddAddressActivity form = addForm(open);
        ((EditText) form.findViewById(R.id.et_name)).setText("");
        // Each missing or wrong field gives its own toast. The fields are checked one at a time by
        // fixing the previous one before breaking the next.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1360000000");
        // Ten digits is refused; the phone must have eleven.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13600000000");
        ((EditText) form.findViewById(R.id.et_address)).setText("");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // None of the refused taps finished the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void inEditModeATapEditsTheAddress() throws Exception {
        // A list opened with fromPage 1 also opens the form when a row is tapped in edit mode.
        MyAddressActivity centre = Robolectric.buildActivity(MyAddressActivity.class, new Intent().putExtra("fromPage", 1)).setup().get();
        // btn_right switches the list into edit mode, where a row tap opens the form for that
        // address.
        centre.findViewById(R.id.btn_right).performClick();
        Shop.settle();
        ListView centreRows = (ListView) centre.findViewById(R.id.lv_address);
        centreRows.performItemClick(centreRows.getAdapter().getView(0, null, centreRows), 0, 0);
        assertEquals(AddAddressActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.btn_right).performClick();
        rows().performItemClick(rows().getAdapter().getView(0, null, rows()), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        AddAddressActivity form = form(open);
        // The form opens filled with the stored detail of the first address.
        assertEquals("建国路1号", ((EditText) form.findViewById(R.id.et_address)).getText().toString());
        ((EditText) form.findViewById(R.id.et_address)).setText("建国路99号");
        save(form, open);
        // The edit replaces the first address in place, and the server holds only the detail part
        // in AddressDetail.
        assertEquals("北京市北京市朝阳区建国路99号", app.myAddressBeans.get(0).customerAddress);
        assertEquals("建国路99号", serverAddresses().getJSONObject(0).getString("AddressDetail"));
    }

    @Test
    public void aLongPressDeletesTheAddressOnceConfirmed() throws Exception {
        // The long-click listener is called directly with the first row's view, and llSure in the
        // dialog it shows confirms the delete.
        rows().getOnItemLongClickListener().onItemLongClick(rows(), rows().getAdapter().getView(0, null, rows()), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.llSure).performClick();
        Shop.settle();
        assertEquals(0, app.myAddressBeans.size());
        assertEquals(0, serverAddresses().length());
        // With no address left, the list shows its empty-state view.
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.sv_address_no).getVisibility());
    }
}
