/*
 * Wraps a Dialog that shows a small square loading box with an optional text label. The box is
 * shown as soon as it is constructed, but only when the context is an AppCompatActivity that is
 * not finishing. Callers use show, cancel and cancelImmediately: cancel closes the box only after
 * a 500 ms delay, and a show within that window removes the pending close so the box stays up. The
 * pending close is posted on the label view and is cleared whenever the dialog is cancelled.
 */
package org.calbetor.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jxdinfo.mp.sdk.core.utils.DensityUtil;
import com.jxdinfo.mp.sdk.pluginlib.R;

/**
 * 加载对话框
 */
public class BaseProgressDialog {

    private final Dialog mDialog;
    private final Context context;
    private final TextView mTextView;

    /**
     * A single instance, so that removeCallbacks in show and in the cancel listener can find and
     * drop the exact Runnable that cancel posted.
     */
    private final Runnable cancelRunnable = () -> cancelImmediately();

    public BaseProgressDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View ll = inflater.inflate(R.layout.cordova_dialog_progress, null);
        mTextView = ll.findViewById(R.id.textview);
        //默认不支持点击物理返回键关闭
        setCancelable(false);
        mDialog.setContentView(ll);

        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        // The window is 137 dp square, converted to pixels for this screen; with a transparent
        // background and zero dim, only the layout's own box shows over the page.
        layoutParams.width = DensityUtil.dip2px(context, 137);
        layoutParams.height = DensityUtil.dip2px(context, 137);
        mDialog.getWindow().setAttributes(layoutParams);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setDimAmount(0);

        // Any cancel, including the one cancelImmediately makes, drops a still-queued delayed
        // close so it cannot fire later.
        mDialog.setOnCancelListener(dialog -> mTextView.removeCallbacks(cancelRunnable));

        // For any context that is not an AppCompatActivity, the dialog is never shown, here or in
        // show.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (!activity.isFinishing()) {
                mDialog.show();
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setText(String text) {
        // Empty text hides the label, and later non-empty text shows it again.
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
        mTextView.setText(text);
    }

    public void setText(int textID) {
        // 0 names no string: it only hides the label.
        if (textID == 0) {
            mTextView.setVisibility(View.GONE);
            return;
        }
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(textID);
    }

    public void show() {
        // Example: cancel at 0 ms queues a close for 500 ms; show at 300 ms removes it, and the
        // dialog stays open.
        mTextView.removeCallbacks(cancelRunnable);
        if (!mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    if (!activity.isFinishing()) {
                        mDialog.show();
                    }
                }
            }
        }
    }

    //立即取消
    public void cancelImmediately() {
        if (mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    if (!activity.isFinishing() && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                }
            }
        }
    }

    //取消前等待500ms
    public void cancel() {
        mTextView.postDelayed(cancelRunnable, 500);
    }

    public Context getContext() {
        return context;
    }
}
