package com.draromex.education;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import database.DatabaseManager;
import io.paperdb.Paper;
import startup.InitHelper;

/**
 * Shared set-up: the backend replacement on the port of the app's api_base_url setting, a clean
 * store for each test, and waiting on the main looper the way the device would run it.
 */
public abstract class TestSupport {
    protected static BackendServer backend;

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
        setStatic(DatabaseManager.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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

    protected static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps a button of the showing alert dialog, as the user would. */
    protected static void tap(int whichButton) {
        latestAlert().getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
