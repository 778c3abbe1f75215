/*
 * Runs the app's main screen, where a bottom bar of home, category, coupon and profile tabs swaps
 * fragments into one container and a cart tab opens CartActivity. onCreate binds the views, wires
 * the clicks and shows the home fragment. currentFrag records which fragment is shown and steers
 * both the category tab and back-key handling. At start the activity requests version info: a
 * newer versionCode opens an update dialog, and when there is no update, or the update is
 * declined, a logged-in user's status is fetched and may open a prompt to complete their profile.
 * Both dialogs share mDialog and send their button clicks to onClick.
 */
package com.android.foodmaterial.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.VersionBean;
import com.android.foodmaterial.fragment.BaseFragment;
import com.android.foodmaterial.fragment.CategoryFragment;
import com.android.foodmaterial.fragment.HomeFragment;
import com.android.foodmaterial.fragment.MoreFragment;
import com.android.foodmaterial.fragment.MyInfoFragment;
import com.android.foodmaterial.fragment.WebViewFragment;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Config;
import com.android.foodmaterial.utils.PixelTransform;
import com.android.foodmaterial.utils.Utils;
import com.android.foodmaterial.view.BadgeView;
import com.android.volley.Request;
import com.android.volley.Response;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, BaseFragment.CallBackParentMethod {

    /**
     * 首页
     */
    private LinearLayout ibHome;
    /**
     * 购物车
     */
    private TextView ibCar;
    /**
     * 我的
     */
    private LinearLayout ibMyInfo;
    /**
     * 优惠
     */
    private LinearLayout ibCoupon;
    /**
     * 分类
     */
    private LinearLayout ibCat;

    /**
     * Fragment
     */
    private HomeFragment homeFragment;
    private MoreFragment moreFragment;
    private MyInfoFragment myInfoFragment;
    private WebViewFragment couponFragment;
    private CategoryFragment categoryFragment;

    /**
     * Set on every tab switch; the category tab compares against it to skip re-showing itself, and
     * onKeyDown uses it to pick which fragment gets first chance at a key.
     */
    private Fragment currentFrag;

    public MyApplication myApplication;

    /**
     * The "user_info" preferences, read for the login flag and the user token; initData sets this
     * before getVersion, whose callback reads it.
     */
    private SharedPreferences sp;

    /**
     * Filled only when the version request succeeds; the llCancel and llSure branches of onClick
     * read it, and those buttons exist only in the dialog built after it is filled.
     */
    private VersionBean versionBean;
    /**
     * Holds either the update dialog or the profile-completion dialog, whichever was built last;
     * every dialog button in onClick checks it for null first.
     */
    private Dialog mDialog;

    /**
     * These fields stay null until ButterKnife.inject runs in onCreate, so nothing may touch them
     * before that call.
     */
    @InjectView(R.id.tab_home_icon)
    ImageView homeIcon;
    @InjectView(R.id.tab_cat_icon)
    ImageView catIcon;
    @InjectView(R.id.tab_coupon_icon)
    ImageView couponIcon;
    @InjectView(R.id.tab_profile_icon)
    ImageView profileIcon;
    @InjectView(R.id.cart_count)
    TextView cartCount;
    @InjectView(R.id.tab_home_text)
    TextView homeText;
    @InjectView(R.id.tab_cat_text)
    TextView catText;
    @InjectView(R.id.tab_coupon_text)
    TextView couponText;
    @InjectView(R.id.tab_profile_text)
    TextView profileText;
    /**
     * This is the same view that initView stores in ibCat; it is kept so
     * showCategoryFragmentWithArguments can pass a view with the tab_cat id to updateButtonIcon.
     */
    @InjectView(R.id.tab_cat)
    View tabCat;

    private BadgeView badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        myApplication = (MyApplication) getApplication();

        // The test-build notice cannot be cancelled, so only its button closes it; setup below
        // runs without waiting for it.
        if (myApplication.isTestVersion) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle("重要提示！")
                    .setMessage("您现在使用的是食材管家内部测试版，所有数据均为测试所用，不代表真实情况！")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setCancelable(false);
            alert.show();
        }

        // Order matters: inject must run after setContentView so the ids exist, initListener needs
        // the views from initView, and initData needs the injected homeText.
        myApplication.addAllActivity(this);
        ButterKnife.inject(this);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        ibHome = (LinearLayout) findViewById(R.id.tab_home);
        ibCar = (TextView) findViewById(R.id.tab_cart);
        ibMyInfo = (LinearLayout) findViewById(R.id.tab_profile);
        ibCoupon = (LinearLayout) findViewById(R.id.tab_coupon);
        // R.id.tab_cat is also bound to tabCat by injection; both fields point to one view.
        ibCat = (LinearLayout) findViewById(R.id.tab_cat);

        // 构造（小红点）
        badge = new BadgeView(this, ibCar);
    }


    private void initData() {
        // The preferences must be loaded before getVersion, because its response handler calls
        // Utils.getLogin(sp).
        sp = getSharedPreferences("user_info", MODE_PRIVATE);

        //获取版本信息
        getVersion();

        // 初始化fragment实例
        if (homeFragment != null && !homeFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().detach(homeFragment).remove(homeFragment).commit();
        }
        homeFragment = new HomeFragment();

        moreFragment = new MoreFragment();
        myInfoFragment = MyInfoFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("title", "每日惠");
        bundle.putString("url", Config.API_COUPON);
        // The coupon tab is a web page: the fragment receives a title and the Config.API_COUPON
        // url in its arguments.
        couponFragment = WebViewFragment.newInstance(bundle);
        categoryFragment = CategoryFragment.newInstance();
        currentFrag = homeFragment;
        addFragment(homeFragment);
        // Only the home label is coloured here; the icons keep whatever the layout sets until
        // updateButtonIcon first runs.
        homeText.setTextColor(Color.parseColor("#FC9F4C"));
    }

    /**
     * Shows the total item count on the cart badge, for example 3 gives "3" and makes it visible;
     * a total of 0 or below hides it with GONE, so it takes no space.
     */
    public void setCartCount() {
        int num = myApplication.getTotalGoodsInCart();
        if (num > 0) {
            cartCount.setText(num + "");
            cartCount.setVisibility(View.VISIBLE);
        } else {
            cartCount.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        ibHome.setOnClickListener(this);
        ibCar.setOnClickListener(this);
        ibMyInfo.setOnClickListener(this);
        ibCat.setOnClickListener(this);
        ibCoupon.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        // Refreshing on every resume updates the badge after the user returns from CartActivity or
        // any other screen that changed the cart.
        setCartCount();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Every tab switch goes through here and replaces the container's content, so at most one tab
     * fragment is shown at a time.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A CategoryFragment is never re-added. The old instance is removed, with any failure
        // ignored, and a new one takes over its arguments. categoryFragment is repointed to the
        // new instance, so onKeyDown reaches the fragment actually shown, even though the caller's
        // currentFrag still holds the old object; only its type is checked there.
        if (fragment instanceof CategoryFragment) {
            try {
                fragmentManager.beginTransaction().remove(fragment).commit();
            } catch (Exception e) {

            }
            Bundle bundle = fragment.getArguments();
            fragment = CategoryFragment.newInstance();
            categoryFragment = (CategoryFragment) fragment;
            if (bundle != null) {
                fragment.setArguments(bundle);
            }

        }
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, fragment).commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Update dialog, decline button: for a mandatory update every activity is finished,
            // which closes the app. Otherwise the dialog closes and a logged-in user's status is
            // checked, the same step getVersion takes when there is no update.
            case R.id.llCancel:
                if (mDialog != null) {
                    if (versionBean.isMandatory) {
                        myApplication.finishAllActivity();
                    } else {
                        mDialog.dismiss();
                        if (Utils.getLogin(sp)) {
                            getUserStatus();
                        }
                    }
                }
                break;
            // Update dialog, accept button: opens versionBean.url with ACTION_VIEW. A mandatory
            // update then also finishes every activity, so the app cannot be used without
            // updating.
            case R.id.llSure:
                if (mDialog != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(versionBean.url);
                    intent.setData(content_url);
                    startActivity(intent);
                    if (versionBean.isMandatory) {
                        myApplication.finishAllActivity();
                    } else {
                        mDialog.dismiss();
                    }
                }
                break;
            case R.id.tab_home:
                currentFrag = homeFragment;
                addFragment(homeFragment);
                updateButtonIcon(v);
                break;
            case R.id.tab_cat:
                // Re-tapping the category tab while it is shown does nothing, which keeps its
                // current state. Otherwise any arguments left by showCategoryFragmentWithArguments
                // are cleared, so a plain tab tap opens it without them.
                if (!(currentFrag instanceof CategoryFragment)) {
                    if (categoryFragment == null) {
                        categoryFragment = CategoryFragment.newInstance();
                    }
                    currentFrag = categoryFragment;
                    if (categoryFragment.getArguments() != null) {
                        categoryFragment.setArguments(null);
                    }
                    addFragment(categoryFragment);
                    updateButtonIcon(v);
                }
                break;
            case R.id.tab_coupon:
                currentFrag = couponFragment;
                addFragment(couponFragment);
                updateButtonIcon(v);
                break;

            case R.id.tab_profile:
                currentFrag = myInfoFragment;
                addFragment(myInfoFragment);
                updateButtonIcon(v);
                break;

            // The cart is a separate activity, so currentFrag and the tab highlight stay as they
            // were.
            case R.id.tab_cart:
                Intent i = new Intent(this, CartActivity.class);
                startActivity(i);
                this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            // The btn_know and btn_see buttons belong to the profile-completion dialog built in
            // getUserStatus.
            case R.id.btn_know:
                //知道了
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_see:
                //去完善
                if (mDialog != null) {
                    mDialog.dismiss();
                    Intent intent = new Intent(this, InfoPerfectActivity.class);
                    // fromPage 0 tells InfoPerfectActivity it was opened from this screen.
                    intent.putExtra("fromPage", 0);
                    startActivity(intent);
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This switches on resultCode, not requestCode, so any activity started from here that
        // finishes with result 1 brings the user back to the home tab.
        switch (resultCode) {
            case 1:
                replaceFragment(1);
                break;
        }
    }

    /**
     * 改变底部图标和文字颜色
     */
    private void updateButtonIcon(View view) {
        // 初始化图标和颜色
        homeIcon.setImageResource(R.drawable.ic_tabar_home);
        // All four tabs are first reset to grey #666666 and their inactive icons, then the one
        // matching the view's id is set to #FC9F4C. An id outside the four tabs, such as tab_cart,
        // leaves every tab inactive.
        homeText.setTextColor(Color.parseColor("#666666"));
        catIcon.setImageResource(R.drawable.ic_tabar_cat);
        catText.setTextColor(Color.parseColor("#666666"));
        couponIcon.setImageResource(R.drawable.ic_tabar_coupon);
        couponText.setTextColor(Color.parseColor("#666666"));
        profileIcon.setImageResource(R.drawable.ic_tabar_profile);
        profileText.setTextColor(Color.parseColor("#666666"));
        switch (view.getId()) {
            case R.id.tab_home:
                homeIcon.setImageResource(R.drawable.ic_tabar_home_active);
                homeText.setTextColor(Color.parseColor("#FC9F4C"));
                break;
            case R.id.tab_cat:
                catIcon.setImageResource(R.drawable.ic_tabar_cat_active);
                catText.setTextColor(Color.parseColor("#FC9F4C"));
                break;
            case R.id.tab_coupon:
                couponIcon.setImageResource(R.drawable.ic_tabar_coupon_active);
                couponText.setTextColor(Color.parseColor("#FC9F4C"));
                break;
            case R.id.tab_profile:
                profileIcon.setImageResource(R.drawable.ic_tabar_profile_active);
                profileText.setTextColor(Color.parseColor("#FC9F4C"));
                break;
        }
    }

    /**
     * Fragments call this through BaseFragment.CallBackParentMethod. Index 1 selects the home tab,
     * and findViewById(R.id.tab_home) supplies a view whose id matches the home case in
     * updateButtonIcon.
     */
    @Override
    public void replaceFragment(int index) {
        switch (index) {
            case 1:
                // Only index 1 is acted on; other values do nothing.
                currentFrag = homeFragment;
                addFragment(homeFragment);
                updateButtonIcon(findViewById(R.id.tab_home));
                break;
        }

    }

    @Override
    public void updateNum(int num) {

    }


    /**
     * 版本信息
     */
    private void getVersion() {
        // MessageFormat fills the URL_GET_VERSION template with the device IMEI. The request goes
        // into the shared Volley queue, so the answer arrives later in onResponse.
        OpenAPIJsonObjectRequest openAPIJsonObjectRequest = new OpenAPIJsonObjectRequest(Request.Method.GET, MessageFormat.format(URLManager.URL_GET_VERSION(), Utils.getDeviceIMEI(this)), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Non-200 replies are ignored, so no dialog opens and the user status is not
                    // checked.
                    if (response.getInt("StatusCode") == 200) {
                        OpenAPIJsonObjectRequest.CancelDataLoading();

                        System.out.println("版本更新" + response);

                        JSONObject jsonObject = response.getJSONObject("Result");
                        versionBean = new VersionBean();
                        versionBean.version = jsonObject.getString("Version");
                        versionBean.versionCode = jsonObject.getInt("VersionCode");
                        versionBean.isMandatory = jsonObject.getBoolean("IsMandatory");
                        versionBean.url = jsonObject.getString("UrlAddress");
                        versionBean.desc = jsonObject.getString("SDesc");

                        //提示更新
                        if (versionBean.versionCode > Utils.getLocalVersionCode(HomeActivity.this)) {
                            View layout = getLayoutInflater().inflate(R.layout.common_dialog_layout, null);

                            TextView dialogContext = (TextView) layout.findViewById(R.id.tv_dialog_context);
                            dialogContext.setText(versionBean.desc);
                            LinearLayout llCancel = (LinearLayout) layout.findViewById(R.id.llCancel);
                            LinearLayout llSure = (LinearLayout) layout.findViewById(R.id.llSure);
                            llSure.setOnClickListener(HomeActivity.this);
                            llCancel.setOnClickListener(HomeActivity.this);
                            // The dialog content is laid out at a fixed 200dp height converted to
                            // pixels, while the window itself wraps that content and is centred.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PixelTransform.dip2px(HomeActivity.this, 200));
                            mDialog = new Dialog(HomeActivity.this, R.style.Theme_Dialog);
                            mDialog.setContentView(layout, layoutParams);
                            mDialog.setCanceledOnTouchOutside(false);
                            // Neither back nor an outside touch closes this dialog, so llCancel
                            // and llSure in onClick are the only ways out, which lets a mandatory
                            // update be enforced.
                            mDialog.setCancelable(false);
                            Window dialogWindow = mDialog.getWindow();
                            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialogWindow.setGravity(Gravity.CENTER);

                            mDialog.show();
                        } else if (Utils.getLogin(sp)) {
                            getUserStatus();
                        }
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, this, this, false);
        MyVolley.getmRequestQueue().add(openAPIJsonObjectRequest);

    }

    /**
     * 获取状态信息
     */
    private void getUserStatus() {

        HashMap<String, String> params = new HashMap<>();
        // The token from preferences is the only body field, sent as JSON in a POST.
        params.put("UserToken", Utils.getUserToken(sp));

        OpenAPIJsonObjectRequest openAPIJsonObjectRequest = new OpenAPIJsonObjectRequest(Request.Method.POST, URLManager.URL_GET_USER_STATUS(), new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("StatusCode") == 200) {
                        OpenAPIJsonObjectRequest.CancelDataLoading();

                        System.out.println("状态信息" + response);

                        JSONObject jsonObject = response.getJSONObject("Result");
                        boolean isPerfect = jsonObject.getBoolean("IsPerfect");

                        // Only a false IsPerfect opens the prompt; a true value, a non-200 status
                        // or a JSONException leaves the screen as it is.
                        if (!isPerfect) {
                            //提示完善信息
                            View layout = getLayoutInflater().inflate(R.layout.info_dialog_layout, null);

                            TextView tvNoneNoti = (TextView) layout.findViewById(R.id.tv_noti_none);
                            tvNoneNoti.setText(R.string.info_perfect_noti);

                            Button btnKnow = (Button) layout.findViewById(R.id.btn_know);
                            Button btnSee = (Button) layout.findViewById(R.id.btn_see);
                            btnKnow.setOnClickListener(HomeActivity.this);
                            btnSee.setOnClickListener(HomeActivity.this);

                            // This dialog uses a fixed 320dp content height, taller than the
                            // update dialog, and like it can only be closed with its own buttons.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PixelTransform.dip2px(HomeActivity.this, 320));
                            // Assigning here replaces the mDialog reference; the update dialog has
                            // already been dismissed by the time this runs, because this request
                            // starts only after that dismissal or when no update dialog was shown.
                            mDialog = new Dialog(HomeActivity.this, R.style.Theme_Dialog);
                            mDialog.setContentView(layout, layoutParams);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setCancelable(false);
                            Window dialogWindow = mDialog.getWindow();
                            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialogWindow.setGravity(Gravity.CENTER);

                            mDialog.show();
                        }
                    }

                } catch (JSONException e) {

                }

            }
        }, this, this, false);
        MyVolley.getmRequestQueue().add(openAPIJsonObjectRequest);

    }


    /**
     * 显示分类页面
     */
    public void showCategoryFragmentWithArguments(Bundle bundle) {

        // Opens the category tab carrying the given bundle, and always builds a fresh instance,
        // even when category is already shown. addFragment then swaps in another new instance and
        // copies this bundle onto it, so the bundle ends up on the fragment that is displayed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (categoryFragment != null) {
            try {
                fragmentManager.beginTransaction().remove(categoryFragment).commit();
            } catch (Exception e) {
                //do nothing
            }
        }
        categoryFragment = CategoryFragment.newInstance();
        currentFrag = categoryFragment;
        categoryFragment.setArguments(bundle);
        addFragment(categoryFragment);
        // tabCat carries the tab_cat id, so updateButtonIcon highlights the category tab.
        updateButtonIcon(tabCat);
    }


    /**
     * 捕捉back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The shown home or category fragment gets the key first; other tabs never intercept keys.
        boolean isHandle = false;
        if (currentFrag instanceof CategoryFragment) {
            isHandle = categoryFragment.onKeyDown(keyCode, event);
        } else if (currentFrag instanceof HomeFragment) {
            isHandle = homeFragment.onKeyDown(keyCode, event);
        }

        // An unhandled back press is always consumed and asks for confirmation: "退出" finishes this
        // activity and "再逛逛" just closes the dialog.
        if (!isHandle && keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出么？").setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            }).setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
            return true;
        }


        // A back press the fragment handled returns true. Any other key goes to super, even when
        // the fragment reported it as handled.
        return (isHandle && keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
