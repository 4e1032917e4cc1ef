package com.draromex.education;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draromex.education.activity.SplashActivity;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.service.JiepaiService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.metronome.Settings;
import backend.BackendServer;
import database.DatabaseManager;
import device.DeviceInfo;
import io.paperdb.Paper;
import startup.InitHelper;

/**
 * Shared set-up: the backend replacement on the port of the app's api_base_url setting, a clean
 * store for each test, and waiting on the main looper the way the device would run it.
 */
public abstract class TestSupport {
    protected static BackendServer backend;
    protected JiepaiService service;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void resetApp() throws Exception {
        if (backend == null) {
            Properties settings = new Properties();
            String url = RuntimeEnvironment.getApplication().getString(com.chenwei.jiepaiqi.R.string.api_base_url);
            settings.setProperty("port", url.replaceAll(".*:(\\d+).*", "$1"));
            backend = new BackendServer(settings).start();
        }
        backend.setMode(0);
        backend.clearRelease();
        Paper.book().destroy();
        InitHelper.mode = 0;
        Field database = DatabaseManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((DatabaseManager) database.get(null)).getDatabase().close();
            database.set(null, null);
        }
    }

    /** The backend's record of this device, or null. */
    protected static Map<String, String> device() {
        String id = DeviceInfo.getDeviceId();
        return backend.devices().stream().filter(d -> id.equals(d.get("device_id"))).findFirst().orElse(null);
    }

    /** Runs the main looper until the condition holds, letting background threads answer. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Gives background threads time to answer, running what they post to the main looper. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Plays the system's part in MainActivity's bindService: creates the service and hands its binder. */
    protected static JiepaiService serviceForBinding() {
        ServiceController<JiepaiService> controller = Robolectric.buildService(JiepaiService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JiepaiService.class),
                controller.get().onBind(null));
        return controller.get();
    }

    /**
     * Starts the app from its launcher as an agreed user and opens the main screen it starts, with
     * its service bound.
     */
    protected MainActivity launchMain() {
        Settings.setAgreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        service = serviceForBinding();
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    /** Every visible text under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Taps OK on the shown permission items, then answers the request as a user who allows them:
     * the device's part.
     */
    protected static void allowRequestedPermissions(Activity activity) {
        tap(DialogInterface.BUTTON_POSITIVE);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[asked.length]);
    }

    /** The resource an ImageView's picture was made from. */
    protected static int iconOf(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Taps a button of the showing alert dialog, as the user would. */
    protected static void tap(int whichButton) {
        latestAlert().getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
