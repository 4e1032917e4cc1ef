package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.service.JiepaiService;
import com.draromex.education.widget.BlockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.metronome.BeatPlayer;
import app.metronome.Settings;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {
    private MainActivity main;

    private void start() {
        main = launchMain();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Lets the pendulum swing that many times. Robolectric cuts an endless animation to two
     * sweeps and runs it to its end when the looper idles; the device swings on, so the test sets
     * how far before the looper runs.
     */
    private void playSweeps(int sweeps) throws Exception {
        Field field = JiepaiService.class.getDeclaredField("animator");
        field.setAccessible(true);
        ReflectionHelpers.setField(field.get(service), "mRepeatCount", sweeps - 1);
        idle(sweeps * 600L);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ShadowSoundPool soundPool() throws Exception {
        Field field = BeatPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(BeatPlayer.getInstance()));
    }

    /** Grants what the latest permission request asked for, as the user would. */
    private void allowRequestedPermissions() {
        tap(DialogInterface.BUTTON_POSITIVE);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
    }

    private void drag(float dy) {
        View view = main.findViewById(R.id.jiepai_view);
        float x = view.getWidth() / 2f;
        float min = view.getHeight() * 0.1f;
        float y = min + (view.getHeight() * 0.8f - min) / 210f * (service.getBpm() - 10);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        assertEquals(Settings.getBpm(), service.getBpm());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static RecyclerView dialogList(int id) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(id);
        idle(50);
        return list;
    }

    private static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J8
    @Test
    public void startSwingsPendulumCountsBarsAndPlaysAccent() throws Exception {
        start();
        View button = main.findViewById(R.id.btn_start);
        button.performClick();
        assertEquals("停止", text(R.id.btn_start));
        assertTrue(service.isRunning());
        button.performClick();
        assertEquals("开始", text(R.id.btn_start));
        assertFalse(service.isRunning());

        button.performClick();
        playSweeps(5);
        assertTrue(main.findViewById(R.id.jiepai_view).getRotation() != 0f);
        assertEquals("2", text(R.id.tv_circle_count));
        assertEquals(2, soundPool().getResourcePlaybacks(R.raw.other_13).size());
        assertEquals(3, soundPool().getResourcePlaybacks(R.raw.other_14).size());
    }

    // Beat and bar counting wrap at the beats per bar; the first beat of each bar is accented.
    @Test
    public void beatsWrapIntoBarsWithTheAccentIdOfTheSoundType() throws Exception {
        start();
        List<String> beats = new ArrayList<>();
        service.addListener(new JiepaiService.BeatListener() {
            @Override
            public void onBeat(int beatsPerBar, int beatIndex, int barCount) {
                beats.add(beatIndex + "/" + barCount);
            }

            @Override
            public void onPosition(float fraction) {
            }
        });
        service.setBeatsPerBar(3);
        service.setSoundType(3);
        service.startMetronome();
        playSweeps(7);
        assertEquals(List.of("0/1", "1/1", "2/1", "0/2", "1/2", "2/2", "0/3"), beats);
        assertEquals(3, soundPool().getResourcePlaybacks(R.raw.rim_shot_1).size());
        assertEquals(4, soundPool().getResourcePlaybacks(R.raw.rim_shot_2).size());
    }

    // J9
    @Test
    public void draggingTheThumbSetsTempoOnReleaseAndButtonsStepWithinBounds() throws Exception {
        start();
        drag(-1000);
        assertEquals("10", text(R.id.tv_bpm));
        assertEquals(10, service.getBpm());
        assertEquals(10, Settings.getBpm());
        click(R.id.iv_bpm_sub);
        assertEquals(10, service.getBpm());
        click(R.id.iv_bpm_add);
        assertEquals("11", text(R.id.tv_bpm));
        assertEquals(11, Settings.getBpm());
    }

    // The thumb's travel maps onto 10..220, clamped at the bottom, where plus stops.
    @Test
    public void thumbMapsOntoTempoRangeAndPlusStopsAt220() throws Exception {
        start();
        View view = main.findViewById(R.id.jiepai_view);
        drag(view.getHeight() * 0.7f / 210f * 50);
        assertEquals(170, service.getBpm(), 1);
        drag(1000);
        assertEquals(220, service.getBpm());
        click(R.id.iv_bpm_add);
        assertEquals("220", text(R.id.tv_bpm));
    }

    // J10
    @Test
    public void flashAsksForCameraThenBlinksTheTorchOnEachBeat() throws Exception {
        start();
        CameraManager camera = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        click(R.id.iv_deng);
        allowRequestedPermissions();
        assertEquals(R.mipmap.main_home_deng_checked, icon(R.id.iv_deng));
        assertTrue(Settings.isFlashEnabled());

        click(R.id.btn_start);
        idle(20);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    // J11
    @Test
    public void vibrationTogglesAndVibratesOnEachBeat() throws Exception {
        start();
        click(R.id.iv_zhen);
        assertEquals(R.mipmap.main_home_zhen_checked, icon(R.id.iv_zhen));
        assertTrue(Settings.isVibrationEnabled());
        click(R.id.btn_start);
        idle(20);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        click(R.id.iv_zhen);
        assertEquals(R.mipmap.main_home_zhen_normal, icon(R.id.iv_zhen));
        assertFalse(Settings.isVibrationEnabled());
    }

    // J12
    @Test
    public void chosenSoundPlaysIsSavedAndHighlightedOnReopen() throws Exception {
        start();
        click(R.id.iv_yinse);
        RecyclerView list = dialogList(R.id.rv_yin);
        assertEquals(12, list.getAdapter().getItemCount());
        clickRow(list, 3);
        assertEquals(3, Settings.getSound());
        click(R.id.btn_start);
        idle(20);
        assertTrue(soundPool().wasResourcePlayed(R.raw.rim_shot_1));

        click(R.id.iv_yinse);
        list = dialogList(R.id.rv_yin);
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_title).isSelected());
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).isSelected());
    }

    // J13, and each beat block is round.
    @Test
    public void beatsPerBarSetsRoundBlocksAndLabelAndStopsPlayback() throws Exception {
        start();
        click(R.id.btn_start);
        click(R.id.btn_pai_count);
        RecyclerView list = dialogList(R.id.rv_count);
        assertEquals(16, list.getAdapter().getItemCount());
        clickRow(list, 2);
        idle(50);
        BlockLayout blocks = main.findViewById(R.id.layout_block);
        assertEquals(3, blocks.getChildCount());
        assertEquals("拍数：3", text(R.id.btn_pai_count));
        assertEquals(3, Settings.getPaiCount());
        assertFalse(service.isRunning());
        assertEquals("开始", text(R.id.btn_start));
        View block = blocks.getChildAt(2);
        assertEquals(block.getMeasuredHeight(), block.getMeasuredWidth());
    }
}
