/*
 * Stand-in for the SDK core module's DensityUtil (not served by any registry): dp to pixels.
 */
package com.jxdinfo.mp.sdk.core.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
