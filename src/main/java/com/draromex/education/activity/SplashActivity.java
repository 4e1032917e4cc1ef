/*
 * Shows the launch screen and runs a one-way start-up chain that ends by opening the main screen.
 * The user must first accept the agreement, then a network connection is needed. After that, a
 * device registration call, an InitHelper step and an EnvChecker step run in turn. Next come the
 * optional first-run permission prompt and, when InitHelper.mode is 1, ad SDK start-up with a
 * splash ad. The connectivity receiver and tryInit can both start the chain, and initStarted makes
 * sure only the first of them does. Each stage moves on from its callback, so the order of steps
 * is fixed by who calls whom.
 */
package com.draromex.education.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.chenwei.jiepaiqi.R;
import com.google.gson.JsonObject;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.databinding.SplashActivityBinding;
import com.draromex.utillib.activity.BaseActivity;
import com.draromex.utillib.ad.AdManager;
import com.draromex.utillib.dialog.AgreementDialog;
import com.draromex.utillib.dialog.OnDisagreeDialog;

import io.reactivex.Observer;

import app.metronome.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import permission.PermissionItem;

import startup.InitHelper;

import network.ApiClient;
import network.ApiService;

import device.DeviceInfo;
import device.EnvChecker;

import util.AppUtils;
import utils.PermissionUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    private SplashActivityBinding binding;
    /**
     * Set by requestInit before any network work starts, and checked by tryInit and the receiver.
     * Because of this, the registration chain starts at most once for each activity instance.
     */
    private boolean initStarted;

    /**
     * Lets start-up resume when tryInit found no network. On each connectivity change with a
     * network present, it starts init, but only after the agreement is accepted and only if
     * nothing has started yet.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                if (!Settings.isAgreed()) {
                    return;
                }

                if (initStarted) {
                    return;
                }

                showToast("网络可用，正在初始化！");
                requestInit();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SplashActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The receiver is registered before the agreement dialog opens, so a connection made while
        // the dialog is up can still start init. It is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        showAgreement();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate. Without it the activity would stay
        // registered after it is destroyed.
        unregisterReceiver(networkReceiver);

        // Clears any splash ad views that showSplashAd placed into this container.
        binding.layoutAd.removeAllViews();

        super.onDestroy();
    }

    /**
     * The back key is ignored, so the user cannot back out partway through the chain. The
     * agreement's quit path ends the activity instead.
     */
    @Override
    public void onBackPressed() { }

    /**
     * On an earlier accepted agreement it goes straight to tryInit. Otherwise the user must accept
     * here or in the follow-up dialog, or quit.
     */
    private void showAgreement() {
        if (!Settings.isAgreed()) {
            new AgreementDialog(SplashActivity.this, new AgreementDialog.Callback() {
                @Override
                public void onAgree() {
                    // The agreement is saved before tryInit, so the receiver's isAgreed check
                    // passes from now on and later launches skip the dialog.
                    Settings.setAgreed(true);
                    tryInit();
                }

                @Override
                public void onDisagree() {
                    new OnDisagreeDialog(SplashActivity.this, new OnDisagreeDialog.Callback() {
                        @Override
                        public void onAgree() {
                            Settings.setAgreed(true);
                            tryInit();
                        }

                        @Override
                        public void onQuit() {
                            finish();
                        }
                    }).show();
                }
            }).show();
        } else {
            tryInit();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Mode 1 enables the permission prompt and ads. Any other value sends the user directly to
        // the main screen.
        if (InitHelper.mode == 1) {
            if (Settings.isFirstRun()) {
                // The flag is cleared before asking, so the optional permission list is offered on
                // one run only. Later runs go straight to initAds.
                Settings.setFirstRun(false);

                List<PermissionItem> permissions = new ArrayList<>();
                permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.mipmap.permission_storage, "写入存储", "（可选）用于广告投放及广告监测归因、反作弊"));
                permissions.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, R.mipmap.permission_location, "大致位置", "（可选）用于广告投放及广告监测归因、反作弊"));
                permissions.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, R.mipmap.permission_location, "确切位置", "（可选）用于广告投放及广告监测归因、反作弊"));

                checkPermissions(permissions, () -> {
                    onPermissionsGranted();
                });
            } else {
                initAds();
            }
        } else {
            goToMain();
        }
    }

    /**
     * 初始化广告
     */
    private void initAds() {
        // Any failure to start the ad manager skips ads and opens the main screen.
        AdManager.getInstance().init(this, null, new AdManager.InitCallback() {
            @Override
            public void onFail() {
                goToMain();
            }

            @Override
            public void onSuccess() {
                // Permission states are read once here. The privacy config below returns these
                // fixed values and does not re-check them later.
                final boolean phoneStateGranted = PermissionUtils.isGranted(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);

                final boolean storageGranted = PermissionUtils.isGranted(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                final boolean locationGranted = PermissionUtils.isGranted(SplashActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);


                // The privacy settings are passed to the mediation SDK before startSdk, so the SDK
                // starts with them already known.
                GMMediationAdSdk.updatePrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return phoneStateGranted;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return storageGranted;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return locationGranted;
                    }
                });

                AdManager.getInstance().startSdk();

                showSplashAd();
            }
        });
    }

    private void checkUpdate() {
        // The InitHelper work runs next. Its subscription is kept in compositeDisposable, and its
        // completion leads on to the environment check.
        InitHelper.init(new InitHelper.InitCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onComplete() {
                checkEnvironment();
            }
        });
    }

    /**
     * 请求初始化
     */
    private void requestInit() {

        // Set before the request is sent, so a connectivity broadcast that arrives while the call
        // is in flight does not start a second chain.
        initStarted = true;

        ApiClient.getInstance()
                .init(this, "YOUR_APP_KEY", "YOUR_APP_ID");

        ApiService service = ApiClient.getInstance().retrofit().create(ApiService.class);
        // Sends the device id, brand, model, SDK level and a fixed version string. The request
        // runs on the io scheduler, and its result is delivered on the main thread.
        service.register(
                        DeviceInfo.getDeviceId(),
                        Build.BRAND,
                        Build.MODEL,
                        Build.VERSION.SDK_INT,
                        "1.00")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) { //初始化成功
                        // The response body is not read. Both success and error go on to
                        // checkUpdate, so a failed registration only shows a toast and does not
                        // stop start-up.
                        checkUpdate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络连接错误，请重试！");
                        checkUpdate();
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * 检查环境
     */
    private void checkEnvironment() {
        // Once the environment check reports ready, the permission and ad stage begins.
        EnvChecker.check(this, new EnvChecker.CheckListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onReady() {
                requestPermissions();
            }
        });
    }

    private void onPermissionsGranted(){
        initAds();
    }

    /**
     * Without a network it only shows a toast. Start-up then waits for the connectivity receiver.
     */
    private void tryInit() {
        if (initStarted) {
            return;
        }

        if (AppUtils.isNetworkAvailable(this)) {
            requestInit();
        } else {
            Toast.makeText(this, "网络不可用，请先连接网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示广告
     */
    private void showSplashAd() {
        // The ad is drawn into layoutAd and shown once it loads. Closing it is what finally opens
        // the main screen.
        AdManager.getInstance().showSplash(this, binding.layoutAd, new AdManager.SplashAdListener() {
            @Override
            public void onAdLoaded() { //广告加载成功
                AdManager.getInstance().show(SplashActivity.this);
            }

            @Override
            public void onAdClose() { //广告关闭
                goToMain();
            }
        });
    }

    /**
     * Finishing the splash means Back from the main screen does not return here.
     */
    private void goToMain(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
