/*
 * Stand-in for the SDK core module's SandboxUtil (not served by any registry): one Saver per
 * sandbox name, each over its own SharedPreferences file. BaseApp gives it the application
 * context.
 */
package com.jxdinfo.mp.sdk.core.utils.sandbox;

import android.content.Context;

public class SandboxUtil {

    public static final SandboxUtil INSTANCE = new SandboxUtil();

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** "" is the default sandbox. */
    public Saver getSaver(String name) {
        return new Saver(context.getSharedPreferences("sandbox_" + name, Context.MODE_PRIVATE));
    }
}
