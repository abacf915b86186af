/*
 * Stand-in for the SDK core module's ToastUtil (not served by any registry): plain toasts.
 */
package com.jxdinfo.mp.sdk.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
