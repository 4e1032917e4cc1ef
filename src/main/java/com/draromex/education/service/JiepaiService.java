/*
 * Runs the metronome as a foreground service that activities bind to through LocalBinder. A
 * ValueAnimator swings a position from -1 to 1 and back at a speed set by bpm. Each tick goes
 * through onAnimationTick to dispatchPosition, which hands the position to every BeatListener.
 * When the direction flips, it counts a beat, notifies the listeners, plays the accent or normal
 * sound and, if switched on, blinks the torch and vibrates. Settings are read once in onCreate and
 * written back by each setter; onCreate must run before listeners are added, and the service is
 * unusable after onDestroy.
 */
package com.draromex.education.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draromex.education.activity.main.MainActivity;
import com.chenwei.jiepaiqi.R;

import app.metronome.TorchController;
import app.metronome.Settings;
import app.metronome.BeatPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 节拍器服务
 */
public class JiepaiService extends Service {

    private static final String TAG = JiepaiService.class.getSimpleName();

    /**
     * Handed to every binding client; getService returns this same instance.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Non-null only between startMetronome and stopMetronome; isRunning and setBpm depend on that.
     */
    private ValueAnimator animator;

    private int bpm; // 速度
    private int beatsPerBar; // 拍子
    private boolean flashEnabled, vibrationEnabled; // 闪光灯闪烁，震动提醒是否开启
    private int soundType; // 声音类型

    /**
     * beatIndex is the zero-based beat within the bar and barCount the one-based bar number;
     * startMetronome resets both.
     */
    private int beatIndex, barCount;
    /**
     * The previous tick's position and movement, kept so a change in the sign of the movement can
     * be detected.
     */
    private float lastPosition = -1f, lastDelta;

    /**
     * Created in onCreate and set to null in onDestroy.
     */
    private List<BeatListener> listeners;

    public int getBpm() {
        return bpm;
    }

    public int getBeatsPerBar() {
        return beatsPerBar;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public boolean isRunning() {
        // isStarted stays true while the infinite animation repeats, so this holds from
        // startMetronome until stopMetronome.
        return animator != null && animator.isStarted();
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed; the
        // intent itself is not read.
        return START_STICKY;
    }

    /**
     * 当前进度回调函数
     */
    private void onAnimationTick(ValueAnimator animation) {
        // The animator is built with ofFloat, so the animated value is a Float between -1 and 1.
        float position = (Float) animation.getAnimatedValue();
        dispatchPosition(position);
    }

    /**
     * 分发当前进度
     *
     * @param position 进度
     */
    private void dispatchPosition(float position) {
        for (BeatListener l : listeners) {
            l.onPosition(position);
        }
        // 计算差量是为了知道小球的运动方向
        float delta = position - lastPosition;
        // A beat is counted at each turning point, when delta changes from non-positive to
        // positive or from non-negative to negative. After startMetronome lastDelta is 0, so the
        // first tick moving right from -1 gives beat 0 of bar 1, and the next beat comes when the
        // swing turns back at 1.
        if (lastDelta <= 0f && delta > 0f || lastDelta >= 0f && delta < 0f) {
            beatIndex++;
            // The bar wraps when the index reaches beatsPerBar. With 4 beats, beatIndex runs
            // 0,1,2,3, then 0 again with barCount advanced; lowered below the index, it wraps at
            // the next beat.
            if (beatIndex >= beatsPerBar) {
                beatIndex = 0;
                barCount++;
            }
            for (BeatListener l : listeners) {
                l.onBeat(beatsPerBar, beatIndex, barCount);
            }
            // 第一拍
            if (beatIndex == 0) {
                // Each sound type owns two consecutive sound ids: soundType 0 uses 1 for the first
                // beat and 2 for the others, soundType 1 uses 3 and 4.
                BeatPlayer.getInstance().playBeat(soundType * 2 + 1);
            }
            // 其他拍
            else {
                BeatPlayer.getInstance().playBeat(soundType * 2 + 2);
            }
            // The torch blinks with the beat; the beat sound above plays either way.
            if (flashEnabled) {
                TorchController.getInstance().startBlinking();
            }
            // Vibrates for 100 ms on every beat.
            if (vibrationEnabled) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
            }
        }
        // Stored on every tick, not only on beats, so delta always compares neighbouring frames.
        lastPosition = position;
        lastDelta = delta;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started first, so the service is in the foreground before sounds and the torch are
        // loaded.
        startForegroundNotification();

        BeatPlayer.getInstance().loadSounds(this);
        TorchController.getInstance().init(this);

        // Must exist before any addListener call and before the animator dispatches.
        listeners = new ArrayList<>();

        // The stored settings seed the fields, and each setter below updates both.
        flashEnabled = Settings.isFlashEnabled();
        vibrationEnabled = Settings.isVibrationEnabled();
        bpm = Settings.getBpm();
        beatsPerBar = Settings.getPaiCount();
        soundType = Settings.getSound();
    }

