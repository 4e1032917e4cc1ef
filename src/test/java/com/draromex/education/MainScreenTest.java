/*
 * Robolectric tests of the main screen, built on TestSupport. Each test reaches the main screen
 * through the splash with launchMain, then drives the tabs, the back key, the version dialog and
 * the update download. The main looper is idled after each tap so posted work runs before the
 * asserts. The release that the version dialog reports is put on the shared backend by
 * mainWithRelease before launch. The download tests then start the FileDownloader service
 * themselves and poll until an install intent or a finish appears.
 */
package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chenwei.jiepaiqi.R;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.service.JiepaiService;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    /**
     * Drops the FileDownloader service binding after every test, including tests that never reach
     * a download.
     */
    @After
    public void unbindDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    // The service stops the metronome when it is destroyed while playing.
    @Test
    public void tabsSwitchAndBackTwiceLeavesWhilePlaying() {
        MainActivity main = launchMain();
        // The list is read once and kept, and its fragments' hidden flags are read after each tab
        // tap; index 0 is the home tab and index 1 the mine tab, as the asserts show.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        main.findViewById(R.id.mine).performClick();
        // The tab switch only takes effect once the looper has run what the click posted, so
        // isHidden is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());
        main.findViewById(R.id.home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tabs.get(0).isHidden());

        // The metronome is started before leaving, so the service is destroyed while playing,
        // which the last asserts check.
        main.findViewById(R.id.btn_start).performClick();
        // The first back press only toasts and keeps the activity; the second one finishes it.
        main.onBackPressed();
        assertEquals("再一次则退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records stopService instead of destroying the service, so the test calls
        // onDestroy itself next.
        assertEquals(JiepaiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        // Two seconds of looper time let delayed stop work come due before isRunning is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(service.isRunning());
    }

    // The main screen, made again from its saved state, keeps its two tabs and the one shown.
    @Test
    public void recreatedMainScreenKeepsItsTabs() {
        launchMain().findViewById(R.id.mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() saves state, then destroys and rebuilds the activity through the same
        // controller. The fragment count of 2 afterwards shows the restored tabs are the only
        // ones.
        MainActivity main = mainController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        main.findViewById(R.id.home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());
    }

    /**
     * Sets the backend's release before launch, so the update check made during start-up finds
     * version 1.1.0. isEnforce 1 makes cancelling finish the app and 0 lets it stay. Returns once
     * an alert is showing.
     */
    private MainActivity mainWithRelease(int isEnforce, File apk) {
        backend.setRelease("1.1.0", isEnforce, "修复问题", apk);
        MainActivity main = launchMain();
        idleUntil("version dialog", () -> latestAlert() != null);
        return main;
    }

    /**
     * Writes 300,000 zero bytes under the files dir so the download has a known length, which the
     * install test compares with the copy in the cache dir.
     */
    private static File apk(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[300_000]);
        return file;
    }

    // The dialog's text, and cancelling an update that is not enforced stays.
    @Test
    public void versionDialogShowsReleaseAndUnforcedCancelStays() throws Exception {
        MainActivity main = mainWithRelease(0, apk("a.apk"));
        TextView message = latestAlert().findViewById(android.R.id.message);
        // Version, type and changes each take one line; isEnforce 0 gives the non-enforced type
        // text.
        assertEquals("新版本：1.1.0\n类型：非强制\n更新内容：修复问题", message.getText().toString());
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
    }

    @Test
    public void enforcedCancelFinishes() throws Exception {
        MainActivity main = mainWithRelease(1, apk("a.apk"));
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    // A brand that matches the market channel updates from the market.
    @Test
    public void matchingBrandOpensMarket() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        MainActivity main = mainWithRelease(0, apk("a.apk"));
        tap(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.chenwei.jiepaiqi", market.getDataString());
        assertTrue(main.isFinishing());
    }

    /** Plays the device: free space on its disk, and the system starting the download service asked for. */
    private void runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Reports the cache dir as 1000 blocks, all free and available, so a free-space check made
        // by the downloader passes.
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000);
        Intent intent = new Intent(app, FileDownloadService.SharedMainProcessService.class);
        // create() and then startCommand with flags 0 and start id 1 is the order in which the
        // system starts a service.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Unlike plain idleUntil, each round also moves the looper clock on 20 ms, so delayed download
     * callbacks and progress messages come due.
     */
    private static void idleDownload(String what, java.util.function.BooleanSupplier done) {
        idleUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    // Other brands download the APK with progress and install it through the FileProvider.
    @Test
    public void otherBrandDownloadsAndInstalls() throws Exception {
        File apk = apk("jiepaiqi-1.1.0.apk");
        MainActivity main = mainWithRelease(0, apk);
        tap(DialogInterface.BUTTON_POSITIVE);
        runDownloadService();
        // Waits for the install activity, which is only started after the download has finished.
        idleDownload("install intent", () -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is served through the FileProvider under its cache path, so the uri is the
        // provider authority, the cache root and the file name.
        assertEquals("content://com.chenwei.jiepaiqi.fileprovider/cache/jiepaiqi-1.1.0.apk", install.getDataString());
        // The downloaded copy in the cache dir must have the same 300,000 bytes as the source.
        assertEquals(apk.length(), new File(main.getCacheDir(), apk.getName()).length());
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's last message ends in a whole-number percent.
        assertTrue(shadowOf(loading).getMessage().toString().matches("下载新版本：\\d+%"));
        assertTrue(main.isFinishing());
    }

    // A failed download of an enforced update toasts and leaves.
    @Test
    public void enforcedDownloadErrorToastsAndFinishes() throws Exception {
        // The release points at a file that was never written, so the download fails.
        MainActivity main = mainWithRelease(1, new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.apk"));
        tap(DialogInterface.BUTTON_POSITIVE);
        runDownloadService();
        idleDownload("download error", main::isFinishing);
        assertEquals("网络连接错误，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceRunsInForegroundWithNotificationOpeningMain() {
        launchMain();
        // The service bound in launchMain put itself in the foreground; its last notification is
        // checked.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("节拍器", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在运行...", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
