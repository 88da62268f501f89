package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.ScolopiWebBrowser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsEverythingThenOpensMainOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() creates, starts and resumes the splash, so its layout can be read before any
        // idling.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals("Welcome!", ((TextView) splash.get().findViewById(R.id.welcomeTextView)).getText().toString());
        Idle.forMillis(2500);
        // At 2500 ms the splash is still within the 3 s wait named in the message, so nothing may
        // have been started yet.
        assertNull("not before the 3 s wait", Idle.started());

        // Idles until the splash starts something, however long the loading takes, rather than for
        // a fixed time.
        Idle.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Idle.startedClass());
        assertEquals(8, AppData.getCartasList().size());
        assertEquals(4, AppData.getDirectorio().size());
        assertEquals(4, AppData.getCalendarEventsList().size());
        // Another 4 s after the launch catches a second start of MainActivity.
        Idle.forMillis(4000);
        assertNull("launched once", Idle.started());
    }

    @Test
    public void openedNotificationOpensItsUrlInTheBrowserOnce() throws Exception {
        OneSignal.notificationOpened(new JSONObject().put("url", "https://www.exampleorg.example/noticias/3"));
        Intent toSplash = Idle.started();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
        assertEquals("https://www.exampleorg.example/noticias/3", AppData.getNotificationUrl());

        // A second one while the splash is on top reaches it through onNewIntent.
        OneSignal.notificationOpened(new JSONObject().put("url", "https://www.exampleorg.example/noticias/4"));
        // The live splash gets the second intent, so the URL expected later is noticias/4, not the
        // first one.
        splash.newIntent(Idle.started());
        Idle.until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Idle.started()).setup();
        Intent browser = Idle.started();
        assertEquals(ScolopiWebBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.exampleorg.example/noticias/4", browser.getStringExtra("url"));
        assertEquals("News", browser.getStringExtra("title"));

        // Recreating MainActivity, as on a configuration change, must not start the browser for
        // the same URL again.
        main.recreate();
        assertNull("opened once", Idle.started());
    }

    @Test
    public void notificationWithoutUrlOpensNothing() throws Exception {
        // Three cases are covered: no data at all, an empty url and no url key. Each must give a
        // splash intent without a url extra and leave the notification URL empty.
        for (JSONObject data : new JSONObject[] {null, new JSONObject().put("url", ""), new JSONObject()}) {
            OneSignal.notificationOpened(data);
            Intent toSplash = Idle.started();
            assertEquals(false, toSplash.hasExtra("url"));
            Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
            assertEquals("", AppData.getNotificationUrl());
        }
    }
}
