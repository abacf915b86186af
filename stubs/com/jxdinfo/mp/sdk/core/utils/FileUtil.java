/*
 * Stand-in for the SDK core module's FileUtil (not served by any registry): where a downloaded
 * micro-app's entry page lies, and opening a file in the app that views its type.
 */
package com.jxdinfo.mp.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;

public class FileUtil {

    /** The entry page of the micro-app pubId: files/hybrid/pubId/index.html. */
    public static String getHybridCodeDir(Context context, String pubId) {
        return new File(context.getFilesDir(), "hybrid" + File.separator + pubId + File.separator + "index.html")
                .getPath();
    }

    /** Starts ACTION_VIEW on the file with its MIME type; throws where no app views it. */
    public static void openFile(String path, Activity activity) {
        File file = new File(path);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        activity.startActivity(intent);
    }
}
