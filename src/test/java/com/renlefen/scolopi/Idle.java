package com.renlefen.scolopi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper as the device would, until the stand-ins have answered. */
final class Idle {

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the downloads of images asked for before have ended: they run one after another. */
    static void imagesDone() {
        boolean[] done = {false};
        com.renlefen.scolopi.utils.MediaCacheManager.GetOrDownloadBitmap("https://images.example/logo.png?" + System.nanoTime(),
                new com.renlefen.scolopi.utils.MediaCacheManager.MediaCacheListener() {
                    @Override
                    public void onBitmapReady(android.graphics.Bitmap bitmap) {
                        done[0] = true;
                    }

                    @Override
                    public void onBadUrl() {
                        done[0] = true;
                    }
                });
        until(() -> done[0]);
    }

    /** The request queues' network threads that are running. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Lets animations and delayed work of the next `millis` run. */
    static void forMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity that was started, or null; permission requests are passed over. */
    static Intent started() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    static String startedClass() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Starts the app from the launcher and returns the intent that opens MainActivity. */
    static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    /** Starts the app, then opens the screen as the home menu does. */
    static <T extends android.app.Activity> T open(Class<T> screen) {
        launch();
        T activity = Robolectric.buildActivity(screen).setup().get();
        forMillis(100);
        return activity;
    }
}
