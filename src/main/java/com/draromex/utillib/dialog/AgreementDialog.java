/*
 * Shows a consent prompt with the agreement summary and passes the user's choice to the caller's
 * Callback; it keeps no state beyond the context and callback it was given.
 */
package com.draromex.utillib.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.chenwei.jiepaiqi.R;

/**
 * 首次启动时的用户协议与隐私政策确认
 */
public class AgreementDialog {

    public interface Callback {
        void onAgree();

        void onDisagree();
    }

    private final Context context;
    private final Callback callback;

    public AgreementDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        // Not cancelable, so back or an outside tap cannot close it; the two buttons are the only
        // way out, and each calls its own callback method.
        new AlertDialog.Builder(context)
                .setTitle("用户协议与隐私政策")
                .setMessage(R.string.agreement_summary)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.onAgree())
                .setNegativeButton("不同意", (dialog, which) -> callback.onDisagree())
                .show();
    }
}
