/*
 * Runs the metronome home screen on top of a JiepaiService that the host hands in through
 * attachService. Views are kept in step with the service's tempo, beats per bar, flash, vibration
 * and running state. Tempo and bar presets are saved to and loaded from JiepaiDao. Microphone
 * audio is recorded to an .m4a file, with a seconds timer shown, and then copied into or
 * registered with the MediaStore. The click handlers call the service directly, so they need it
 * attached. The recording members recorder, audioFile, saved and timerDisposable are shared by
 * start, stop, save and the cleanup in onDestroyView.
 */
package com.draromex.education.activity.main;

import android.Manifest;
import android.content.ContentValues;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.activity.other.LuyinActivity;
import com.draromex.education.databinding.MainHomeFragmentBinding;
import com.draromex.education.db.entity.JiepaiData;
import com.draromex.education.dialog.BPMDialog;
import com.draromex.education.dialog.JiepaiDialog;
import com.draromex.education.dialog.PaiCountDialog;
import com.draromex.education.dialog.YinseDialog;
import com.draromex.education.service.JiepaiService;
import com.draromex.education.widget.JiepaiView;
import com.draromex.utillib.activity.BaseActivity;
import com.draromex.utillib.activity.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.Observable;

import app.metronome.MusicStorage;

import database.DatabaseManager;
import database.JiepaiDao;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import permission.PermissionItem;

