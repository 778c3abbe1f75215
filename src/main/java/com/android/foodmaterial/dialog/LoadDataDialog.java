/*
 * Modal loading dialog that ignores outside touches but lets the back key abort the pending
 * network request before the default back handling cancels the dialog.
 */
package com.android.foodmaterial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.foodmaterial.R;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.net.OpenAPIJsonObjectRequest;

public class LoadDataDialog extends Dialog{

    public LoadDataDialog(Context context) {
        super(context, R.style.load_data_style);
        View view = LayoutInflater.from(context).inflate(R.layout.load_data, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Cancelable, so the super.onKeyDown call below still dismisses the dialog after the
        // request is aborted.
        setCancelable(true);
    }

    public void Show() {
        super.show();
    }

    public void Cancel(){
        super.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key aborts the pending request while the loading dialog is shown
        if(keyCode == KeyEvent.KEYCODE_BACK && OpenAPIJsonObjectRequest.isShowDialog()){
            OpenAPIJsonObjectRequest.CancelDataLoading();
            // The literal 1 is boxed to an Integer tag, and Volley cancels only queued requests
            // whose tag equals it.
            MyVolley.getmRequestQueue().cancelAll(1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
