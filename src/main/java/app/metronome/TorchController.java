/*
 * Drives the flash of camera id "0" as a torch through one shared instance. init must run first,
 * since turnOn and turnOff use the CameraManager it stores. startBlinking gives one short flash:
 * the torch turns on now and turns off 100 ms later on the main thread. Failures such as a missing
 * flash are caught and only printed, so callers see no error.
 */
package app.metronome;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 闪光灯控制
 */
public class TorchController {

    private static volatile TorchController instance;
    private CameraManager cameraManager;
    private Disposable blinkSubscription;

    private TorchController() {
    }

    public static TorchController getInstance() {
        if (instance == null) {
            synchronized (TorchController.class) {
                if (instance == null) {
                    instance = new TorchController();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    public void turnOn() {
        try {
            cameraManager.setTorchMode("0", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOff() {
        try {
            cameraManager.setTorchMode("0", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBlinking() {
        // Cancels a pending turn-off from an earlier flash, which would otherwise switch this new
        // flash off early.
        stopBlinking();
        turnOn();
        // 100 毫秒后关闭闪光灯
        blinkSubscription = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlinkTick);
    }

    /**
     * Cancels only the timer; a lit flash stays lit until turnOff is called.
     */
    public void stopBlinking() {
        if (blinkSubscription != null && !blinkSubscription.isDisposed()) {
            blinkSubscription.dispose();
            blinkSubscription = null;
        }
    }

    private void onBlinkTick(Long aLong) throws Exception {
        turnOff();
    }
}
