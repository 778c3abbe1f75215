/*
 * Short toasts, centred horizontally; a null context shows nothing. The resource overload looks
 * the text up first.
 */
package com.android.foodmaterial.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.foodmaterial.R;

public class MyToast {
    public static void showMyToast(Context context, int resId, int gravity) {
        if (context != null) {
            showMyToast(context, context.getString(resId), gravity);
        }
    }

    public static void showMyToast(Context context, String text, int gravity) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // At CENTER there is no vertical offset. Any other gravity moves the toast in by
        // toast_y_offset; show() uses BOTTOM, so its toasts sit that far above the bottom.
        int offset = gravity == Gravity.CENTER ? 0
                : context.getResources().getDimensionPixelOffset(R.dimen.toast_y_offset);
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.show();
    }

    public static void show(Context context, String text) {
        showMyToast(context, text, Gravity.BOTTOM);
    }
}
