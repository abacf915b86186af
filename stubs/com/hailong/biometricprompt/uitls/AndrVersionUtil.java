/*
 * Stand-in for the biometricprompt library (not served by any registry): Android version checks.
 */
package com.hailong.biometricprompt.uitls;

import android.os.Build;

public class AndrVersionUtil {

    public static boolean isAboveAndrP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAboveAndrM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
