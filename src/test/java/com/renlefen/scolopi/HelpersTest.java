/*
 * Robolectric tests for the helpers behind the screens. They cover news posts and their images
 * through NoticiasModel, the sample calendar DAO, AppData's dialogs, toasts, loading indicator,
 * connectivity and language code, and MediaCacheManager's refusal and caching of bitmaps. Most
 * tests first call screen(), which builds MainActivity and hands it to AppData so that the AppData
 * helpers have a live context. Idle supplies the waits and clock advances for asynchronous
 * answers.
 */
package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renlefen.scolopi.dao.CalendarEventDAO;
import com.renlefen.scolopi.dao.RequestCallback;
import com.renlefen.scolopi.model.CalendarEvent;
import com.renlefen.scolopi.model.NoticiasModel;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.MediaCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static MainActivity screen() {
        // setup() takes the activity through create, start and resume before it is handed to
        // AppData.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppData.setContext(main);
        return main;
    }

    @Test
    public void wordPressPostsArriveWithTheirMediaImages() {
        screen();
        List<Integer> totals = new ArrayList<>();
        // The counter sits in a one-element array so the anonymous listener can change it.
        int[] bitmaps = {0};
        // The list shows the first post as soon as it arrives, before its media has answered.
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        image.setVisibility(View.GONE);
        NoticiasModel.setNoticiasModelListener(new NoticiasModel.NoticiasModelListener() {
            @Override
            public void onNewPostsReceived(int posts_count) {
                // The check on the first callback means the image request is made only once, for
                // the first post of page one.
                if (totals.isEmpty()) {
                    NoticiasModel.GetNoticias().get(0).GetOrDownloadBitmap(image);
                }
                totals.add(posts_count);
            }

            @Override
            public void onBitmapReady() {
                bitmaps[0]++;
            }
        });
        // Two posts are asked for per page. The totals [2, 3] show that page two adds one post and
        // that the listener receives the running count, not the page size.
        NoticiasModel.RequestPosts(2, 1);
        Idle.until(() -> totals.size() == 1);
        // The Volley thread count is sampled between the two requests. An equal count afterwards
        // means the second request started no new threads.
        long threads = Idle.volleyThreads();
        NoticiasModel.RequestPosts(2, 2);
        Idle.until(() -> totals.size() == 2);
        assertEquals("[2, 3]", totals.toString());
        assertEquals("no queues of their own", threads, Idle.volleyThreads());

        List<NoticiasModel.Noticia> posts = NoticiasModel.GetNoticias();
        assertEquals("Encuentro en Roma", posts.get(1).title);
        // Category names come back in the post's order.
        assertEquals("Actualidad", posts.get(1).categoryNames[0]);
        assertEquals("Euphemérides", posts.get(1).categoryNames[1]);
        assertEquals("https://www.news-site.example/?p=4", posts.get(2).link);
        // Image URLs are filled in after the posts arrive, hence this wait.
        Idle.until(() -> posts.get(0).imageURL != null && posts.get(2).imageURL != null);
        assertEquals("https://images.example/wp/101.png", posts.get(0).imageURL);
        assertEquals("https://images.example/i/a/errorstop.png", posts.get(2).imageURL);

        // onBitmapReady fires once, and the image that started as GONE ends up visible with a
        // drawable.
        Idle.until(() -> bitmaps[0] == 1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void sampleCalendarGivesTwelveDailyEvents() throws Exception {
        List<Object> answer = new ArrayList<>();
        // With a null first argument, FindAll answers before returning, since the assertions run
        // right after the call with no wait.
        new CalendarEventDAO().FindAll(null, new RequestCallback() {
            @Override
            public void done(int statusCode, Object responseObject, Exception exception) {
                answer.add(statusCode);
                answer.add(responseObject);
                answer.add(exception);
            }
        });
        assertEquals(200, answer.get(0));
        List<?> events = (List<?>) answer.get(1);
        assertEquals(12, events.size());
        assertNull(answer.get(2));
        CalendarEvent last = (CalendarEvent) events.get(11);
        assertEquals("Evento para el dia 12", last.getTitle());
        // 86,400,000 ms make one day. Eleven days between the first and the twelfth event means
        // one event on each consecutive day.
        long days = (last.getDate().getTime() - ((CalendarEvent) events.get(0)).getDate().getTime()) / 86400000L;
        assertEquals(11, days);
    }

    @Test
    public void dialogsToastsAndLoadingShowWhatTheyAreGiven() {
        screen();
        boolean[] pressed = {false};
        // The "No" pair and the "Luego" pair come with null listeners. The asserts below find the
        // negative button GONE and the positive one running its listener.
        AppData.showDialog("Título", "Mensaje", 0, "Sí", (d, w) -> pressed[0] = true, "No", null, "Luego", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Mensaje", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button listeners run through a posted message, so the clock advances before the
        // check.
        Idle.forMillis(10);
        assertTrue(pressed[0]);

        EditText typed = new EditText(RuntimeEnvironment.getApplication());
        String[] read = {null};
        // The EditText is passed in, so the listener reads whatever was typed after the prompt
        // appeared.
        AppData.showTextPrompt("Nombre", "Escriba", typed, "OK", (d, w) -> read[0] = typed.getText().toString(), "Cancelar", null);
        typed.setText("Ana");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.forMillis(10);
        assertEquals("Ana", read[0]);

        AppData.showToast("uno");
        AppData.showToast("dos");
        // Only the latest toast is checked, and it is the second.
        assertEquals("dos", ShadowToast.getTextOfLatestToast());

        AppData.setLoading(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // A second setLoading(true) leaves the same progress dialog as the latest one instead of
        // opening another.
        AppData.setLoading(true);
        assertTrue(loading == ShadowDialog.getLatestDialog());
        AppData.setLoading(false);
        assertFalse(loading.isShowing());
        assertTrue(AppData.isOnline());
    }

    @Test
    public void languageCodeIsTheStoredOneElseTheSystemsElseSpanish() {
        MainActivity main = screen();
        Locale.setDefault(Locale.GERMANY);
        // The expected codes trace the rule: a German system locale gives "es", an Italian one
        // gives "it", a stored "fr" overrides the system, and a stored "pt" falls back to "es".
        assertEquals("es", AppData.getLanguageCode());
        Locale.setDefault(Locale.ITALY);
        assertEquals("it", AppData.getLanguageCode());
        main.getSharedPreferences("Scolopi", Context.MODE_PRIVATE).edit().putString("language_code", "fr").commit();
        assertEquals("fr", AppData.getLanguageCode());
        main.getSharedPreferences("Scolopi", Context.MODE_PRIVATE).edit().putString("language_code", "pt").commit();
        assertEquals("es", AppData.getLanguageCode());
    }

    @Test
    public void mediaCacheRefusesBadUrlsAndServesCachedBitmaps() {
        screen();
        List<String> results = new ArrayList<>();
        MediaCacheManager.MediaCacheListener listener = new MediaCacheManager.MediaCacheListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                results.add("bitmap");
            }

            @Override
            public void onBadUrl() {
                results.add("bad");
            }
        };
        // Null and empty URLs are reported through onBadUrl before the call returns.
        MediaCacheManager.GetOrDownloadBitmap(null, listener);
        MediaCacheManager.GetOrDownloadBitmap("", listener);
        assertEquals("[bad, bad]", results.toString());

        // A URL that fails once is remembered: the second request for it is refused at once, with
        // no wait.
        MediaCacheManager.GetOrDownloadBitmap("https://images.example/nothing-here.png", listener);
        Idle.until(() -> results.size() == 3);
        MediaCacheManager.GetOrDownloadBitmap("https://images.example/nothing-here.png", listener);
        assertEquals("refused at once", "[bad, bad, bad, bad]", results.toString());

        // A downloaded bitmap is cached, so the repeat request answers before returning, as the
        // sixth result.
        MediaCacheManager.GetOrDownloadBitmap("https://images.example/logo.png", listener);
        Idle.until(() -> results.size() == 5);
        MediaCacheManager.GetOrDownloadBitmap("https://images.example/logo.png", listener);
        assertEquals("served from the cache at once", "bitmap", results.get(5));
    }
}
