/*
 * Decides off the main thread whether a system HTTP proxy or a VPN is active, then acts on the
 * main thread. It either calls onReady or shows a blocking dialog whose only button finishes the
 * activity. The caller receives the subscription through onSubscribe, so it can dispose of it, for
 * example by adding it to its CompositeDisposable, if the screen goes away first.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 运行环境检查：开着代理或VPN时不能使用
 */
public class EnvChecker {

    public interface CheckListener {
        void onSubscribe(Disposable disposable);

        void onReady();
    }

    /**
     * Checks off the main thread. A fit environment calls onReady; otherwise a dialog tells the
     * user and its button finishes the activity.
     */
    public static void check(Activity activity, CheckListener listener) {
        // The application context is captured for the background check so the worker thread does
        // not use the activity; the activity itself is touched only on the main thread.
        Context context = activity.getApplicationContext();
        Observable.fromCallable(() -> isProxyOn() || isVpnOn(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Boolean unfit) {
                        if (unfit) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("运行环境异常")
                                    .setMessage("检测到代理或VPN，请关闭后再打开应用！")
                                    .setCancelable(false)
                                    .setPositiveButton("退出", (dialog, which) -> activity.finish())
                                    .show();
                        } else {
                            listener.onReady();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure during the check is treated like a fit environment, so an
                        // error in the check does not block the app.
                        listener.onReady();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static boolean isProxyOn() {
        // Only the http.proxyHost system property is read; an unset or empty value counts as no
        // proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    private static boolean isVpnOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        // No active network, or no capabilities for it, yields false, so being offline is not
        // treated as a VPN.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
