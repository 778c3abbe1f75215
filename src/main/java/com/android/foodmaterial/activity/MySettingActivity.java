/*
 * Settings screen that opens help and information screens, checks for a newer app build and logs
 * the user out. The launching intent's isLogin extra decides whether the logout button is visible.
 * A version check fetches the latest release for this device; when its versionCode is higher than
 * the installed one, it fills versionBean and shows a custom dialog whose two buttons route back
 * to this activity's onClick. That handler dismisses mDialog and, on confirm, hands
 * versionBean.url to an ACTION_VIEW intent. Confirming logout clears the login flag, the cart
 * collections and two database tables, then finishes with result 5.
 */
package com.android.foodmaterial.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.bean.VersionBean;
import com.android.foodmaterial.db.DBManager;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.net.URLManager;
import com.android.foodmaterial.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;

import java.text.MessageFormat;

import org.json.JSONObject;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private Button bTitle;
    private Button exitButton;
    private RelativeLayout rlSafeVersion;
    private RelativeLayout rlCheckVersion;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlQuestion;
    private RelativeLayout rlBuyProcess;
    private ImageButton btnBack;
    /**
     * Filled only by a successful version response; the llSure case reads its url.
     */
    private VersionBean versionBean;
    /**
     * Created and shown only when a newer version is found; the llCancel and llSure cases dismiss
     * it, and those two views exist only inside it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        bTitle = (Button) findViewById(R.id.btn_right);
        rlSafeVersion = (RelativeLayout) findViewById(R.id.rl_safe_version);
        // The account-and-safety row is hidden on every launch, and nothing in this class shows it
        // again, although its click case remains.
        rlSafeVersion.setVisibility(View.GONE);
        rlCheckVersion = (RelativeLayout) findViewById(R.id.rl_check_version);
        rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        rlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
        rlBuyProcess = (RelativeLayout) findViewById(R.id.rl_buy_process);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        exitButton = (Button) findViewById(R.id.btn_exit_login);
    }

    private void initData() {
        tvTitle.setText("设置");

        // A missing extra defaults to 0, so the logout button stays hidden unless the caller
        // passes a nonzero value.
        int isLogin = this.getIntent().getIntExtra("isLogin", 0);

        if (isLogin == 0) {// 0:未登录，1：登录
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        rlSafeVersion.setOnClickListener(this);
        rlCheckVersion.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);
        rlBuyProcess.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The dialog buttons are not wired here; getVersion attaches this listener to them when it
        // builds the dialog.
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_check_version:// 检测版本
                getVersion();
                break;
            case R.id.rl_about_us:// 关于我们
                Intent intentAbout = new Intent(MySettingActivity.this, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.rl_question://常见问题
                Intent intentQuestion = new Intent(MySettingActivity.this, QuestionActivity.class);
                startActivity(intentQuestion);
                break;
            case R.id.rl_buy_process://购买流程
                Intent intentProcess = new Intent(MySettingActivity.this, OrderProcessActivity.class);
                startActivity(intentProcess);
                break;
            case R.id.rl_safe_version://账户与安全
                Intent intentSafe = new Intent(MySettingActivity.this, MyAccountAndSafety.class);
                startActivity(intentSafe);
                break;
            case R.id.btn_exit_login: // 退出账号
                showDialog();
                break;
            // The llCancel and llSure ids belong to the update dialog's layout, not to this
            // screen's layout.
            case R.id.llCancel:
                mDialog.dismiss();
                break;
            case R.id.llSure:// 跳转浏览器
                mDialog.dismiss();
                // versionBean is filled before the dialog is shown, so its url is set whenever
                // this button can be tapped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionBean.url)));
                break;

            default:
                break;
        }
    }

    // Android检查版本更新
    private void getVersion() {
        // Formats the version URL template with the device IMEI; the check runs again each time
        // the row is tapped.
        OpenAPIJsonObjectRequest versionRequest = new OpenAPIJsonObjectRequest(
                Request.Method.GET, MessageFormat.format(URLManager.URL_GET_VERSION(),
                        Utils.getDeviceIMEI(this)), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // A non-200 status does nothing: no dialog and no toast.
                            if (result.getInt("StatusCode") == 200) {
                                OpenAPIJsonObjectRequest.CancelDataLoading();
                                System.out.println("版本更新" + result);

                                JSONObject json = result.getJSONObject("Result");
                                versionBean = new VersionBean();
                                versionBean.version = json.getString("Version");
                                versionBean.versionCode = json.getInt("VersionCode");
                                versionBean.isMandatory = json.getBoolean("IsMandatory");
                                versionBean.url = json.getString("UrlAddress");
                                versionBean.desc = json.getString("SDesc");

                                // 实现版本更新
                                if (versionBean.versionCode > Utils.getLocalVersionCode(MySettingActivity.this)) {
                                    // Reached only when the server's versionCode is strictly
                                    // greater than the installed one: server 12 against local 11
                                    // shows this dialog, while 11 against 11 shows the
                                    // version_noti toast instead.
                                    View view = getLayoutInflater().inflate(
                                            R.layout.common_dialog_layout, null);
                                    TextView tvDiaContext = (TextView) view
                                            .findViewById(R.id.tv_dialog_context);
                                    tvDiaContext.setText(versionBean.desc);
                                    LinearLayout llCancel = (LinearLayout) view
                                            .findViewById(R.id.llCancel);
                                    LinearLayout llSure = (LinearLayout) view
                                            .findViewById(R.id.llSure);
                                    // Both dialog buttons route to this activity's onClick.
                                    llSure.setOnClickListener(MySettingActivity.this);
                                    llCancel.setOnClickListener(MySettingActivity.this);
                                    // The content view gets a fixed height of 450 pixels with
                                    // wrapping width, and the window itself is then set to wrap
                                    // its content.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 450);
                                    mDialog = new Dialog(MySettingActivity.this, R.style.Theme_Dialog);
                                    mDialog.setContentView(view, layoutParams);
                                    Window dialogWindow = mDialog.getWindow();
                                    dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    dialogWindow.setGravity(Gravity.CENTER);
                                    // Tapping outside the dialog dismisses it as well, the same as
                                    // the cancel button.
                                    mDialog.setCanceledOnTouchOutside(true);
                                    mDialog.show();
                                }else{
                                	ShowCenterToast(R.string.version_noti);
                                }
                            }
                        } catch (Exception e) {
                            // Any missing or mistyped JSON key lands here and is only printed, so
                            // no dialog appears.
                            System.out.println(e.getMessage());
                        }
                    }
                }, this, this, true);
        MyVolley.getmRequestQueue().add(versionRequest);
    }

    /**
     * 退出账号
     * */
    public void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("你确定要退出账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the login flag stored through sp.
                        Utils.setLogin(sp, 0);
                        myApplication.foodTypeDetailsBeans.clear();
                        myApplication.foodNumMap.clear();
                        // Both cart collections are emptied before saveCartItems is called, so
                        // that call sees an empty cart.
                        myApplication.saveCartItems();
                        Utils.setLogin(sp, 0);

						DBManager db = new DBManager(MySettingActivity.this);
						db.deleteOrderNo();
						db.deleteSystemNo();
                        
                        // Result code 5 tells whichever activity started this one for a result
                        // that the user logged out.
                        setResult(5);
                        finish();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the prompt and leaves every stored value untouched.
                        dialog.cancel();
                    }
                });
        alert.show();

    }

}
