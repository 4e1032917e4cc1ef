/*
 * Reads the backend base URL from the app's string resource and prints the raw config reply
 * fetched directly. It then builds the splash activity, prints its screen and first dialog, and
 * taps the positive button. It waits until either the next activity has been started or an alert
 * appears; for an alert, it grants every requested permission and waits again for the start.
 * Finally it prints the backend's devices reply, launches the main activity with the captured
 * intent, and prints that screen and any alert on it.
 */
package com.draromex.education;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.draromex.education.activity.SplashActivity;
import com.draromex.education.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The README's start command: starts the launcher activity under Robolectric against the backend
 * replacement that the command started, and walks it to the main screen as a user would, printing
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWalk {

    @Test
    public void walk() throws Exception {
        // Same resource that ApiClient passes to Retrofit, so the walk reaches whatever backend
        // the build points at; the string joins rely on the base ending in a slash, as Retrofit
        // requires.
        String base = RuntimeEnvironment.getApplication().getString(com.chenwei.jiepaiqi.R.string.api_base_url);
        System.out.println("后台 " + base + "app/config -> " + get(base + "app/config"));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("[启动页] " + TestSupport.texts(splash.get().getWindow().getDecorView()));
        showDialog();
        System.out.println("  点击 同意");
        TestSupport.tap(DialogInterface.BUTTON_POSITIVE);

        // The splash may either go straight on or show an alert first, so the wait ends on
        // whichever comes first.
        TestSupport.idleUntil("the main screen or a permission request", () ->
                shadowOf(splash.get()).peekNextStartedActivity() != null || TestSupport.latestAlert() != null);
        if (TestSupport.latestAlert() != null) {
            showDialog();
            System.out.println("  点击 确定，并允许全部权限");
            TestSupport.allowRequestedPermissions(splash.get());
            TestSupport.idleUntil("the main screen", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        }
        // Fetched after the splash step, so the printed reply reflects any requests the app made
        // during startup.
        System.out.println("后台 " + base + "devices -> " + get(base + "devices"));

        // Unlike peek, getNextStartedActivity removes the intent, and the same intent is handed to
        // MainActivity so it starts as the splash asked.
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        TestSupport.serviceForBinding();
        // setup runs create, start and resume, so the screen is laid out before its text is read.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        TestSupport.settle();
        System.out.println("[主界面] " + TestSupport.texts(home.get().getWindow().getDecorView()));
        if (TestSupport.latestAlert() != null) {
            showDialog();
        }
    }

    private static void showDialog() {
        AlertDialog dialog = TestSupport.latestAlert();
        System.out.println("[对话框] " + TestSupport.texts(dialog.getWindow().getDecorView()));
    }

    /**
     * Plain blocking GET through the platform URL stream, outside the app's client, so the App-Key
     * and App-Id headers are not sent.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
