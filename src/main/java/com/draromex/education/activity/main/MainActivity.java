/*
 * Hosts the home and mine tab fragments, adding both once under fixed tags and switching by hiding
 * one and showing the other, so neither is rebuilt on a tab change. onCreate starts JiepaiService
 * and binds to it. The ServiceConnection hands the bound service to homeFragment, and clearService
 * takes it back. onBackPressed and onDestroy unbind. On the first onResume it asks the server for
 * version info and offers either the store page or a direct APK download passed to the system
 * installer. Each onResume also requests an interstitial ad, which is shown at most once per
 * activity instance.
 */
package com.draromex.education.activity.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.chenwei.jiepaiqi.R;
import com.google.gson.JsonObject;
import com.draromex.education.databinding.MainActivityBinding;
import com.draromex.education.service.JiepaiService;
import com.draromex.utillib.activity.BaseActivity;
import com.draromex.utillib.ad.AdManager;
import com.draromex.utillib.dialog.VersionDialog;

import network.ApiClient;
import network.ApiService;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MainActivity extends BaseActivity {
    private MainActivityBinding binding;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    /**
     * Fragment now visible. switchFragment hides it before showing the next one, and onCreate
     * derives it from homeFragment's hidden state after a rebuild.
     */
    private Fragment currentFragment;//记录当前的Fragment
    /**
     * Time of the last back press that only showed the exit hint. A second press within 2000 ms of
     * it exits.
     */
    private long lastBackPressTime;
    /**
     * Non-null only while bound: it is set in onServiceConnected and nulled by clearService.
     * onBackPressed and onDestroy test it to know whether homeFragment still holds the service.
     */
    private JiepaiService jiepaiService;
    /**
     * Makes checkVersionOnce send the server request only on the first onResume of this instance.
     */
    private boolean versionChecked;
    /**
     * Lets only the first successful load show the interstitial, even though loadInterstitialAd
     * runs on every onResume.
     */
    private boolean adLoaded;

    /**
     * The request runs on an IO thread and the reply is handled on the main thread. The
     * subscription is added to the inherited compositeDisposable.
     */
    private void checkVersion() {
        // 版本更新检查
        ApiClient.getInstance().retrofit()
                .create(ApiService.class)
                .checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull JsonObject response) {
                        // The dialog is built only when code is 200 and data is non-null. Any
                        // other reply, or a network error (onError is empty), leaves the app
                        // running with no prompt.
                        if (response.get("code").getAsInt() == 200 && !response.get("data").isJsonNull()) {
                            JsonObject data = response.get("data").getAsJsonObject();

                            // is_enforce equal to 1 marks a forced update: cancelling the dialog
                            // or a failed download then finishes the activity.
                            int isEnforce = data.get("is_enforce").getAsInt();
                            String version = data.get("version").getAsString();
                            String content = data.get("content").getAsString();
                            String downloadUrl = data.get("download_url").getAsString();

                            StringBuilder sb = new StringBuilder();
                            sb.append("新版本：").append(version);

                            sb.append("\n类型：").append(isEnforce == 1 ? "强制" : "非强制");
                            sb.append("\n更新内容：").append(content);

                            VersionDialog dialog = new VersionDialog(MainActivity.this, new VersionDialog.Callback() {
                                @Override
                                public void onUpdate() {
                                    // The lowercased device brand is compared with the market_name
                                    // string resource. On a match, or on the one fixed brand pair
                                    // tested here, the update goes through the store page;
                                    // otherwise the APK is downloaded directly.
                                    String brand = Build.BRAND.toLowerCase();
                                    String marketName = getString(R.string.market_name);

                                    if (brand.equals(marketName) || (brand.equals("honor") && marketName.equals("huawei"))) {
                                        // 跳转到应用商店页面
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(marketIntent);

                                        // The activity finishes after the store opens, whether the
                                        // update is forced or not.
                                        finish();
                                    } else {
                                        downloadAndInstall(downloadUrl, isEnforce);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // An optional update just closes the dialog. A forced one
                                    // finishes the activity.
                                    if (isEnforce == 1) {
                                        // 强制更新，要直接退出APP
                                        finish();
                                    }
                                }
                            });
                            dialog.show(sb.toString());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 下载和安装
    private void downloadAndInstall(String downloadUrl, int isEnforce) {
        showLoading();
        // The file is named after the last path segment of the URL and saved in the cache dir. For
        // example, a URL ending in /files/v2.apk becomes cacheDir/v2.apk.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        File apkFile = new File(getCacheDir(), fileName);
        FileDownloader.getImpl().create(downloadUrl).setPath(apkFile.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                hideLoading();

                // 文件下载完成
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer start as its own task. The read grant lets it open
                // the content URI that FileProvider builds for the cached file.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The authority must match a FileProvider declared as packageName.fileprovider,
                // and its paths must cover the cache directory, or getUriForFile throws.
                String authority = getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(MainActivity.this, authority, apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

                // 弹出安装界面
                startActivity(intent);

                // The activity finishes as soon as the installer screen is launched.
                finish();
            }

            @Override
            protected void paused(BaseDownloadTask task, int currentLength, int totalLength) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int currentLength, int totalLength) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int currentLength, int totalLength) {
                // Percent of bytes received, computed as a float before truncating: 3,500,000 of
                // 10,000,000 gives 35.
                int progress = (int) (100f * currentLength / totalLength);
                updateLoading("下载新版本：" + progress + "%");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Progress is hidden and the user is told. For a forced update the activity also
                // finishes.
                hideLoading();
                showToast("网络连接错误，请重试！");

                if (isEnforce == 1) {
                    // 强制更新，要直接退出APP
                    finish();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // FileDownloader must be set up here before downloadAndInstall can create a task.
        FileDownloader.setup(this);

        // 设置 BottomNavigationView 不使用 ColorStateList，从而使用图标原有的颜色
        binding.bottomNavigation.setItemIconTintList(null);

        binding.bottomNavigation.setOnItemSelectedListener(this::handleNavigationItem);

        // 重建时沿用已恢复的 Fragment，不再重复添加
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mine");
        // A null homeFragment means nothing was restored, so both fragments are created and added
        // under their tags, with mine hidden. On recreation the restored instances are reused
        // instead.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            mineFragment = new MineFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_content, homeFragment, "home")
                    .add(R.id.layout_content, mineFragment, "mine")
                    .hide(mineFragment)
                    .commit();
        }

        // The fragment manager restores hidden state, so whichever fragment is visible becomes
        // current. On a fresh start this is homeFragment.
        currentFragment = homeFragment.isHidden() ? mineFragment : homeFragment;

        // 启动服务并绑定服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, JiepaiService.class));
        } else {
            startService(new Intent(this, JiepaiService.class));
        }
        // The binder arrives later in serviceConnection.onServiceConnected, so jiepaiService stays
        // null until then.
        bindService(new Intent(this, JiepaiService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Returning true marks the tapped item selected, even when neither id matches.
     */
    private boolean handleNavigationItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == androidx.appcompat.R.id.home) {
            switchFragment(homeFragment);
        } else if (itemId == R.id.mine) {
            switchFragment(mineFragment);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // A first press, or one more than 2000 ms after the last hinted press, only shows the hint
        // and records the time. A press within 2000 ms tears down the service and exits. For
        // example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms both show the
        // hint.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            showToast("再一次则退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 先解除绑定服务，然后再关闭服务；连接尚未回调时也要解除
            if (jiepaiService != null) {
                clearService();
            }
            unbindService(serviceConnection);
            // Stopping after unbinding leaves the started service with no clients, so it can be
            // destroyed.
            stopService(new Intent(this, JiepaiService.class));

            // This finishes the activity. onDestroy then finds jiepaiService null and skips a
            // second unbind.
            super.onBackPressed();
        }
    }

    /**
     * Selecting the tab that is already current hides and shows the same fragment in one
     * transaction, which leaves it visible.
     */
    private void switchFragment(Fragment targetFragment) {
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .show(targetFragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(targetFragment).commit();
        }
        currentFragment = targetFragment;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad load is requested on every resume, but the version request goes out only once per
        // instance.
        loadInterstitialAd();
        checkVersionOnce();
    }

    private void checkVersionOnce() {
        // The flag is set before the request, so a failed check is not retried on later resumes.
        if (!versionChecked) {
            versionChecked = true;

            checkVersion();
        }
    }

    private void loadInterstitialAd() {
        AdManager.getInstance().loadInterstitial(this, new AdManager.InterstitialListener() {
            @Override
            public void onAdLoaded() {
                if (!adLoaded) {
                    adLoaded = true;

                    AdManager.getInstance().showInterstitial(MainActivity.this, 1);
                }
            }

            @Override
            public void onAdClose() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pausing all downloads stops an APK download that is still running when the activity is
        // destroyed.
        AdManager.getInstance().release();
        FileDownloader.getImpl().pauseAll();
        // 未经两次返回而销毁时（如取消强制更新、重建）也解除绑定
        if (jiepaiService != null) {
            // The null check stops onDestroy from unbinding again after onBackPressed already did.
            // clearService detaches the fragment before the unbind.
            clearService();
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }

    /**
     * One connection object is shared by bindService and both unbindService calls. The binder is
     * cast to JiepaiService.LocalBinder, so the service must run in this process.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取Service对象和使用其方法
            JiepaiService.LocalBinder binder = (JiepaiService.LocalBinder) service;
            jiepaiService = binder.getService();

            // 绑定服务
            homeFragment.attachService(jiepaiService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Service已断开
            clearService();
        }
    };

    /**
     * Nulls the activity's reference first, then tells homeFragment to drop its copy.
     */
    private void clearService() {
        jiepaiService = null;

        // 解绑服务
        homeFragment.detachService();
    }
}
