package org.calbetor.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jxdinfo.mp.sdk.basebusiness.bean.pubplat.PubPlatBean;
import com.jxdinfo.mp.sdk.core.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.calbetor.base.HybridActivity;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: under Robolectric (the Android host here) it installs the micro-app in
 * example/app, opens it in HybridActivity as the SDK does, prints the loaded URL and the services
 * of config.xml, then runs the plug-in calls of a file, one "Service action [json args]" a line,
 * as the page's cordova.exec would, and prints each answer. The tests use the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("calls", args.length > 0 ? args[0] : "example/calls.txt");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        HybridActivity activity = open(install("example", new File("example/app/index.html")), "B", "U");
        System.out.println("loaded: " + shadowOf(webView(activity)).getLastLoadedUrl());
        for (PluginEntry entry : pluginManager(activity).getPluginEntries()) {
            System.out.println("service: " + entry.service + " -> " + entry.pluginClass);
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            System.out.println(line.trim() + " => "
                    + answer(activity, parts[0], parts[1], parts.length > 2 ? parts[2] : "[]"));
        }
    }

    /** Copies an entry page (null: the example's) where the SDK keeps the micro-app pubId. */
    public static String install(String pubId, File page) {
        File target = new File(FileUtil.getHybridCodeDir(RuntimeEnvironment.getApplication(), pubId));
        target.getParentFile().mkdirs();
        try {
            Files.copy(page == null ? new File("example/app/index.html").toPath() : page.toPath(),
                    target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return pubId;
    }

    /** The intent with which the SDK opens a micro-app. */
    public static Intent intent(String pubId, String bid, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridActivity.class);
        intent.putExtra("index", PubPlatBean.PubType.HYBRIDAPP.ordinal());
        intent.putExtra("pubId", pubId);
        intent.putExtra("title", pubId);
        intent.putExtra("bid", bid);
        intent.putExtra("url", url);
        return intent;
    }

    public static HybridActivity open(String pubId, String bid, String url) {
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, intent(pubId, bid, url))
                .setup().get();
        idle();
        return activity;
    }

    public static WebView webView(HybridActivity activity) {
        return activity.findViewById(100);
    }

    public static PluginManager pluginManager(HybridActivity activity) {
        return ((SystemWebView) webView(activity)).getCordovaWebView().getPluginManager();
    }

    /** Calls service.action as PluginManager.exec does, through the plug-in that config.xml registers. */
    public static Answer call(HybridActivity activity, String service, String action, String rawArgs)
            throws Exception {
        PluginManager pluginManager = pluginManager(activity);
        Answer answer = new Answer();
        CordovaPlugin plugin = pluginManager.getPlugin(service);
        if (plugin == null) {
            answer.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
        } else {
            try {
                if (!plugin.execute(action, rawArgs, answer)) {
                    answer.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                }
            } catch (JSONException e) {
                answer.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
            } catch (Exception e) {
                answer.error(e.getMessage());
            }
        }
        idle();
        return answer;
    }

    /** The first answer to a call as its status and JSON message, such as: OK "text". */
    public static String answer(HybridActivity activity, String service, String action, String rawArgs)
            throws Exception {
        PluginResult result = call(activity, service, action, rawArgs).next();
        return result == null ? "(no answer yet)"
                : PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Catches what a plug-in answers to one call. */
    public static class Answer extends CallbackContext {

        public final List<PluginResult> results = new ArrayList<>();
        private int read;

        Answer() {
            super("call", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            synchronized (results) {
                results.add(pluginResult);
            }
        }

        /** The next answer, waiting up to ten seconds while the main looper runs; null if none came. */
        public PluginResult next() throws InterruptedException {
            for (int i = 0; i < 1000; i++) {
                idle();
                synchronized (results) {
                    if (results.size() > read) {
                        return results.get(read++);
                    }
                }
                Thread.sleep(10);
            }
            return null;
        }
    }
}
