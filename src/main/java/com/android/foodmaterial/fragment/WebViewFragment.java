/*
 * Shows one web page whose title and start URL come from the fragment arguments. The back button
 * is visible only while the WebView has history, and the right button reloads on click and toasts
 * the original URL on long click. Page scripts reach a bridge object named Android that opens the
 * food detail screen or adds an item to the cart kept on myApplication. Both bridge actions run on
 * the UI thread and go ahead only while the current URL shares scheme, host and port with the
 * start URL.
 */
package com.android.foodmaterial.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.foodmaterial.R;
import com.android.foodmaterial.activity.FoodDetailsActivity;
import com.android.foodmaterial.activity.HomeActivity;
import com.android.foodmaterial.bean.FoodTypeDetailsBean;
import com.android.foodmaterial.dataresolve.FoodTypeDetailsResolve;
import com.android.foodmaterial.dialog.LoadDataDialog;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;
import com.android.foodmaterial.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {

    @InjectView(R.id.tv_title)
    public TextView title;

    @InjectView(R.id.webview)
    public WebView webView;

    @InjectView(R.id.btn_back)
    View btnBack;

    @InjectView(R.id.btn_right)
    Button btnRight;

    /**
     * Argument keys read in onCreateView; the bundle passed to newInstance needs both.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    public String pageTitle;
    public String pageUrl;

    @OnLongClick(R.id.btn_right)
    boolean showUrl() {
        // getOriginalUrl gives the URL that started the current load, before any redirect.
        MyToast.show(getActivity(), webView.getOriginalUrl());
        return true;
    }

    @OnClick(R.id.btn_right)
    void refreshPage() {
        webView.reload();
    }

    @OnClick(R.id.btn_back)
    void webViewBack() {
        // Without history nothing happens; the client below hides the button whenever canGoBack
        // was false at the last page start or finish.
        if (webView.canGoBack())
            webView.goBack();
    }

    private boolean isFromPageOrigin() {
        // False before the views are bound or the arguments read, and while no page has loaded
        // yet.
        if (webView == null || pageUrl == null) {
            return false;
        }
        String currentUrl = webView.getUrl();
        if (currentUrl == null) {
            return false;
        }
        Uri current = Uri.parse(currentUrl);
        Uri start = Uri.parse(pageUrl);
        return current.getScheme() != null && current.getScheme().equalsIgnoreCase(start.getScheme())
                && current.getHost() != null && current.getHost().equalsIgnoreCase(start.getHost())
                && current.getPort() == start.getPort();
    }

    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webview_activity, null);
        ButterKnife.inject(this, v);
        // Hidden until the client sees back history.
        btnBack.setVisibility(View.GONE);
        btnRight.setText("刷新");
        btnRight.setVisibility(View.VISIBLE);
        // getArguments is null unless newInstance or setArguments supplied a bundle, so the
        // fragment cannot start without one.
        Bundle bundle = getArguments();
        pageTitle = bundle.getString(TITLE);
        pageUrl = bundle.getString(URL);
        title.setText(pageTitle);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            // Created on the first page start and reused for every later load handled by this
            // client.
            private LoadDataDialog dialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (dialog == null) {
                    dialog = new LoadDataDialog(getActivity());
                }
                // onPageStarted can fire again before onPageFinished, so the dialog is shown only
                // if not already visible.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                if (view.canGoBack()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (view.canGoBack()) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Page scripts call this object as window.Android; only its methods marked
        // @JavascriptInterface are reachable.
        webView.addJavascriptInterface(new JavascriptInterface(), "Android");
        // Loaded last so the first page already has both clients and the bridge.
        webView.loadUrl(pageUrl);
        return v;
    }

    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void openDetailPage(String goodsData) {
            JSONObject jo = null;
            Log.i("wcy", goodsData);
            try {
                // Wraps the single object in a Result array so getFoodDetailsData can read it as a
                // list and take element 0; {"id":5} becomes {"Result":[{"id":5}]}.
                jo = new JSONObject("{\"Result\":[" + goodsData + "]}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On malformed JSON jo stays null and the call ends after printing the stack trace.
            if (jo != null) {
                final FoodTypeDetailsBean item = FoodTypeDetailsResolve.getFoodDetailsData(jo, myApplication.foodNumMap).get(0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread, where WebView.getUrl may be called; a call
                        // arriving after the page left the start origin is dropped.
                        if (!isFromPageOrigin()) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("fromPage", 0);
                        intent.putExtra("classifyId", item.classifyId);
                        intent.putExtra("classifyName", item.classifyName);
                        intent.putExtra("recommendLogo", 2);
                        intent.putExtra("food", item);
                        startActivity(intent);
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void addToCart(final String goodsData) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFromPageOrigin()) {
                        return;
                    }
                    JSONObject jo = null;
                    try {
                        // Malformed data throws here and the empty catch leaves the cart untouched
                        // with no toast.
                        jo = new JSONObject("{\"Result\":[" + goodsData + "]}");
                        FoodTypeDetailsBean item = FoodTypeDetailsResolve.getFoodDetailsData(jo, myApplication.foodNumMap).get(0);
                        boolean isInCart = false;
                        // Duplicates are found by id; an item already in the cart keeps its count,
                        // and the toast below still appears.
                        for (FoodTypeDetailsBean foodTypeDetailsBean : myApplication.foodTypeDetailsBeans) {
                            if (foodTypeDetailsBean.id == item.id) {
                                isInCart = true;
                                break;
                            }
                        }
                        if (!isInCart) {
                            // A new item starts at quantity 1 on both the bean and foodNumMap so
                            // the two agree; the host must be a HomeActivity for the badge update.
                            item.curNum = 1;
                            myApplication.foodTypeDetailsBeans.add(item);
                            myApplication.foodNumMap.put(item.id, 1);
                            ((HomeActivity) getActivity()).setCartCount();
                        }
                        MyToast.show(getActivity(), item.name + "已加入购物车");
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Cancels and discards the static dialog shared by OpenAPIJsonObjectRequest, so the next
        // request builds a fresh one from its own context.
        OpenAPIJsonObjectRequest.deleteDataLoading();
        super.onStop();
    }
}
