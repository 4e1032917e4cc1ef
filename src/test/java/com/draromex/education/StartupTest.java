package com.draromex.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.draromex.education.activity.SplashActivity;
import com.draromex.education.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends TestSupport {

    @Test
    public void firstRunAgreementLeadsToMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(latestAlert());
        tap(DialogInterface.BUTTON_POSITIVE);
        idleUntil("main screen", () -> shadowOf(splash.get()).getNextStartedActivity() != null || splash.get().isFinishing());
        assertEquals(1, backend.devices().size());
    }
}
