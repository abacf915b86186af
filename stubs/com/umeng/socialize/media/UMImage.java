/*
 * Stand-in for the share SDK (not served by any registry): a share's thumbnail, from a URL, a
 * file or a resource. The plain share sends text only, so the image itself is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resId) {
    }
}
