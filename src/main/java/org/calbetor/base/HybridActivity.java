/*
 * Hosts a Cordova WebView for a downloaded micro app, taking its theme, title and content from the
 * launching intent. onCreate reads the intent first, because showProgress and pubType decide the
 * theme and the toolbar. It then sets up the views and Cordova, and loads the app's local code
 * directory when the type is the hybrid-app type. A URI-launched intent instead carries pubId and
 * params, which are passed to the page function getNoticeParams. Page start and finish callbacks
 * drive a lazily created BaseProgressDialog, and the back key always closes the activity.
 */
package org.calbetor.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.jxdinfo.mp.sdk.basebusiness.bean.pubplat.PubPlatBean;
import com.jxdinfo.mp.sdk.core.utils.FileUtil;
import com.jxdinfo.mp.sdk.core.utils.ToastUtil;
import com.jxdinfo.mp.sdk.core.utils.sandbox.SandboxUtil;
import com.jxdinfo.mp.sdk.core.utils.sandbox.Saver;
import com.jxdinfo.mp.sdk.pluginlib.R;

import java.io.File;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.calbetor.base.view.BaseTextDialog;

public class HybridActivity extends CordovaActivity {

    public static final String SHOW_PROGRESS = "SHOW_PROGRESS";  //No i18n
    /**
     * Read from the intent; when false, the theme is left as declared and no loading dialog is
     * shown on page start.
     */
    private boolean showProgress = true;   //是否显示进度条
    /**
     * -1 matches no PubType ordinal, so nothing is loaded unless the intent sets index.
     */
    private int pubType = -1;   //推送第三方平台类型
    private String pubId; //推送第三方平台Id
    private String title;   //推送第三方平台名称
    private String noticeParams;   //消息参数
    private String bid;//更多中瞬时 固定参数
    private String url;//更多中瞬时 固定参数

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getExtras(getIntent());
        // The theme is applied before super.onCreate so that the Cordova views are built with it.
        if (showProgress) {
            setTheme();
        }
        initView();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the Cordova activity is set up before toLoad calls
        // loadUrl.
        setAboutPubPlatBean();
        //全屏布局并隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    private void getExtras(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            // Without a data URI, all fields come from extras; with one, only pubId and the notice
            // params are read, so the other fields keep their earlier values. Either way, pubId is
            // saved as the current platform id.
            if (uri == null) {
                showProgress = intent.getBooleanExtra(SHOW_PROGRESS, true);
                pubId = intent.getStringExtra("pubId");
                pubType = intent.getIntExtra("index", -1);
                title = intent.getStringExtra("title");
                bid = intent.getStringExtra("bid");
                url = intent.getStringExtra("url");
                SandboxUtil.INSTANCE.getSaver("").putString("currentPubplatId", pubId);
            } else {
                pubId = uri.getQueryParameter("pubId");
                SandboxUtil.INSTANCE.getSaver("").putString("currentPubplatId", pubId);
                noticeParams = uri.getQueryParameter("params");
                String jsMethod = "getNoticeParams(" + toJsArgument(noticeParams) + ")";
                // The script is evaluated only when appView is already set, and its result is only
                // printed.
                if (appView != null) {
                    appView.getEngine().evaluateJavascript(jsMethod, value -> {
                        System.out.println("获取到了js执行结果:" + value);
                    });
                }
            }
        }
    }

    /**
     * Turns params into a JS argument: JSON objects and arrays are re-serialised, numbers,
     * booleans and null pass through bare, and anything else becomes a quoted string. Examples:
     * {"a":1} gives {"a":1}, 42 gives 42, hello parses as a plain string and gives "hello", and a
     * null input gives null. Only the first JSON value is read, so [1] x gives [1].
     */
    private static String toJsArgument(String value) {
        if (value == null) {
            return "null";
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
                return parsed.toString();
            }
            if (parsed instanceof Number || parsed instanceof Boolean || parsed == JSONObject.NULL) {
                return String.valueOf(parsed);
            }
        } catch (JSONException ignored) {
            //非JSON内容按字符串传递
        }
        return JSONObject.quote(value);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only refreshes the fields and pushes params to the page; the current page is not
        // reloaded.
        super.onNewIntent(intent);
        getExtras(intent);
    }

    /**
     * Only the hybrid-app type loads anything; if the code directory is missing, a toast is shown
     * and the activity finishes instead.
     */
    private void toLoad(int pubType) {
        //第三方平台应用类型
        if (pubType == PubPlatBean.PubType.HYBRIDAPP.ordinal()) {
            File dir = new File(FileUtil.getHybridCodeDir(this, pubId));
            if (!dir.exists()) {
                ToastUtil.show(HybridActivity.this, "当前微应用不存在，请先下载微应用！");
                finish();
            } else {
                String url = "file://" + FileUtil.getHybridCodeDir(HybridActivity.this, pubId);
                // bid and url are appended as query parameters, joined with ? or & depending on
                // what is already present. Example: bid 7 and url "a b" give
                // <dir>?bid=7&url=a%20b; only url is encoded.
                if (!TextUtils.isEmpty(bid)) {
                    url += (url.contains("?") ? "&" : "?") + "bid=" + bid;
                }
                if (!TextUtils.isEmpty(this.url)) {
                    url += (url.contains("?") ? "&" : "?") + "url=" + Uri.encode(this.url);
                }
                loadUrl(url);
            }
        }
    }


    private BaseProgressDialog progressDialog;
    private BaseTextDialog textDialog;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private View toolbarln;

    private void initView() {
        toolbarln = LayoutInflater.from(this).inflate(R.layout.toolbar_ln_cordova, null);
        toolbar = toolbarln.findViewById(R.id.toolbar);
        ImageView ivBack = toolbarln.findViewById(R.id.iv_back);
        toolbarTitle = toolbarln.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (pubType == PubPlatBean.PubType.HYBRIDAPP.ordinal()) {  //微应用不显示toolbar
            toolbar.setVisibility(View.GONE);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setToolbar(toolbarln);
        ivBack.setOnClickListener(v -> finish());
        toolbarln.setVisibility(View.GONE);
    }

    public void setAboutPubPlatBean() {
        toolbarTitle.setText(title);

        toLoad(pubType);
    }

    /**
     * The dialog is created on first use, and its constructor already shows it. Later calls update
     * the text and show it again, which also drops any pending delayed close.
     */
    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new BaseProgressDialog(this);
        }
        progressDialog.setText(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes after the 500 ms delay, so a showProgressDialog call within that time keeps the
     * dialog open.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancel();
        }
    }

    public void cancelProgressDialogImmediately() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancelImmediately();
        }
    }

    public void showTextDialog(String text) {
        if (textDialog == null) {
            textDialog = new BaseTextDialog(this);
        }
        textDialog.setText(text);
        textDialog.show();
    }


    @Override
    public void pageStarted() {
        // Shows the loading box at each page start when showProgress is set; pageFinished then
        // closes it without delay.
        if (showProgress) {
            showProgressDialog("加载中");
        }
        super.pageStarted();
    }

    @Override
    public void pageFinished() {
        cancelProgressDialogImmediately();
        super.pageFinished();
    }

    @Override
    public void receiveError() {
        super.receiveError();
    }

    @Override
    protected int getStatusBarHeight() {
        return ImmersionBar.getStatusBarHeight(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends the activity, and the key is consumed so super never sees it. The
        // dialog closes at once: a delayed cancel would run after finish and leave it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelProgressDialogImmediately();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the stored theme name; an empty or unrecognised value falls back to the orange theme.
     */
    protected void setTheme() {
        Saver saver = SandboxUtil.INSTANCE.getSaver("");
        String themType = saver.getString(CordovaConst.THEME);
        if (TextUtils.isEmpty(themType)) {
            setTheme(R.style.BaseOrangeAPPTheme);
        } else {
            switch (themType) {
                case CordovaConst.BLUETHEME:
                    setTheme(R.style.BaseBlueAPPTheme);
                    break;
                case CordovaConst.ORANGETHEME:
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
                case CordovaConst.REDTHEME:
                    setTheme(R.style.BaseRedAPPTheme);
                    break;
                default:
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
            }
        }
    }

    @Override
    public void setImmersiveMode(boolean isImmersiveMode) {
        super.setImmersiveMode(isImmersiveMode);
        Window window = this.getWindow();
        // Lets the window draw the system bar backgrounds, so the white navigation bar colour set
        // next takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
