/*
 * Stand-in for ARouter (com.alibaba:arouter-api). The served library finds its routes by scanning
 * dex files, which a JVM has none of; this one starts the activity whose manifest intent-filter
 * action is the route path, written "arouter" + the path with "." for "/" (aapt takes no "/").
 */
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.Postcard;

public class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }
}
