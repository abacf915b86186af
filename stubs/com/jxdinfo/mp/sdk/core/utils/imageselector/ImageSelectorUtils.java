/*
 * Stand-in for the SDK core module's image selector (not served by any registry): opens the
 * plain picker, ImageSelectorActivity, for result.
 */
package com.jxdinfo.mp.sdk.core.utils.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelectorUtils {

    /** The picked images come back as an ArrayList of Image under "select_result". */
    public static void openPhoto(Activity activity, int requestCode, boolean isSingleSelect, int maxSelectCount,
                                 int selectMode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("max_select_count", isSingleSelect ? 1 : maxSelectCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
