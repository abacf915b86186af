/*
 * Stand-in for the share SDK (not served by any registry): share() sends the link (title,
 * description, url) with ACTION_SEND to the platform's app, or reports an error where that app is
 * not installed; open() lists the platforms in a plain dialog and shares to the one picked.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public void share() {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable("未安装" + platform.getShowWord() + "客户端"));
            return;
        }
        listener.onStart(platform);
        StringBuilder text = new StringBuilder(web.getTitle());
        if (!TextUtils.isEmpty(web.getDescription())) {
            text.append('\n').append(web.getDescription());
        }
        text.append('\n').append(web.getUrl());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(intent);
        // onResult fires as soon as the send intent starts, not once the share has succeeded as in
        // the real share SDK.
        listener.onResult(platform);
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> setPlatform(displayList[which]).share())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel(platform))
                .show();
    }
}
