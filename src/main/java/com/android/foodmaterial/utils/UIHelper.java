/*
 * The same dp-to-pixel conversion, handed on to PixelTransform.dip2px.
 */
package com.android.foodmaterial.utils;

import android.content.Context;

public class UIHelper {
    public static int dip2px(Context context, float dp) {
        return PixelTransform.dip2px(context, dp);
    }
}
