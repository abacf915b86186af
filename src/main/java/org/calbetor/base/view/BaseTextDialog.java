/*
 * Wraps a framework Dialog that shows one line of text. The constructor inflates the layout and
 * keeps its TextView, setText can change that text at any time, and show opens the dialog only
 * when it is not already showing.
 */
package org.calbetor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jxdinfo.mp.sdk.pluginlib.R;

/**
 * 文本对话框
 */
public class BaseTextDialog {

    private final Dialog mDialog;
    private final Context context;
    private final TextView mTextView;

    public BaseTextDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.dialog);
        View ll = LayoutInflater.from(context).inflate(R.layout.cordova_dialog_text, null);
        mTextView = ll.findViewById(R.id.textview);
        mDialog.setContentView(ll);
        // A tap outside the text closes the dialog, and the same object can be shown again later.
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        // Like BaseProgressDialog, it only shows over an AppCompatActivity that is not finishing.
        if (!mDialog.isShowing() && context instanceof AppCompatActivity
                && !((AppCompatActivity) context).isFinishing()) {
            mDialog.show();
        }
    }
}
