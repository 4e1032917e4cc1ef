/*
 * Gives a user who declined a second choice: a non-cancelable dialog whose two buttons call
 * onAgree or onQuit on the Callback.
 */
package com.draromex.utillib.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 不同意协议时的再次确认
 */
public class OnDisagreeDialog {

    public interface Callback {
        void onAgree();

        void onQuit();
    }

    private final Context context;
    private final Callback callback;

    public OnDisagreeDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        // Keeps no state, so show can be called again to display a fresh dialog; the callback
        // decides what agreeing or quitting does.
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("需要同意用户协议与隐私政策后才能使用本应用。")
                .setCancelable(false)
                .setPositiveButton("同意并继续", (dialog, which) -> callback.onAgree())
                .setNegativeButton("退出应用", (dialog, which) -> callback.onQuit())
                .show();
    }
}
