/*
 * Shows an update prompt whose message the caller supplies and reports the user's choice through
 * Callback.
 */
package com.draromex.utillib.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 新版本提示
 */
public class VersionDialog {

    public interface Callback {
        void onUpdate();

        void onCancel();
    }

    private final Context context;
    private final Callback callback;

    public VersionDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Not cancelable, so only the update or cancel button closes it; text is shown as given, and
     * each call builds a new dialog.
     */
    public void show(String text) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("更新", (dialog, which) -> callback.onUpdate())
                .setNegativeButton("取消", (dialog, which) -> callback.onCancel())
                .show();
    }
}