import util.AppUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {
    private MainHomeFragmentBinding binding;
    /**
     * Null until attachService and again after detachService. Handlers that touch it assume it is
     * attached.
     */
    private JiepaiService service;
    private JiepaiDao dao;

    // 录音
    private File audioFile;
    private MediaRecorder recorder;
    /**
     * True only after the file has been copied or registered by saveRecording. onDestroyView
     * deletes the file while this is false.
     */
    private boolean saved;
    private Disposable timerDisposable;
    /**
     * Counts up by 1000 for each timer tick, starting at 0 when the timer starts.
     */
    private long elapsedMillis;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MainHomeFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer, releases any recorder that is still running, and deletes an unsaved
        // recording file so that none is left behind.
        stopTimer();

        if (recorder != null) {
            recorder.release();
        }
        recorder = null;

        if (audioFile != null && !saved) {
            audioFile.delete();
        }
        audioFile = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before any handler that saves or loads presets.
        dao = DatabaseManager.getInstance(requireContext()).getDatabase().getJiepaiDao();

        binding.btnStart.setOnClickListener(this::toggleRhythm);

        // 设置拍子监听
        binding.jiepaiView.setOnBPMChangeListener(new JiepaiView.BpmChangeListener() {
            @Override
            public void onBpmChangeEnd(int bpm) {
                // Only the final value is pushed to the service. While dragging, just the label
                // changes.
                service.setBpm(bpm);
            }

            @Override
            public void onBpmChanging(int bpm) {
                binding.tvBpm.setText(String.valueOf(bpm));
            }
        });

        binding.ivDeng.setOnClickListener(this::requestFlashPermission);
        binding.ivZhen.setOnClickListener(this::toggleVibration);
        binding.ivYinse.setOnClickListener(this::showToneDialog);
        binding.ivBpmSub.setOnClickListener(this::decreaseBpm);
        binding.ivBpmAdd.setOnClickListener(this::increaseBpm);
        binding.tvBpmInfo.setOnClickListener(this::showBpmDialog);
        binding.btnPaiCount.setOnClickListener(this::showPaiCountDialog);

        binding.tvSave.setOnClickListener(this::saveRhythm);
        binding.tvSaveList.setOnClickListener(this::onLoadClick);
        binding.tvLuyin.setOnClickListener(this::requestRecordPermission);
        binding.tvLuyinDuration.setOnClickListener(this::onRecordStopClick);
        binding.tvLuyinList.setOnClickListener(this::openRecorderScreen);
    }

    /**
     * 服务链接
     */
    public void attachService(@NonNull JiepaiService service){
        this.service = service;

        // The listener is added here and removed in detachService. The rest of the method copies
        // the service's current state into the views.
        service.addListener(serviceListener);

        int bpm = service.getBpm();
        binding.jiepaiView.setBpm(bpm);
        binding.tvBpm.setText(String.valueOf(bpm));

        //更新灯界面
        if (service.isFlashEnabled()) {
            binding.ivDeng.setImageResource(R.mipmap.main_home_deng_checked);
        } else {
            binding.ivDeng.setImageResource(R.mipmap.main_home_deng_normal);
        }

        //更新震动界面
        if (service.isVibrationEnabled()) {
            binding.ivZhen.setImageResource(R.mipmap.main_home_zhen_checked);
        } else {
            binding.ivZhen.setImageResource(R.mipmap.main_home_zhen_normal);
        }

        binding.btnPaiCount.setText("拍数：" + service.getBeatsPerBar());
        // Beats per bar drives both the button label and the number of blocks that flash in
        // onBeat.
        binding.layoutBlock.setBlockCount(service.getBeatsPerBar());

        //更新按钮状态
        if (service.isRunning()) {
            binding.btnStart.setText("停止");
        } else {
            binding.btnStart.setText("开始");
        }
    }

    /**
     * 解除服务
     */
    public void detachService(){
        if (service != null) {
            service.removeListener(serviceListener);
        }

        service = null;
    }

    //开始/停止节拍器
    private void toggleRhythm(View v) {
        if (service.isRunning()) {
            service.stopMetronome();
            binding.btnStart.setText("开始");
        } else {
            service.startMetronome();
            binding.btnStart.setText("停止");
        }
    }

    //获取存储的节拍器列表
    private void loadRhythmList() {
        // The value 1 only triggers the work. The query runs on the io scheduler, and the list
        // opens in a dialog on the main thread, where picking an entry applies it.
        Observable.just(1)
                .map(this::queryRhythms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<JiepaiData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(List<JiepaiData> rhythmInfos) {
                        hideLoading();

                        new JiepaiDialog(requireContext(), data -> {
                            applyRhythm(data);
                        }).showJiepais(rhythmInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();

                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    private List<JiepaiData> queryRhythms(Integer integer) throws Exception {
        return dao.query();
    }

    /**
     * The preset's tempo and beat count go to the service and the views. A running metronome is
     * stopped, so the user starts it again with the new settings.
     */
    private void applyRhythm(JiepaiData data) {
        service.setBpm(data.bpm);
        binding.jiepaiView.setBpm(data.bpm);
        binding.tvBpm.setText(String.valueOf(data.bpm));
        service.setBeatsPerBar(data.count);
        binding.layoutBlock.setBlockCount(data.count);
        binding.btnPaiCount.setText("拍数：" + service.getBeatsPerBar());
        if (service.isRunning()) {
            service.stopMetronome();
        }
        binding.btnStart.setText("开始");
    }

    //闪光灯
    private void toggleFlash() {
        // The flash icon tracks the service's flash flag. The icon and flag are flipped together.
        if (service.isFlashEnabled()) {
            binding.ivDeng.setImageResource(R.mipmap.main_home_deng_normal);
            service.setFlashEnabled(false);
        } else {
            binding.ivDeng.setImageResource(R.mipmap.main_home_deng_checked);
            service.setFlashEnabled(true);
        }
    }

    private void requestFlashPermission(View v) {
        // toggleFlash runs as the callback of the CAMERA permission check.
        checkPermission(new PermissionItem(Manifest.permission.CAMERA, R.mipmap.permission_camera, "摄像头", "我们需要摄像头权限，以便控制闪光灯"),
                this::toggleFlash);
    }

    //震动
    private void toggleVibration(View v) {
        if (service.isVibrationEnabled()) {
            binding.ivZhen.setImageResource(R.mipmap.main_home_zhen_normal);
            service.setVibrationEnabled(false);
        } else {
            binding.ivZhen.setImageResource(R.mipmap.main_home_zhen_checked);
            service.setVibrationEnabled(true);
        }
    }

    //音色
    private void showToneDialog(View v) {
        new YinseDialog(requireContext(), this::setToneColor).show();
    }

    private void setToneColor(int index) {
        service.setSoundType(index);
    }

    //减速
    private void decreaseBpm(View v) {
        int bpm = service.getBpm();
        // Tempo stays in the range 10 to 220. At 10 a minus click changes nothing, while at 11 it
        // sets 10 in the service, the dial and the label.
        if (bpm > 10) {
            --bpm;

            service.setBpm(bpm);

            binding.jiepaiView.setBpm(bpm);
            binding.tvBpm.setText(String.valueOf(bpm));
        }
    }

    //加速
    private void increaseBpm(View v) {
        int bpm = service.getBpm();
        // The upper bound is 220. At 219 a plus click gives 220, and at 220 nothing happens.
        if (bpm < 220) {
            ++bpm;

            service.setBpm(bpm);

            binding.jiepaiView.setBpm(bpm);
            binding.tvBpm.setText(String.valueOf(bpm));
        }
    }

    //速度
    private void showBpmDialog(View v) {
        new BPMDialog(requireContext()).show();
    }

    //拍数
    private void showPaiCountDialog(View v) {
        new PaiCountDialog(requireContext(), this::setBeatCount).show();
    }

    private void setBeatCount(int count) {
        // Like applyRhythm, it stops a running metronome after changing the bar length, and resets
        // the button to its start label.
        service.setBeatsPerBar(count);
        binding.layoutBlock.setBlockCount(count);
        binding.btnPaiCount.setText("拍数：" + count);
        if (service.isRunning()) {
            service.stopMetronome();
        }
        binding.btnStart.setText("开始");
    }

    //保存节拍器
    private void saveRhythm(View v) {
        int bpm = service.getBpm();
        int count = service.getBeatsPerBar();

        JiepaiData data = new JiepaiData();
        // The save time is used both as the date and, formatted as MM-dd HH:mm, as the title. For
        // example, a save at 14:05 on 3 March gets the title 03-03 14:05.
        data.date = Calendar.getInstance().getTimeInMillis();
        data.title = AppUtils.formatDate(data.date, "MM-dd HH:mm");
        data.bpm = bpm;
        data.count = count;

        // The insert runs on the calling thread. The toast is shown after it returns.
        dao.insert(data);

        showToast("保存成功！");
    }

    private void onLoadClick(View view) {
        loadRhythmList();
    }

    private void startRecording(){
        startRecorder();
        // The timer runs only while the recorder does.
        if (recorder != null) {
            startTimer();
        }
    }

    // 申请录音权限
    private void requestRecordPermission(View view){
        List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, R.mipmap.permission_record_audio, "麦克风", "我们需要麦克风权限，以提供录音功能"));
        // Storage permission is requested only below API 29 (Q). From Q on, the file goes to the
        // cache directory and reaches shared storage through the MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.mipmap.permission_storage, "写入外部存储", "我们需要写入外部存储权限，以便保存录音文件"));
        }
        checkPermissions(permissions, this::startRecording);
    }

    // 录音结束
    private void onRecordStopClick(View view){
        // stopRecorder runs first because a failed stop clears audioFile, and that decides whether
        // saveRecording runs.
        stopRecorder();
        stopTimer();
        // A recording that could not be stopped has no file left to save.
        if (audioFile != null) {
            saveRecording();
        }
    }

    // 录音列表
    private void openRecorderScreen(View v) {
        LuyinActivity.requestStoragePermissionAndLaunch((BaseActivity) requireActivity());
    }

    //全局拍号监听
    private final JiepaiService.BeatListener serviceListener = new JiepaiService.BeatListener() {
        @Override
        public void onPosition(float position) {
            // Called on each position update, which sets the dial angle.
            binding.jiepaiView.setAngle(position);
        }

        @Override
        public void onBeat(int beatsPerBar, int beatIndex, int barCount) {
            // Flashes the block for the current beat and shows the bar counter.
            binding.layoutBlock.flashBlock(beatIndex);
            binding.tvCircleCount.setText(String.valueOf(barCount));
        }
    };

    // 启动录音设备
    private void startRecorder(){
        // A second start while recording is ignored, so only one recorder exists at a time.
        if(recorder != null) {
            return;
        }

        recorder = new MediaRecorder();
        // A new recording is not saved yet, whatever became of the last one.
        saved = false;

        // On Q and later, the file gets a millisecond-timestamp name in the app cache and is
        // copied out later. Below Q, it is written directly to the music directory under its final
        // name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            audioFile = new File(requireContext().getCacheDir(), System.currentTimeMillis() + ".m4a");
        } else {
            audioFile = new File(MusicStorage.getMusicDirectory(), "录音-" + AppUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd-HHmmss") + ".m4a");
        }

        // MediaRecorder needs this order: source, then format, then encoder, then output file,
        // then prepare, then start. Calling them out of order throws.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  // 设置麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 设置为MPEG-4格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // 设置输出文件的路径
        recorder.setOutputFile(audioFile.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();   // 开始录音
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The microphone could not be had: nothing records, so nothing is left to stop.
            recorder.release();
            recorder = null;
            showToast("录音失败！");
        }
    }

    // 启动录音计时器
    private void startTimer(){
        // A timer that is still running is kept, so repeated starts do not stack intervals.
        if(timerDisposable != null && !timerDisposable.isDisposed()) {
            return;
        }

        binding.tvLuyinDuration.setVisibility(View.VISIBLE);
        elapsedMillis = 0;

        // The zero initial delay makes the first tick show elapsed 0 right away. After three ticks
        // the label shows 2000 ms and elapsedMillis holds 3000.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateRecordTime);
    }

    // 更新录音计时器
    private void updateRecordTime(Long i) throws Exception {
        binding.tvLuyinDuration.setText(AppUtils.formatDuration(elapsedMillis));
        elapsedMillis += 1000;
    }

    // 停止录音设备
    private void stopRecorder(){
        // With no recorder there is nothing to stop, and audioFile is left as it is.
        if(recorder == null){
            return;
        }

        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no audio was recorded yet; the empty file is dropped.
            audioFile.delete();
            audioFile = null;
            showToast("录音失败！");
        }
        // Release and null run whether or not stop succeeded, so startRecorder can make a new
        // recorder.
        recorder.release();
        recorder = null;
    }

    // 结束录音计时器
    private void stopTimer(){
        // Hides the duration label even when no timer was running.
        this.binding.tvLuyinDuration.setVisibility(View.GONE);

        if(timerDisposable != null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }

        timerDisposable = null;
    }

    /**
     * The copy runs on the io scheduler. saved is cleared when it starts and set only after the
     * copy succeeds, and on error the exception's message is shown.
     */
    private void saveRecording(){
        Observable.just(1)
                .doOnNext(this::saveRecordingToMediaStore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                        showLoading();

                        saved = false;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        saved = true;

                        hideLoading();

                        showToast("保存成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();

                        HomeFragment.this.showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    // 保存音频文件到媒体库
    private void saveRecordingToMediaStore(Integer integer) throws Exception {
        String fileName = audioFile.getName();
        // Takes the text after the last dot for the MIME lookup. For example, 1700000000000.m4a
        // gives m4a.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        // On Q and later, a new audio entry is inserted with a timestamped display name, and the
        // cached file is streamed into it 1024 bytes at a time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, "录音-" + AppUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd-HHmmss") + ".m4a");
            contentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            Uri uri = requireContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);

            OutputStream os = null;
            InputStream is = null;
            try {
                os = requireContext().getContentResolver().openOutputStream(uri);
                is = new FileInputStream(audioFile);

                int len;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();

                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();

                try {
                    if(os != null) {
                        os.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                try {
                    if(is != null) {
                        is.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // The IO failure is turned into an exception with a fixed message, which onError
                // shows as a toast.
                throw new Exception("保存失败！");
            }
        } else {
            // Below Q, the file is already in the music directory, so only its path is registered
            // through the DATA column and no bytes are copied.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.TITLE, "我的录音");
            values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, audioFile.getName());
            values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            values.put(MediaStore.Audio.AudioColumns.DATA, audioFile.getAbsolutePath());

            requireContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
