/*
 * Stand-in for the SDK's customised CordovaActivity, which no registry serves. It is an
 * AppCompatActivity that hands on to the Cordova framework (org.apache.cordova:framework): the
 * config.xml parser, the web view engine, the plug-in manager and the activity-result and
 * permission routing are the framework's own. It adds the hooks that HybridActivity overrides:
 * pageStarted, pageFinished, receiveError, getStatusBarHeight, setImmersiveMode and setToolbar.
 */
package org.apache.cordova;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CordovaActivity extends AppCompatActivity {

    protected CordovaWebView appView;
    protected boolean keepRunning = true;
    protected boolean immersiveMode;
    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    private View toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike Cordova, which also maps SetFullscreen to Fullscreen and gives a plain
        // full-screen window under FullscreenNotImmersive, this stub turns immersive mode on from
        // Fullscreen alone.
        loadConfig();
        // No requestWindowFeature here: AppCompat throws once setSupportActionBar has run.
        immersiveMode = preferences.getBoolean("Fullscreen", false);
        super.onCreate(savedInstanceState);
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        setImmersiveMode(immersiveMode);
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        Config.parser = parser;
    }

    protected void init() {
        // Cordova builds the web view through the overridable makeWebView and then applies
        // DefaultVolumeStream; here the engine is made inline and the volume stream is left as it
        // is.
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
        createViews();
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    /** The toolbar, when one is set, stands above the web view; the content is padded by the status bar. */
    protected void createViews() {
        // Cordova sets the web view itself as the content and paints the BackgroundColor
        // preference on it; this stub never reads BackgroundColor.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, getStatusBarHeight(), 0, 0);
        if (toolbar != null) {
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        appView.getView().setId(100);
        root.addView(appView.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        appView.getView().requestFocusFromTouch();
    }

    public void setToolbar(View toolbar) {
        this.toolbar = toolbar;
    }

    protected int getStatusBarHeight() {
        return 0;
    }

    public void setImmersiveMode(boolean isImmersiveMode) {
        immersiveMode = isImmersiveMode;
        if (isImmersiveMode) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    public void pageStarted() {
    }

    public void pageFinished() {
    }

    public void receiveError() {
    }

    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
            pageStarted();
        } else if ("onPageFinished".equals(id)) {
            pageFinished();
        } else if ("onReceivedError".equals(id)) {
            receiveError();
        } else if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            // Cordova also keeps timers running while an activity started for result still owes
            // its result; here keepRunning alone decides.
            appView.handlePause(keepRunning);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && immersiveMode) {
            setImmersiveMode(true);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appView != null && appView.getPluginManager() != null) {
            appView.getPluginManager().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (org.json.JSONException e) {
            LOG.d("CordovaActivity", "JSONException: Parameters fed into the method are not valid");
        }
    }
}
