/*
 * Plays one recording with a play/pause button, a seek bar and text for name, date and length. The
 * MediaPlayer is created on the first click after setLuyin, prepared asynchronously and looped.
 * onPrepared starts it, and a once-per-second timer on the main thread copies its position into
 * the seek bar as a percentage from 0 to 100. While the user drags the bar, the seeking flag stops
 * the timer from moving it, and lifting the finger seeks the player. setLuyin and detaching from
 * the window stop the timer and release the player.
 */
package com.draromex.education.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.databinding.LuyinViewBinding;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import model.RecordingInfo;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import util.AppUtils;

/**
 * 录音播放控件
 */
public class LuyinView extends FrameLayout {

    private LuyinViewBinding binding;
    private MediaPlayer mediaPlayer;
    private Disposable progressTimer;
    private RecordingInfo recordingInfo;
    /**
     * True while the finger is on the seek bar; updateProgress skips its updates meanwhile.
     */
    private boolean seeking;
    /**
     * Set only by onPrepared and reset for each new player; a click before then shows the pause
     * state without starting.
     */
    private boolean prepared;
    private final SeekBar.OnSeekBarChangeListener seekBarListener;
    private final MediaPlayer.OnPreparedListener preparedListener;

    public LuyinView(@NonNull Context context) {
        this(context, null);
    }

    public LuyinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuyinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LuyinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer == null) {
                    return;
                }
                // The bar runs from 0 to 100, so at 25 on a 200000 ms recording the label shows
                // the time at 50000 ms.
                int duration = (int) (seekBar.getProgress() / 100f * mediaPlayer.getDuration());
                binding.currentTimeText.setText(AppUtils.formatDuration(duration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    int duration = (int) (seekBar.getProgress() / 100f * mediaPlayer.getDuration());
                    // The seek happens only when the finger lifts, not while the bar moves.
                    mediaPlayer.seekTo(duration);
                }
                seeking = false;
            }
        };
        preparedListener = mp -> onPrepared(mp);
        initView();
    }

    private void initView() {
        binding = LuyinViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.playButton.setOnClickListener(v -> onPlayButtonClick(v));
        binding.seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void onPlayButtonClick(View v) {
        if (recordingInfo == null) {
            return;
        }
        if (mediaPlayer == null) {
            // Preparation is asynchronous; onPrepared starts playback. The button already shows
            // pause meanwhile, unless the recording could not be opened.
            preparePlayer();
            if (mediaPlayer != null) {
                binding.playButton.setImageResource(R.mipmap.luyin_view_pause);
                binding.playingView.setVisibility(View.VISIBLE);
            }
        } else {
            // Pausing also stops the timer; resuming restarts it, and the bar catches up at once.
            if (mediaPlayer.isPlaying()) {
                binding.playButton.setImageResource(R.mipmap.luyin_view_play);
                binding.playingView.setVisibility(View.GONE);
                mediaPlayer.pause();
                stopProgressTimer();
            } else {
                binding.playButton.setImageResource(R.mipmap.luyin_view_pause);
                binding.playingView.setVisibility(View.VISIBLE);
                // Still preparing: onPrepared starts playback.
                if (prepared) {
                    mediaPlayer.start();
                    startProgressTimer();
                }
            }
        }
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        startProgressTimer();
    }

    private void updateProgress(Long l) throws Exception {
        if (mediaPlayer == null || seeking) {
            return;
        }
        // For example, 30000 ms into a 120000 ms recording gives 0.25 and a bar value of 25.
        float fraction = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
        binding.seekBar.setProgress((int) (fraction * 100));
    }

    private void preparePlayer() {
        // Any earlier player is released first, so only one exists at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        prepared = false;
        // Looping restarts playback at the end, so the button stays in its pause state.
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(preparedListener);
        try {
            mediaPlayer.setDataSource(getContext(), recordingInfo.uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // The player is dropped, so the next click tries to open the recording again.
            releasePlayer();
            AppUtils.showToast(getContext(), "播放失败！");
        }
    }

    private void startProgressTimer() {
        // Stopping first keeps a single subscription, and the zero initial delay updates the bar
        // immediately.
        stopProgressTimer();
        // 每秒在主线程刷新一次播放进度
        progressTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> updateProgress(l));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window stops the timer and frees the player, so nothing keeps running for a
        // view that is gone.
        stopProgressTimer();
        releasePlayer();
        super.onDetachedFromWindow();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Nulled in every case, so a later click always builds a new player through preparePlayer.
        mediaPlayer = null;
    }

    private void stopProgressTimer() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }
        // Nulled after disposal so the next start creates a fresh subscription.
        progressTimer = null;
    }

    public void setLuyin(RecordingInfo recordingInfo) {
        // Playback of the previous recording stops before the new one is shown, so the next click
        // prepares the new uri.
        stopProgressTimer();
        releasePlayer();
        this.recordingInfo = recordingInfo;
        binding.playButton.setImageResource(R.mipmap.luyin_view_play);
        binding.nameText.setText(recordingInfo.name);
        // dateModified is in seconds and is converted to milliseconds.
        binding.dateText.setText(AppUtils.formatDate(recordingInfo.dateModified * 1000L, "yyyy-MM-dd"));
        // From Android Q on, the recording's own duration field is used; on older versions the
        // length is read from the media at the uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.durationText.setText(AppUtils.formatDuration(recordingInfo.duration));
        } else {
            binding.durationText.setText(AppUtils.formatDuration(AppUtils.getMediaDuration(getContext(), recordingInfo.uri)));
        }
        // Hidden because nothing plays until the next click.
        binding.playingView.setVisibility(View.GONE);
    }

}
