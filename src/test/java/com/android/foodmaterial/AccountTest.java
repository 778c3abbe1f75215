/*
 * Robolectric tests of registration, login, password reset and logout, run against the ShopServer
 * that Shop.start returns in setUp. Each test builds the real activities, fills EditTexts and taps
 * views through the type and click helpers. It then checks toasts, the user_info preferences read
 * through Utils, and the intents the screens start. A screen opened by another is built with
 * Shop.next, and Shop.settle runs after each tap before the outcome is read.
 */
package com.android.foodmaterial;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.foodmaterial.activity.FindPasswordActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.activity.LoginActivity;
import com.android.foodmaterial.activity.MyCompileInfoActivity;
import com.android.foodmaterial.activity.MySettingActivity;
import com.android.foodmaterial.activity.RegisterActivity;
import com.android.foodmaterial.activity.RegisterAgreementActivity;
import com.android.foodmaterial.activity.ResetPasswordActivity;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ShopServer server;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        server = Shop.start();
        // Passed to the Utils getters and setters to read and reset the login state.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        Shop.settle();
    }

    /**
     * Fills phone and password and taps the get-code button. The field checks run on this tap, so
     * refusal toasts can be read right after this call.
     */
    private RegisterActivity register(String phone, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_pass, password);
        click(register, R.id.btn_again_get_captcha);
        return register;
    }

    @Test
    public void aNewUserRegistersWithTheTextedCode() {
        RegisterActivity register = register("13712345678", "secret1");
        Button again = (Button) register.findViewById(R.id.btn_again_get_captcha);
        // While the countdown runs, the get-code button is disabled and its label ends with the
        // countdown suffix.
        assertFalse(again.isEnabled());
        assertTrue(again.getText().toString().endsWith("秒后重新获取"));

        click(register, R.id.btn_see_agreement);
        RegisterAgreementActivity agreement = Shop.next(register, RegisterAgreementActivity.class);
        assertTrue(Shop.texts(agreement.getWindow().getDecorView()).contains(agreement.getString(R.string.agreement_content)));

        // The password changes after the code was sent. The final login with secret2 shows that
        // the value present at submit time is the one registered.
        type(register, R.id.et_pass, "secret2");
        type(register, R.id.et_captcha, server.lastCode("13712345678"));
        click(register, R.id.btn_submit_captcha);
        assertEquals(5, shadowOf(register).getResultCode());
        assertTrue(Utils.getLogin(sp) && Utils.getLogined(sp));
        assertEquals("13712345678", Utils.getLoginNum(sp));
        assertFalse(Utils.getUserToken(sp).isEmpty());
        Intent profile = shadowOf(register).getNextStartedActivity();
        assertEquals(MyCompileInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(5, shadowOf(login("13712345678", "secret2")).getResultCode());
    }

    @Test
    public void registerRefusesBadFieldsAWrongCodeAndNoAgreement() {
        register("", "secret1");
        assertEquals("手机号或密码不能为空！", ShadowToast.getTextOfLatestToast());
        // Five characters is refused; every accepted password in these tests has six or more.
        register("13712345679", "short");
        assertEquals("密码格式不正确！", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = register("13712345679", "secret1");
        // Picks a code that can never equal the real one: 000000, or 111111 when the real code is
        // 000000.
        type(register, R.id.et_captcha, "000000".equals(server.lastCode("13712345679")) ? "111111" : "000000");
        click(register, R.id.btn_submit_captcha);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Tapping the agreement mark unchecks it, so even the right code is then refused with the
        // agreement toast.
        click(register, R.id.iv_agreement_status);
        type(register, R.id.et_captcha, server.lastCode("13712345679"));
        click(register, R.id.btn_submit_captcha);
        assertEquals("请阅读并同意注册协议", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may leave a login behind.
        assertFalse(Utils.getLogin(sp));
    }

    /**
     * Fills both fields and taps btn_captcha, which submits the login, so refusal toasts can be
     * read right after.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_captcha);
        return login;
    }

    @Test
    public void logInRefusesBadFieldsThenLogsIn() {
        String phone = Shop.user(true, 0);
        // Resetting the login flag means the later getLogin check can pass only through the
        // successful login.
        Utils.setLogin(sp, 0);
        login(phone, "");
        assertEquals("账户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
        login(phone, "12345");
        assertEquals("密码格式不正确！", ShadowToast.getTextOfLatestToast());
        LoginActivity wrong = login(phone, "wrong12");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the screen open for another try.
        assertFalse(wrong.isFinishing());

        // The field must keep the number unchanged when a digit is appended, so its input is
        // capped at that number's length.
        type(wrong, R.id.et_phone, phone + "9");
        assertEquals(phone, ((EditText) wrong.findViewById(R.id.et_phone)).getText().toString());

        LoginActivity right = login(phone, "secret1");
        assertEquals(5, shadowOf(right).getResultCode());
        assertTrue(Utils.getLogin(sp));
        // Unlike registration, a plain login starts no further screen.
        assertNull(shadowOf(right).getNextStartedActivity());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen comes up with the last number that logged in already filled.
        assertEquals(phone, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void aForgottenPasswordIsResetWithATextedCode() {
        String phone = Shop.user(true, 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The code step on FindPasswordActivity must pass before ResetPasswordActivity opens.
        click(login, R.id.find_pass);
        FindPasswordActivity find = Shop.next(login, FindPasswordActivity.class);
        type(find, R.id.find_phone, phone);
        click(find, R.id.btn_find_get_captcha);
        type(find, R.id.find_captcha, server.lastCode(phone));
        click(find, R.id.btn_find_next);
        ResetPasswordActivity reset = Shop.next(find, ResetPasswordActivity.class);

        type(reset, R.id.reset_password, "newpass1");
        type(reset, R.id.reset_password_again, "newpass2");
        click(reset, R.id.btn_find_ok);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_password_again, "newpass1");
        click(reset, R.id.btn_find_ok);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // The old password is refused afterwards and the new one accepted, so the reset reached
        // the server.
        login(phone, "secret1");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(5, shadowOf(login(phone, "newpass1")).getResultCode());
    }

    @Test
    public void logOutClearsTheLoginAndTheCart() {
        Shop.user(true, 0);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // One cart item is added so the test can check that logout empties the cart.
        app.foodTypeDetailsBeans.add(new FoodTypeDetailsBean());
        HomeActivity home = Shop.home();
        home.findViewById(R.id.tab_profile).performClick();
        Shop.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.info_yes_login).getVisibility());
        home.findViewById(R.id.btn_right).performClick();
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity. It is
        // kept so the settings result can be handed back to home against it.
        Intent open = shadowOf(home).peekNextStartedActivity();
        MySettingActivity settings = Shop.next(home, MySettingActivity.class);
        click(settings, R.id.btn_exit_login);
        // Logout asks for confirmation first. Idling the main looper runs whatever the positive
        // click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(Utils.getLogin(sp));
        assertEquals(0, app.foodTypeDetailsBeans.size());
        // Robolectric does not deliver the settings result to home on its own, so it is passed
        // back by hand. The profile tab then switches to its logged-out view.
        shadowOf(home).receiveResult(open, shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.info_no_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.info_yes_login).getVisibility());
    }
}
