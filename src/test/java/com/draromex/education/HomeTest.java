/*
 * Robolectric tests drive the metronome's main screen through MainActivity: start and stop,
 * pendulum sweeps and bar counting, tempo dragging and the plus and minus buttons, flash and
 * vibration, the sound and beats-per-bar dialogs, tempo terms with spoken words, saved rhythms in
 * the database, and audio recording into the media store. Each test first calls start, which
 * launches the screen with launchMain from TestSupport, and reaches the metronome through the
 * inherited service field. Helpers click a view and then idle the main looper, so posted work has
 * run before the assertions. Time is advanced on the paused main looper. Reflection reaches
 * private fields to steer the animator, the sound pool and the recorder file.
 */
package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.activity.main.HomeFragment;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.db.entity.JiepaiData;
import com.draromex.education.dialog.JiepaiDialog;
import com.draromex.education.service.JiepaiService;
import com.draromex.education.widget.BlockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.metronome.BeatPlayer;
import app.metronome.Settings;
import database.DatabaseManager;
import database.JiepaiDao;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {
    /**
     * Set by start; every test calls start before touching the screen.
     */
    private MainActivity main;

    private void start() {
        main = launchMain();
    }

    /**
     * Idling after the click lets posted work, dialogs and toasts appear before the next assertion
     * reads them.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // Only valid for TextView ids, buttons included since Button extends TextView; any other
        // view throws ClassCastException.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return iconOf(main.findViewById(id));
    }

    /**
     * Lets the pendulum swing that many times. Robolectric cuts an endless animation to two
     * sweeps and runs it to its end when the looper idles; the device swings on, so the test sets
     * how far before the looper runs.
     */
    private void playSweeps(int sweeps) throws Exception {
        Field field = JiepaiService.class.getDeclaredField("animator");
        field.setAccessible(true);
        // The repeat count plus the first run gives the number of sweeps, so 5 sweeps is 4
        // repeats.
        ReflectionHelpers.setField(field.get(service), "mRepeatCount", sweeps - 1);
        // At 120 bpm, the tempo a fresh screen saves in saveStoresTheRhythm, one beat takes 500
        // ms, so 600 ms per sweep leaves some margin.
        idle(sweeps * 600L);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ShadowSoundPool soundPool() throws Exception {
        Field field = BeatPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        // The shadow records each playback by resource id, which the tests count for accent and
        // plain beats.
        return shadowOf((SoundPool) field.get(BeatPlayer.getInstance()));
    }

    private void drag(float dy) {
        View view = main.findViewById(R.id.jiepai_view);
        float x = view.getWidth() / 2f;
        float min = view.getHeight() * 0.1f;
        // Touches where the thumb is now: 10..220 bpm maps linearly onto 10%..80% of the height,
        // so on a 1000 px view at 120 bpm y = 100 + 700 / 210 × 110 ≈ 466.7.
        float y = min + (view.getHeight() * 0.8f - min) / 210f * (service.getBpm() - 10);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // Checked before ACTION_UP: mid-drag, the service's tempo and the saved setting must still
        // agree.
        assertEquals(Settings.getBpm(), service.getBpm());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static RecyclerView dialogList(int id) {
        // The 50 ms idle lets the RecyclerView lay out its rows before the caller asks for view
        // holders.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(id);
        idle(50);
        return list;
    }

    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // positions on screen work here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        // At the default four beats per bar, five sweeps play beats 0, 1, 2, 3, 0: two accents on
        // other_13, three plain beats on other_14, and the bar counter reads 2.
        playSweeps(5);
        assertTrue(main.findViewById(R.id.jiepai_view).getRotation() != 0f);
        assertEquals("2", text(R.id.tv_circle_count));
        assertEquals(2, soundPool().getResourcePlaybacks(R.raw.other_13).size());
        assertEquals(3, soundPool().getResourcePlaybacks(R.raw.other_14).size());
    }

    /** Each beat the service counts, as beat index / bar. */
    private List<String> countBeats() {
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
        return beats;
    }

    // Beat and bar counting wrap at the beats per bar; the first beat of each bar is accented.
    @Test
    public void beatsWrapIntoBarsWithTheAccentIdOfTheSoundType() throws Exception {
        start();
        List<String> beats = countBeats();
        service.setBeatsPerBar(3);
        service.setSoundType(3);
        service.startMetronome();
        playSweeps(7);
        // Seven beats at three per bar: the index cycles 0, 1, 2 and the bar number rises at each
        // 0; sound type 3 plays rim_shot_1 on the three bar starts and rim_shot_2 on the other
        // four beats.
        assertEquals(List.of("0/1", "1/1", "2/1", "0/2", "1/2", "2/2", "0/3"), beats);
        assertEquals(3, soundPool().getResourcePlaybacks(R.raw.rim_shot_1).size());
        assertEquals(4, soundPool().getResourcePlaybacks(R.raw.rim_shot_2).size());
    }

    // Beats per bar lowered below the current beat while playing: the bar wraps at the next beat.
    @Test
    public void loweringBeatsPerBarMidBarWrapsAtTheNextBeat() throws Exception {
        start();
        List<String> beats = countBeats();
        // countBeats' listener was added first, so beat 2 is recorded before this one cuts the bar
        // to two; the next beat then wraps to 0 of bar 2, and bar 2 holds only two beats.
        service.addListener(new JiepaiService.BeatListener() {
            @Override
            public void onBeat(int beatsPerBar, int beatIndex, int barCount) {
                if (beatIndex == 2) {
                    service.setBeatsPerBar(2);
                }
            }

            @Override
            public void onPosition(float fraction) {
            }
        });
        service.startMetronome();
        playSweeps(5);
        assertEquals(List.of("0/1", "1/1", "2/1", "0/2", "1/2"), beats);
    }

    @Test
    public void draggingTheThumbSetsTempoOnReleaseAndButtonsStepWithinBounds() throws Exception {
        start();
        // 1000 px upward from 120 bpm goes past the top of the thumb's travel and clamps at the 10
        // bpm minimum, where minus then has no effect.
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
        // 0.7 × height / 210 px is one bpm of travel, so this moves 50 bpm down the view: 120
        // becomes about 170, within 1 for rounding.
        drag(view.getHeight() * 0.7f / 210f * 50);
        assertEquals(170, service.getBpm(), 1);
        // 1000 px downward clamps at 220, and plus then leaves the label at 220.
        drag(1000);
        assertEquals(220, service.getBpm());
        click(R.id.iv_bpm_add);
        assertEquals("220", text(R.id.tv_bpm));
    }

    @Test
    public void flashAsksForCameraThenBlinksTheTorchOnEachBeat() throws Exception {
        start();
        CameraManager camera = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        // Registers a camera with id "0" so the torch has a device, and the shadow tracks its
        // torch state.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        click(R.id.iv_deng);
        // Flash asks for the camera permission; granting it lets the click turn flash on.
        allowRequestedPermissions(main);
        assertEquals(R.mipmap.main_home_deng_checked, icon(R.id.iv_deng));
        assertTrue(Settings.isFlashEnabled());

        click(R.id.btn_start);
        idle(20);
        // 20 ms into playback the torch is on for the first beat.
        assertTrue(shadowOf(camera).getTorchMode("0"));
        // Real time, not looper time, passes here before the idle; by then the torch has been
        // switched off again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    @Test
    public void vibrationTogglesAndVibratesOnEachBeat() throws Exception {
        start();
        click(R.id.iv_zhen);
        assertEquals(R.mipmap.main_home_zhen_checked, icon(R.id.iv_zhen));
        assertTrue(Settings.isVibrationEnabled());
        click(R.id.btn_start);
        idle(20);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow vibrator keeps the last requested duration: 100 ms per beat.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        click(R.id.iv_zhen);
        assertEquals(R.mipmap.main_home_zhen_normal, icon(R.id.iv_zhen));
        assertFalse(Settings.isVibrationEnabled());
    }

    @Test
    public void chosenSoundPlaysIsSavedAndHighlightedOnReopen() throws Exception {
        start();
        click(R.id.iv_yinse);
        RecyclerView list = dialogList(R.id.rv_yin);
        // Twelve sounds are listed; row 3 is sound type 3, whose accent is rim_shot_1, as in the
        // bar-counting test.
        assertEquals(12, list.getAdapter().getItemCount());
        clickRow(list, 3);
        assertEquals(3, Settings.getSound());
        click(R.id.btn_start);
        idle(20);
        assertTrue(soundPool().wasResourcePlayed(R.raw.rim_shot_1));

        click(R.id.iv_yinse);
        list = dialogList(R.id.rv_yin);
        // On reopening, the saved choice shows as a selected title, and row 0 is not selected.
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_title).isSelected());
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).isSelected());
    }

    // Each beat block is round.
    @Test
    public void beatsPerBarSetsRoundBlocksAndLabelAndStopsPlayback() throws Exception {
        start();
        click(R.id.btn_start);
        // Clicked while playing, so the test can check below that choosing a count stops playback.
        click(R.id.btn_pai_count);
        RecyclerView list = dialogList(R.id.rv_count);
        assertEquals(16, list.getAdapter().getItemCount());
        // Row 2 picks three beats, which gives three blocks and the label "拍数：3".
        clickRow(list, 2);
        idle(50);
        BlockLayout blocks = main.findViewById(R.id.layout_block);
        assertEquals(3, blocks.getChildCount());
        assertEquals("拍数：3", text(R.id.btn_pai_count));
        assertEquals(3, Settings.getPaiCount());
        assertFalse(service.isRunning());
        assertEquals("开始", text(R.id.btn_start));
        View block = blocks.getChildAt(2);
        // A round block needs a square box, so the test checks that the measured sides are equal.
        assertEquals(block.getMeasuredHeight(), block.getMeasuredWidth());
    }

    @Test
    public void tempoTermsListAndTapPlaysTheSpokenWord() {
        start();
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer the app creates, so the test can inspect the one the tap
        // starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DataSource word = DataSource.toDataSource("http://dict.youdao.com/speech?audio=Larghissimo");
        // The shadow player can only prepare a data source it knows, so the word's URL is
        // registered with an 800 ms duration.
        ShadowMediaPlayer.addMediaInfo(word, new ShadowMediaPlayer.MediaInfo(800, 0));
        click(R.id.tv_bpm_info);
        RecyclerView list = dialogList(R.id.rv_bpm);
        // One row per tempo range, each showing the Italian name, the Chinese name and the bpm
        // range.
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals(List.of("Larghissimo 极缓板（10-19）"), texts(list.findViewHolderForAdapterPosition(0).itemView));
        clickRow(list, 0);
        idle(50);
        assertEquals(word, shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
    }

    private static JiepaiDao dao() {
        // Uses the same database singleton the app uses, so rows inserted here appear in its
        // dialog.
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().getJiepaiDao();
    }

    private static void insert(String title, int bpm, int count, long date) {
        JiepaiData data = new JiepaiData();
        data.title = title;
        data.bpm = bpm;
        data.count = count;
        data.date = date;
        // Inserted straight into the database; the date decides the order of the saved list.
        dao().insert(data);
    }

    @Test
    public void saveStoresTheRhythm() {
        start();
        click(R.id.tv_save);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        JiepaiData row = dao().query().get(0);
        // A fresh screen saves 120 bpm and 4 beats, titled with the row's own date formatted as
        // MM-dd HH:mm.
        assertEquals(List.of(120, 4), List.of(row.bpm, row.count));
        assertEquals(AppUtils.formatDate(row.date, "MM-dd HH:mm"), row.title);
    }

    private RecyclerView openSavedList() {
        click(R.id.tv_save_list);
        // The dialog need not be showing after one idle, so the test waits until the latest dialog
        // is a JiepaiDialog before reading its list.
        idleUntil("saved rhythms", () -> ShadowDialog.getLatestDialog() instanceof JiepaiDialog);
        return dialogList(R.id.rv_jiepai);
    }

    // Rows newest first; a tap applies the rhythm and stops playback.
    @Test
    public void savedRhythmTapAppliesItAndStopsPlayback() {
        start();
        // Date 1000 ms is older than the row saved next, so this rhythm ends up at position 1.
        insert("练习", 90, 3, 1000L);
        click(R.id.tv_save);
        // Starts playback without idling, so the test can check that applying a row stops it.
        main.findViewById(R.id.btn_start).performClick();
        RecyclerView list = openSavedList();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of("练习", "90", "3"), texts(list.findViewHolderForAdapterPosition(1).itemView));
        clickRow(list, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("90", "拍数：3", "开始"), List.of(text(R.id.tv_bpm), text(R.id.btn_pai_count), text(R.id.btn_start)));
        assertEquals(List.of(90, 3), List.of(service.getBpm(), service.getBeatsPerBar()));
        assertFalse(service.isRunning());
    }

    private void longPressChoose(RecyclerView list, int position, int choice) {
        // The long press opens an alert with a list; in these tests choice 0 renames and choice 1
        // deletes.
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        latestAlert().getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rename(String name) {
        // The rename field is the first child of the AppCompat alert's custom panel.
        ViewGroup custom = latestAlert().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        tap(DialogInterface.BUTTON_POSITIVE);
    }

    // A long press renames, refusing an empty name, or deletes.
    @Test
    public void longPressRenamesRefusingEmptyNameOrDeletes() {
        start();
        // A's date is later than B's, so A is row 0 in both the list and dao().query().
        insert("A", 100, 4, 2000L);
        insert("B", 110, 4, 1000L);
        RecyclerView list = openSavedList();
        longPressChoose(list, 0, 0);
        // An empty name is refused with a toast, and the stored title stays "A".
        rename("");
        assertEquals("请输入名称！", ShadowToast.getTextOfLatestToast());
        assertEquals("A", dao().query().get(0).title);

        longPressChoose(list, 0, 0);
        rename("慢练");
        assertEquals(List.of("慢练", "B"), List.of(dao().query().get(0).title, dao().query().get(1).title));

        // Deleting row 1 removes B from both the database and the adapter.
        longPressChoose(list, 1, 1);
        assertEquals(1, dao().query().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void recordingCountsSecondsAndSavesIntoMediaStore() throws Exception {
        start();
        ContentResolver resolver = main.getContentResolver();
        click(R.id.tv_luyin);
        allowRequestedPermissions(main);
        TextView label = main.findViewById(R.id.tv_luyin_duration);
        // Waits on the shown timer rather than a fixed time, until one second has been counted.
        idleUntil("a second recorded", () -> label.getText().toString().equals("00:01"));

        // The microphone's part: the recorder has written audio into its file.
        Field field = HomeFragment.class.getDeclaredField("audioFile");
        field.setAccessible(true);
        // The first fragment is the HomeFragment whose recorder file is read.
        File audio = (File) field.get(main.getSupportFragmentManager().getFragments().get(0));
        Files.write(audio.toPath(), "audio".getBytes());
        // Tapping the duration label stops the recording and saves it; the label is hidden
        // afterwards.
        click(R.id.tv_luyin_duration);
        idleUntil("saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, label.getVisibility());
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsString(MediaStore.Audio.AudioColumns.DISPLAY_NAME).matches("录音-\\d{8}-\\d{6}\\.m4a"));
        assertEquals(MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4a"),
                values.getAsString(MediaStore.Audio.AudioColumns.MIME_TYPE));
        Uri row = shadowOf(resolver).getInsertStatements().get(0).getUri();
        // Reading the inserted Uri back returns the file's bytes, which shows the audio was copied
        // into the media store row.
        try (InputStream in = resolver.openInputStream(row)) {
            assertEquals("audio", new String(in.readAllBytes()));
        }
    }

    /** The device's microphone, as the test sets it: busy at prepare, or with no audio yet at stop. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Set by the test before a recording starts; prepare reads it on every call.
         */
        static boolean busy;

        @Override
        @Implementation
        protected void prepare() {
            if (busy) {
                // prepare here declares no checked exception, so raise rethrows the IOException
                // unchecked, as MediaRecorder.prepare can throw it.
                HomeTest.<RuntimeException>raise(new IOException("busy"));
            }
            super.prepare();
        }

        @Override
        @Implementation
        protected void stop() {
            // Always fails, as MediaRecorder.stop does when no audio has been captured.
            throw new RuntimeException("stop failed.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T {
        // The cast to T is erased at run time, so the original IOException propagates while the
        // compiler sees only the unchecked type chosen at the call site.
        throw (T) t;
    }

    // A busy microphone starts no timer, and a stop before any audio saves nothing; both say so.
    @Test
    @Config(shadows = FailingRecorder.class)
    public void recordingThatFailsSavesNothingAndSaysSo() {
        start();
        FailingRecorder.busy = true;
        // With busy set, prepare fails: a toast appears and no duration label is shown.
        click(R.id.tv_luyin);
        allowRequestedPermissions(main);
        assertEquals("录音失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.tv_luyin_duration).getVisibility());

        FailingRecorder.busy = false;
        // This time prepare succeeds, but the stop behind the label tap throws, so the save fails.
        click(R.id.tv_luyin);
        click(R.id.tv_luyin_duration);
        settle();
        // One toast per failed attempt, both "录音失败！", and nothing is inserted into the media
        // store.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("录音失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
    }
}