    /**
     * 添加前台服务通知
     */
    private void startForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("正在运行...");
        builder.setSmallIcon(R.mipmap.launcher);
        builder.setSound(null);
        // Notification channels exist only from Android O on; the channel is created once and
        // reused later, with minimum importance so the notification stays quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "jiepai_channel";
            NotificationChannel channel = manager.getNotificationChannel(id);
            if (channel == null) {
                channel = new NotificationChannel(id, "节拍器后台服务", NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
            }
            builder.setChannelId(id);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for MainActivity, and recent
        // Android versions demand an explicit mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // 开启前台服务
        startForeground(1, notification);
    }

    /**
     * 添加进度监听器
     */
    public void addListener(@NonNull BeatListener listener) {
        // A listener already registered is not added twice, so it never gets two calls per tick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 清空进度监听器
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 移除进度监听器
     */
    public void removeListener(@NonNull BeatListener listener) {
        listeners.remove(listener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stopped first, so no animator tick reaches dispatchPosition after listeners is cleared.
        stopMetronome();
        clearListeners();
        // After this, every listener method would throw, so the service must not be used once
        // destroyed.
        listeners = null;
        TorchController.getInstance().stopBlinking();
        BeatPlayer.getInstance().release();
        // Passing true also removes the notification posted by startForegroundNotification.
        stopForeground(true);
        super.onDestroy();
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
        Settings.setVibrationEnabled(enabled);
    }

    /**
     * 设置节拍器速度
     *
     * @param bpm 速度
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
        Settings.setBpm(bpm);
        if (isRunning()) {
            // The new rate applies to the running swing at once; when stopped, startMetronome
            // reads bpm on its next start. At 60 bpm each swing lasts 1000 ms, at 120 bpm 500 ms.
            animator.setDuration((long) (60000f / bpm));
        }
    }

    /**
     * 设置闪光灯是否闪动
     *
     * @param enabled 开关
     */
    public void setFlashEnabled(boolean enabled) {
        this.flashEnabled = enabled;
        Settings.setFlashEnabled(enabled);
    }

    /**
     * 设置节拍器拍子
     *
     * @param beatsPerBar 拍子
     */
    public void setBeatsPerBar(int beatsPerBar) {
        // Takes effect at the next beat through the wrap check in dispatchPosition.
        this.beatsPerBar = beatsPerBar;
        Settings.setPaiCount(beatsPerBar);
    }

    public void setSoundType(int soundType) {
        // Read on each beat, so the next beat already uses the new sound pair.
        this.soundType = soundType;
        Settings.setSound(soundType);
    }

    /**
     * 启动节拍器
     */
    public void startMetronome() {
        // 一开始位于最左边，所以击打次数是0，属于未击拍状态
        barCount = 1;
        // -1 so that the first counted beat raises it to 0 and plays the accent; lastPosition
        // matches the animator's start value, so the first tick gives delta 0 and no beat.
        beatIndex = -1;
        lastPosition = -1;
        lastDelta = 0f;
        // The keyframes -1, 0 and 1 are evenly spaced, so with the linear interpolator the value
        // moves at constant speed, and one pass of the duration is one beat.
        animator = ValueAnimator.ofFloat(-1f, 0f, 1f);
        // 线性插值器，以匀速运动
        animator.setInterpolator(new LinearInterpolator());
        // 根据节拍计算多长时间运行完一半
        animator.setDuration((long) (60000f / bpm));
        // 回放模式，表示在接近终点时会重新向起点位置动画
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> onAnimationTick(animation));
        animator.start();
    }

    /**
     * 停止节拍器
     */
    public void stopMetronome() {
        if (animator != null) {
            // Update listeners are removed before cancelling, so no further tick reaches
            // dispatchPosition; the next start builds a new animator.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 继承Binder，用来与Activity绑定
     */
    public class LocalBinder extends Binder {
        /**
         * Gives same-process clients the service object itself, so they call its methods directly.
         */
        public JiepaiService getService() {
            return JiepaiService.this;
        }
    }

    /**
     * 进度监听器
     */
    public interface BeatListener {

        /**
         * 当到了一下拍的时候回调
         *
         * @param beatsPerBar 节拍器拍子
         * @param beatIndex   第几拍
         * @param barCount    第几小节
         */
        public void onBeat(int beatsPerBar, int beatIndex, int barCount);

        /**
         * 当前拍动位置
         *
         * @param fraction 拍动位置
         */
        public void onPosition(float fraction);

    }

}
