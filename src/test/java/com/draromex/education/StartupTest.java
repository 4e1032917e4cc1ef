/*
 * Robolectric tests of start-up through SplashActivity: the agreement dialogs, the network wait,
 * device registration, the mode the backend returns, and the environment check. Each test builds
 * the splash, answers its alerts with tap, and polls with idleUntil until the splash has started
 * MainActivity. The Settings flags set before the build decide which dialogs appear. The backend's
 * mode and device records control what start-up receives and record what it sends.
 */
package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.draromex.education.activity.SplashActivity;
import com.draromex.education.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.metronome.Settings;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends TestSupport {

    /**
     * Peeks rather than takes, so repeated polling keeps seeing the same intent; no intent, or one
     * for another class, counts as not started.
     */
    private static boolean startedMain(SplashActivity splash) {
        Intent next = shadowOf(splash).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    @Test
    public void agreeingIsSavedAndLaterLaunchesSkipTheDialogs() {
        // With no agreement saved the first dialog shows, and its positive button agrees.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Settings.isAgreed());
        idleUntil("main screen", () -> startedMain(splash));

        // The second launch reads the saved agreement and shows no dialog.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(latestAlert());
        idleUntil("main screen", () -> startedMain(again));
    }

    @Test
    public void disagreeingOpensSecondDialogWhoseQuitFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first negative tap opens the second dialog, and that dialog's negative quits.
        tap(DialogInterface.BUTTON_NEGATIVE);
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertFalse(Settings.isAgreed());
    }

    @Test
    public void secondDialogAgreeGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(DialogInterface.BUTTON_NEGATIVE);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Settings.isAgreed());
        idleUntil("main screen", () -> startedMain(splash));
    }

    @Test
    public void withoutNetworkWaitsForConnectivityThenInitsOnce() {
        // The agreement is saved first, so the network check is reached without any dialog.
        Settings.setAgreed(true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash toasts and waits.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("网络不可用，请先连接网络！", ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two connectivity broadcasts in a row; the backend's count of 1 at the end shows init ran
        // once despite both.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("main screen", () -> startedMain(splash));
        assertTrue(ShadowToast.showedToast("网络可用，正在初始化！"));
        assertEquals("1", device().get("count"));
    }

    @Test
    public void registersTheDeviceWithTheBackend() {
        Settings.setAgreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("main screen", () -> startedMain(splash));
        Map<String, String> device = device();
        // The fields sent are the device's Build values, the version name and the app key string.
        assertEquals(Arrays.asList(Build.BRAND, Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), "1.00", "YOUR_APP_KEY"),
                Arrays.asList(device.get("brand"), device.get("model"), device.get("sdk_int"), device.get("version"),
                        device.get("app_key")));
    }

    // A failed registration toasts, and start-up goes on.
    @Test
    public void registrationErrorToastsAndGoesOn() {
        // With the server stopped and the static field cleared, registration fails, and resetApp
        // starts a fresh server for the next test.
        backend.stop();
        backend = null;
        Settings.setAgreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("main screen", () -> startedMain(splash));
        assertTrue(ShadowToast.showedToast("网络连接错误，请重试！"));
    }

    // Mode 1 on the first run asks the optional permissions once, then goes through ads.
    @Test
    public void modeOneFirstRunAsksPermissionsThenGoesOn() {
        // Mode 1 from the backend, with the first-run flag still set after the store was cleared,
        // leads to the permission dialog.
        backend.setMode(1);
        Settings.setAgreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("permission dialog", () -> latestAlert() != null);
        List<String> shown = texts(latestAlert().getWindow().getDecorView());
        // The dialog shows five texts; index 1 is the first permission item with its reason.
        assertEquals(5, shown.size());
        assertEquals("写入存储\n（可选）用于广告投放及广告监测归因、反作弊", shown.get(1));
        // Taps OK, then grants the request the dialog made and answers it.
        allowRequestedPermissions(splash);
        // The three permissions asked, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        // The first-run flag is cleared, so later launches skip the permission dialog.
        assertFalse(Settings.isFirstRun());
        idleUntil("main screen", () -> startedMain(splash));
    }

    // Later runs in mode 1 go through the ad stand-in's splash, which never blocks.
    @Test
    public void modeOneLaterRunGoesThroughSplashAdToMain() {
        backend.setMode(1);
        Settings.setAgreed(true);
        // With the first run already done, mode 1 shows no permission dialog.
        Settings.setFirstRun(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("main screen", () -> startedMain(splash));
        assertNull(latestAlert());
    }

    // Any other mode goes straight to the main screen, first run or not.
    @Test
    public void otherModeSkipsPermissions() {
        // Mode 2 is neither 0 nor 1; first-run stays true because no permission step ran.
        backend.setMode(2);
        Settings.setAgreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("main screen", () -> startedMain(splash));
        assertNull(latestAlert());
        assertTrue(Settings.isFirstRun());
    }

    // A VPN makes the environment unfit; the user is told and the app leaves.
    @Test
    public void unfitEnvironmentIsToldAndFinishes() {
        Settings.setAgreed(true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capabilities object with the VPN transport, set on the active network before the
        // splash checks it.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("environment dialog", () -> latestAlert() != null);
        // The environment dialog's positive button finishes the splash without starting the main
        // screen.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        assertFalse(startedMain(splash));
    }
}
