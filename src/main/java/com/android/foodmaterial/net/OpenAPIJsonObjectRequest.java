/*
 * Volley JSON request with custom headers, a settable cache lifetime and two kinds of loading
 * dialog. A static dialog is shared by every request and shown at construction when asked; an
 * optional per-request dialog, given through setLoadingDialog, cancels all requests with its tag
 * when dismissed. Responses and errors close the per-request dialog before reaching the listeners,
 * while the static one is closed only through the static helpers. parseNetworkResponse decodes the
 * body into a JSONObject and stamps its cache entry with an expiry of now plus a timeout.
 */
package com.android.foodmaterial.net;

import android.content.Context;
import android.content.DialogInterface;

import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.dialog.LoadDataDialog;
import com.android.foodmaterial.utils.Config;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAPIJsonObjectRequest extends JsonObjectRequest {
    /**
     * Shared by all instances; built from the context of the first request made while it is null
     * and kept until deleteDataLoading.
     */
    private static LoadDataDialog dataDialog;
    private Map<String, String> headers = new HashMap<>();
    private LoadDataDialog loadingDialog;
    /**
     * 请求缓存方式，为0时使用默认缓存时间，否则使用cacheTimeout
     */
    private int cacheType = 0;
    /**
     * 缓存超时时间，cacheType不为0时使用
     */
    private int cacheTimeout = 0;

    /**
     * 构造体方法
     *
     * @param method        Get 或 Post 请求
     * @param url           请求路径
     * @param jsonRequest   请求任务
     * @param listener      监听
     * @param errorListener 异常监听
     */
    public OpenAPIJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context, boolean isShowDataDialog) {
        // A backoff multiplier of 1.0 keeps the same Config.VOLLEY_TIMEOUT on each retry; the
        // integer tag 1 is replaced by a string tag if setLoadingDialog is called.
        super(method, url, jsonRequest, listener, errorListener);
        //请求超时和请求次数
        setRetryPolicy(new DefaultRetryPolicy(Config.VOLLEY_TIMEOUT, Config.VOLLEY_MAX_NUM_RETRIES, 1.0f));
        //tag为1的普通请求
        setTag(1);
        // Only the first request after the dialog is created or deleted decides its context.
        if (dataDialog == null)
            dataDialog = new LoadDataDialog(context);
        if (isShowDataDialog)
            ShowDataLoading();

    }

    /**
     * 设置缓存类型和缓存时间
     */
    public void setCache(int type, int timeout) {
        // Any nonzero type makes parseNetworkResponse use timeout, in milliseconds, instead of
        // Config.VOLLEY_CATCH_TIMEOUT; a nonzero type with timeout 0 makes the entry expire at
        // once.
        this.cacheType = type;
        this.cacheTimeout = timeout;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the same map addHeader fills, not a copy.
        return headers;
    }


    /**
     * dialog must be non-null; it is shown at once. cancelAll(tag) on cancel stops every queued
     * request with an equal tag, not only this one.
     */
    public void setLoadingDialog(LoadDataDialog dialog, final String tag) {
        loadingDialog = dialog;
        //如果是自定义dialog，则设置请求队列的tag,这样在dialog关闭时，取消请求
        setTag(tag);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyVolley.getmRequestQueue().cancelAll(tag);
                loadingDialog = null;
            }
        });
        loadingDialog.show();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // loadingDialog is null when never set or after its cancel listener ran.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.Cancel();
        }
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            // Dialog.cancel fires the listener from setLoadingDialog, which also cancels requests
            // with this tag and clears loadingDialog.
            loadingDialog.cancel();
        }
        super.deliverError(error);
    }

    /**
     * 添加头信息
     *
     * @param key   key
     * @param value value
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }


    public static void ShowDataLoading() {
        // No-op after deleteDataLoading until a new request recreates the dialog.
        if (dataDialog != null) {
            dataDialog.Show();
        }
    }

    public static void deleteDataLoading() {
        if (dataDialog != null) {
            // Unlike CancelDataLoading, the instance is dropped, so the next constructor builds a
            // new dialog with its own context.
            dataDialog.cancel();
            dataDialog = null;
        }
    }

    public static void CancelDataLoading() {
        if (dataDialog != null) {
            dataDialog.Cancel();
        }
    }

    public static boolean isShowDialog() {
        if (dataDialog != null) {
            return dataDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * The charset comes from the response headers. With cacheType 0 the entry lives
     * Config.VOLLEY_CATCH_TIMEOUT ms; after setCache(1, 60000) it lives 60 s. A body that is not
     * JSON becomes a ParseError for the error listener.
     */
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response res = null;
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            if (cacheType == 0) {
                res = Response.success(new JSONObject(jsonString),
                        parseCacheHeaders(response, Config.VOLLEY_CATCH_TIMEOUT));
            } else {
                res = Response.success(new JSONObject(jsonString),
                        parseCacheHeaders(response, cacheTimeout));
            }
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JSONException je) {
            res = Response.error(new ParseError(je));
        }
        return res;
    }

    /**
     * The response's cache entry, kept for the given number of ms whatever its headers say.
     */
    private static Cache.Entry parseCacheHeaders(NetworkResponse response, long timeout) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // When the header parser yields no entry, one is built from the raw body so the response
        // is still cached.
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
        }
        // ttl and softTtl are equal, so the entry goes from fresh to expired with no stale period.
        entry.softTtl = entry.ttl = System.currentTimeMillis() + timeout;
        return entry;
    }

}
