/*
 * Stand-in for ARouter's Postcard (com.alibaba:arouter-api): a route path and its extras. See
 * ARouter.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.io.Serializable;

public class Postcard {

    private final Intent intent;

    public Postcard(String path) {
        // aapt takes no "/" in an action name: /plugin/x is declared as arouter.plugin.x.
        intent = new Intent("arouter" + path.replace('/', '.'));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
    }

    public Postcard withSerializable(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    /** Starts the route's activity for result; a path that no activity declares is logged and dropped. */
    public void navigation(Activity activity, int requestCode) {
        intent.setPackage(activity.getPackageName());
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            Log.w("ARouter", "There is no route matched the path [" + intent.getAction() + "]");
            return;
        }
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        activity.startActivityForResult(intent, requestCode);
    }
}
