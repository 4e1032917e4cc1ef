/*
 * Gives every screen that extends it shared helpers: RxJava subscriptions collected in
 * compositeDisposable and cleared on destroy, one reused loading dialog, toasts through AppUtils,
 * and a two-step permission flow. checkPermissions first explains the missing permissions in a
 * dialog and asks the system only after the user confirms. The permissions and callback of that
 * request wait in two fields until onRequestPermissionsResult reads and clears them. Subclasses
 * that build their pages in code start from titledPage.
 */
package com.draromex.utillib.activity;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import permission.PermissionItem;
import util.AppUtils;
import utils.PermissionUtils;

/**
 * 界面基类：订阅随界面销毁而取消，提示、加载框和权限申请
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code that lets onRequestPermissionsResult ignore results of requests made with any
     * other code.
     */
    private static final int REQUEST_PERMISSIONS = 1000;

    /**
     * Subclasses add their subscriptions here; onDestroy uses clear, which cancels them while
     * leaving the container usable.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProgressDialog loadingDialog;
    /**
     * Set only when the user confirms the explanation dialog and cleared when the result arrives;
     * null means no request is waiting.
     */
    private String[] pendingPermissions;
    private Runnable pendingCallback;

    @Override
    protected void onDestroy() {
        // Subscriptions are cancelled and the dialog dismissed before super.onDestroy, so pending
        // results stop arriving and the dialog is not left on a destroyed window.
        compositeDisposable.clear();
        hideLoading();
        super.onDestroy();
    }

    /**
     * A plain page for the library's screens: a padded column that starts with the title.
     */
    protected LinearLayout titledPage(String title) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dp2px(this, 16);
        page.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(20);
        page.addView(titleView);
        return page;
    }

    public void showToast(String text) {
        AppUtils.showToast(this, text);
    }

    /**
     * The dialog is created on the first call and reused after that; each call resets the message,
     * so text set by updateLoading does not carry over to the next showing.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    /**
     * Does nothing before the first showLoading, because the dialog does not exist yet.
     */
    public void updateLoading(String text) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(text);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void checkPermission(PermissionItem item, Runnable callback) {
        checkPermissions(Collections.singletonList(item), callback);
    }

    /**
     * Runs callback at once when every permission is granted. Otherwise the missing ones are shown
     * with their icon, name and reason, then requested; callback runs once they are granted.
     */
    public void checkPermissions(List<PermissionItem> items, Runnable callback) {
        List<PermissionItem> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (!PermissionUtils.isGranted(this, item.permission)) {
                missing.add(item);
            }
        }
        if (missing.isEmpty()) {
            callback.run();
            return;
        }

        // permissions[i] lines up with missing.get(i), so the array sent to the system lists
        // exactly the rows shown. Example: with camera granted and microphone missing, one row is
        // shown and the array holds one entry.
        String[] permissions = new String[missing.size()];
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dp2px(this, 16);
        list.setPadding(padding, padding, padding, 0);
        for (int i = 0; i < missing.size(); i++) {
            PermissionItem item = missing.get(i);
            permissions[i] = item.permission;
            TextView row = new TextView(this);
            row.setText(item.name + "\n" + item.reason);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding(padding / 2);
            row.setPadding(0, 0, 0, padding / 2);
            list.addView(row);
        }
        // Not cancelable and with only a positive button, so the user leaves this dialog only by
        // confirming; the system request is made from that click, not before.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setView(list)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    pendingPermissions = permissions;
                    pendingCallback = callback;
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || pendingPermissions == null) {
            return;
        }
        // The callback is copied before both fields are cleared so it can still run afterwards;
        // the grant check asks PermissionUtils about the whole requested array instead of reading
        // grantResults.
        Runnable callback = pendingCallback;
        boolean granted = PermissionUtils.isGranted(this, pendingPermissions);
        pendingPermissions = null;
        pendingCallback = null;
        if (granted) {
            callback.run();
        } else {
            showToast("未获得权限");
        }
    }
}
