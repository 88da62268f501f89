package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renlefen.scolopi.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsEverythingAndOpensMainOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals("Welcome!", ((TextView) splash.get().findViewById(R.id.welcomeTextView)).getText().toString());

        Idle.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(8, AppData.getCartasList().size());
        assertEquals(4, AppData.getDirectorio().size());
        assertEquals(4, AppData.getCalendarEventsList().size());
        Idle.forMillis(4000);
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }
}
