/*
 * Lets fragments use the same toast, loading and permission helpers as their activity by
 * forwarding each call to the hosting BaseActivity, and ties their RxJava subscriptions to the
 * lifetime of the fragment's view rather than the fragment itself.
 */
package com.draromex.utillib.activity;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import permission.PermissionItem;

/**
 * 页面基类：订阅随视图销毁而取消；提示、加载框和权限申请交给所在的 BaseActivity
 */
public class BaseFragment extends Fragment {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached, and the cast
     * fails when the host does not extend BaseActivity, so every helper here needs an attached
     * BaseActivity host.
     */
    private BaseActivity host() {
        return (BaseActivity) requireActivity();
    }

    public void showToast(String text) {
        host().showToast(text);
    }

    public void showLoading() {
        host().showLoading();
    }

    public void hideLoading() {
        host().hideLoading();
    }

    public void checkPermission(PermissionItem item, Runnable callback) {
        host().checkPermission(item, callback);
    }

    public void checkPermissions(List<PermissionItem> items, Runnable callback) {
        host().checkPermissions(items, callback);
    }
}
