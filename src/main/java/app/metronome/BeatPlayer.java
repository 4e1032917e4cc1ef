/*
 * Keeps one shared SoundPool loaded with 24 bundled clips and plays them one at a time, because
 * each playBeat call stops the stream the previous call started. loadSounds must run before
 * playBeat or release, since both use the pool and list it creates. playBeat accepts the sample
 * ids SoundPool.load returned, not positions in the list.
 */
package app.metronome;

import android.content.Context;
import android.media.SoundPool;

import androidx.annotation.NonNull;

import com.chenwei.jiepaiqi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 节拍播放
 */
public class BeatPlayer {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile BeatPlayer instance;
    private SoundPool soundPool;
    private List<Integer> soundIds;
    /**
     * Zero until a stream has been started; SoundPool.play also returns zero when it fails, so a
     * failed play leaves nothing to stop on the next call.
     */
    private int currentStreamId;

    private BeatPlayer() {
    }

    public static BeatPlayer getInstance() {
        if (instance == null) {
            synchronized (BeatPlayer.class) {
                if (instance == null) {
                    instance = new BeatPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a fresh pool and list. Loading runs in the background, so a playBeat issued
     * before a clip has finished loading may stay silent.
     */
    public void loadSounds(@NonNull Context context) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(26)
                .build();

        soundIds = new ArrayList<>();
        soundIds.add(soundPool.load(context, R.raw.beat_1, 1));
        soundIds.add(soundPool.load(context, R.raw.beat_2, 1));
        soundIds.add(soundPool.load(context, R.raw.clap_1, 1));
        soundIds.add(soundPool.load(context, R.raw.clap_2, 1));
        soundIds.add(soundPool.load(context, R.raw.drum_1, 1));
        soundIds.add(soundPool.load(context, R.raw.drum_2, 1));
        soundIds.add(soundPool.load(context, R.raw.rim_shot_1, 1));
        soundIds.add(soundPool.load(context, R.raw.rim_shot_2, 1));
        soundIds.add(soundPool.load(context, R.raw.other_1, 1));
        soundIds.add(soundPool.load(context, R.raw.other_2, 1));
        soundIds.add(soundPool.load(context, R.raw.other_3, 1));
        soundIds.add(soundPool.load(context, R.raw.other_4, 1));
        soundIds.add(soundPool.load(context, R.raw.other_5, 1));
        soundIds.add(soundPool.load(context, R.raw.other_6, 1));
        soundIds.add(soundPool.load(context, R.raw.other_7, 1));
        soundIds.add(soundPool.load(context, R.raw.other_8, 1));
        soundIds.add(soundPool.load(context, R.raw.other_9, 1));
        soundIds.add(soundPool.load(context, R.raw.other_10, 1));
        soundIds.add(soundPool.load(context, R.raw.other_11, 1));
        soundIds.add(soundPool.load(context, R.raw.other_12, 1));
        soundIds.add(soundPool.load(context, R.raw.other_13, 1));
        soundIds.add(soundPool.load(context, R.raw.other_14, 1));
        soundIds.add(soundPool.load(context, R.raw.other_15, 1));
        soundIds.add(soundPool.load(context, R.raw.other_16, 1));
    }

    public void playBeat(int soundId) {
        if (currentStreamId != 0) {
            soundPool.stop(currentStreamId);
        }
        // contains takes an Object, so the int is boxed and matched by value against the stored
        // sample ids rather than used as an index.
        if (soundIds.contains(soundId)) {
            currentStreamId = soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    public void release() {
        soundPool.release();
        soundIds.clear();
    }
}
