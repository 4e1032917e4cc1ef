/*
 * Robolectric tests of the recordings list. Recordings are inserted into the media store, and
 * ShadowMediaPlayer is told what each data source holds or throws. A create listener collects
 * every MediaPlayer the app makes, so its state can be checked. openRecordings clicks the main
 * screen's row, builds the started LuyinActivity and waits for rows. The tests then tap play,
 * touch the seek bar and long-press a row, reading the row's icon and visibility after each step.
 */
package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.activity.other.LuyinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest extends TestSupport {

    /**
     * Reads which resource the row's play button image was made from; it switches between the play
     * and pause pictures.
     */
    private static int icon(View row) {
        return iconOf(row.findViewById(R.id.play_button));
    }

    /**
     * Clicks, then runs what the click posted, so the state changed by playback callbacks is
     * visible.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The modified time in seconds, as the media store column holds it; the expected date
     * multiplies it by 1000 to get milliseconds.
     */
    private static final long MODIFIED = 1767254400L;

    /** A recording in the device's media store, as its scanner found it. */
    private static Uri addRecording(MainActivity main, String name, String owner) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.OWNER_PACKAGE_NAME, owner);
        // A duration of 65000 ms shows as 01:05 in the row.
        values.put(MediaStore.Audio.Media.DURATION, 65000);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, MODIFIED);
        // Returns the item uri, which the tests give to the shadow player and compare with the
        // opened intent.
        return main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static LuyinActivity openRecordings(MainActivity main) {
        main.findViewById(R.id.tv_luyin_list).performClick();
        LuyinActivity luyin = Robolectric.buildActivity(LuyinActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        RecyclerView list = luyin.findViewById(R.id.recycler_view);
        // Rows appear only after the looper has run the list's loading, so the looper is idled
        // until at least one child exists.
        idleUntil("rows", () -> list.getChildCount() > 0);
        return luyin;
    }

    @Test
    public void listsTheAppsRecordingsAndPlaysPausesSeeksAndOpensThem() {
        MainActivity main = launchMain();
        // One recording of this app, and one of another app.
        Uri uri = addRecording(main, "录音-20260101-080000.m4a", main.getPackageName());
        // This recording is owned by another package; the adapter count of 1 shows it is left out.
        addRecording(main, "other.m4a", "com.other.app");
        // Without media info the shadow player cannot prepare this source; here the duration is
        // 65000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, uri), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps the players in creation order, so players.get(0) is the one made by the first tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        LuyinActivity luyin = openRecordings(main);
        RecyclerView list = luyin.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Name, modified date, total length and current position, in layout order.
        assertEquals(Arrays.asList("录音-20260101-080000.m4a", AppUtils.formatDate(MODIFIED * 1000L, "yyyy-MM-dd"),
                "01:05", "00:00"), texts(row));

        click(row.findViewById(R.id.play_button));
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.mipmap.luyin_view_pause, icon(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.playing_view).getVisibility());

        View bar = row.findViewById(R.id.seek_bar);
        // A down and an up at half the bar's width make one tap at the middle.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Half of 65000 ms is 32500 ms, allowed to differ by up to 3000 ms.
        assertEquals(32500, players.get(0).getCurrentPosition(), 3000);

        click(row.findViewById(R.id.play_button));
        assertFalse(players.get(0).isPlaying());
        assertEquals(R.mipmap.luyin_view_play, icon(row));
        assertEquals(View.GONE, row.findViewById(R.id.playing_view).getVisibility());

        // A long press starts a view intent with the recording's media uri and mime type.
        row.performLongClick();
        Intent open = shadowOf(luyin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());
        assertEquals("audio/mpeg", open.getType());
    }

    // A recording that can't be opened stays stopped and says so; a second tap while the
    // player prepares leaves it to start once prepared.
    @Test
    public void unopenableRecordingStaysStoppedAndTapWhilePreparingWaits() {
        MainActivity main = launchMain();
        Uri gone = addRecording(main, "gone.m4a", main.getPackageName());
        Uri kept = addRecording(main, "kept.m4a", main.getPackageName());
        // Opening this source throws an IOException, so playing it fails on the first tap.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main, gone), new IOException("deleted"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, kept), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls in a wrong player state behave as on a device, reporting an
            // error instead of throwing in the test; the tap while preparing depends on this.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        RecyclerView list = openRecordings(main).findViewById(R.id.recycler_view);

        // The first row is the recording whose source throws.
        View row = list.getChildAt(0);
        click(row.findViewById(R.id.play_button));
        assertEquals(R.mipmap.luyin_view_play, icon(row));
        assertEquals(View.GONE, row.findViewById(R.id.playing_view).getVisibility());
        assertEquals("播放失败！", ShadowToast.getTextOfLatestToast());

        row = list.getChildAt(1);
        // This click is not idled, so the player is still preparing when the second click comes.
        row.findViewById(R.id.play_button).performClick();
        click(row.findViewById(R.id.play_button));
        // The last player created belongs to this row, since the failed row made the earlier one.
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals(R.mipmap.luyin_view_pause, icon(row));
    }
}
