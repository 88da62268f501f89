/*
 * Robolectric tests that drive the list and detail screens through the Idle helpers. Most tests
 * open one screen after the app's launcher start, then idle the main looper until rows and images
 * are bound. They then read row texts, visibility, or the intent that a click starts. Row fields
 * are read through text(), which turns a hidden field into "-", so one joined string shows both
 * content and which fields were hidden.
 */
package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.renlefen.scolopi.utils.ScolopiWebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** A tall screen, so that every row of a list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListScreensTest {

    /**
     * Every list screen checked here uses the same item_list id, so one lookup serves Curia,
     * Equipos, Familia, Links and Noticias.
     */
    private static ListView list(AppCompatActivity activity) {
        return activity.findViewById(R.id.item_list);
    }

    /**
     * A field that is GONE or INVISIBLE reads as "-", so an expected row such as "Finance|Roma|-"
     * shows that the body view was hidden rather than shown empty.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    @Test
    public void toolbarMenuOpensEveryScreenAndUpGoesHome() {
        CuriaActivity curia = Idle.open(CuriaActivity.class);
        // The ids are written in the same order as the expected list below. Each selection must
        // return true and start one activity, whose class name is then collected.
        int[] items = {R.id.action_buzon, R.id.action_calasanz, R.id.action_calendario, R.id.action_carta,
                R.id.action_curia, R.id.action_directorio, R.id.action_equipos, R.id.action_familia,
                R.id.action_link, R.id.action_mapa, R.id.action_noticias, R.id.action_presencia,
                R.id.action_publicaciones};
        List<String> opened = new ArrayList<>();
        for (int item : items) {
            assertTrue(curia.onOptionsItemSelected(new RoboMenuItem(item)));
            // The greedy ".*\\." strips everything up to the last dot, so
            // "com.renlefen.scolopi.CuriaActivity" becomes "CuriaActivity". If no screen was
            // started, startedClass returns null and this line throws instead of failing an
            // assertion.
            opened.add(Idle.startedClass().replaceFirst(".*\\.", ""));
        }
        assertEquals("[BuzonActivity, CalasanzActivity, CalendarActivity, CartasActivity, CuriaActivity, "
                + "DirectorioActivity, EquiposActivity, FamiliaActivity, LinksActivity, MapaActivity, "
                + "NoticiasActivity, PresenciaActivity, PublicacionesActivity]", opened.toString());

        // Up is handled only where the manifest names a parent screen.
        assertTrue(curia.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        // Up relies on the parent that the manifest declares, so the test also checks that
        // NavUtils resolves it to MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(curia));
    }

    @Test
    public void calasanzShowsTheText() {
        CalasanzActivity calasanz = Idle.open(CalasanzActivity.class);
        assertEquals("Calasanz", calasanz.getSupportActionBar().getTitle());
        // Only the start of the body is compared, so the rest of the text can change without
        // breaking the test.
        assertTrue(((TextView) calasanz.findViewById(R.id.body)).getText().toString().startsWith("Joseph Calasanz"));
    }

    @Test
    public void curiaListsEntriesHidingEmptyFieldsWithImagesFromTheCache() {
        CuriaActivity curia = Idle.open(CuriaActivity.class);
        ListView list = list(curia);
        // The test waits until the first row's image is drawn, so every row has been bound before
        // the texts are read.
        Idle.until(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.post_image)).getDrawable() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.title) + "|" + text(row, R.id.subtitle) + "|" + text(row, R.id.body));
        }
        // Each row is title|subtitle|body. The second entry has no subtitle and the third has no
        // body, and both fields are expected hidden rather than empty.
        assertEquals("[Father General|Roma|Leads the Order from Rome., General secretariat|-|Handles the correspondence., "
                + "Finance|Roma|-]", rows.toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_frame).getVisibility());
        // The second row hides its image frame as soon as it is bound.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image_frame).getVisibility());
        // The third row's frame becomes GONE only after some later step, so it is waited for
        // rather than asserted at once.
        Idle.until(() -> list.getChildAt(2).findViewById(R.id.image_frame).getVisibility() == View.GONE);
    }

    @Test
    public void equiposListsTheTeams() {
        EquiposActivity equipos = Idle.open(EquiposActivity.class);
        assertEquals("Teams", equipos.getSupportActionBar().getTitle());
        ListView list = list(equipos);
        // The adapter count is checked rather than the child count, because it does not depend on
        // how many rows were laid out.
        assertEquals(2, list.getAdapter().getCount());
        Idle.until(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.post_image)).getDrawable() != null);
        assertEquals("Pastoral team", text(list.getChildAt(0), R.id.title));
        // The second team's subtitle is expected hidden.
        assertEquals("-", text(list.getChildAt(1), R.id.subtitle));
    }

    @Test
    public void familiaShowsEveryFieldAndBothImages() {
        FamiliaActivity familia = Idle.open(FamiliaActivity.class);
        ListView list = list(familia);
        View first = list.getChildAt(0);
        // Both the logo and the founder image of the first entry must be drawn before its fields
        // are read.
        Idle.until(() -> ((ImageView) first.findViewById(R.id.imageView_logo)).getDrawable() != null
                && ((ImageView) first.findViewById(R.id.imageView_founder)).getDrawable() != null);
        assertEquals("Piarists", text(first, R.id.title));
        assertEquals("1617", text(first, R.id.content_founderYear));
        assertEquals("Piety and letters.", text(first, R.id.content_charismaDescription));
        assertEquals("Piazza de' Massimi 4, Roma", text(first, R.id.content_contactData));
        assertEquals("130000", text(first, R.id.content_beneficiaryCount));
        View second = list.getChildAt(1);
        // In the second entry the founder image ends up hidden while the logo stays visible, so
        // the two images are shown or hidden independently.
        Idle.until(() -> second.findViewById(R.id.imageView_founder).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, second.findViewById(R.id.imageView_logo).getVisibility());

        // A row bound again while its logo still downloads keeps the new model's hidden logo.
        com.renlefen.scolopi.model.FamiliaModel late = new com.renlefen.scolopi.model.FamiliaModel();
        // The query suffix gives this logo an address no earlier row used.
        late.logoURL = "https://images.example/logo2.png?late";
        ((FamiliaListItem) first).Setup(late, null);
        ((FamiliaListItem) first).Setup(new com.renlefen.scolopi.model.FamiliaModel(), null);
        // The first Setup starts a logo download and the second binds an empty model at once.
        // imagesDone waits until earlier downloads have ended, since they run one after another.
        // By the assertion the late result has therefore arrived, and the logo must stay hidden as
        // the newer model requires.
        Idle.imagesDone();
        assertEquals(View.GONE, first.findViewById(R.id.imageView_logo).getVisibility());
    }

    @Test
    public void linksOpenHttpOutsideAndTheRestInTheAppBrowser() {
        LinksActivity links = Idle.open(LinksActivity.class);
        ListView list = list(links);
        assertEquals("Piarist calendar", text(list.getChildAt(0), R.id.title));
        assertEquals("www.exampleorg.example/calendario", text(list.getChildAt(0), R.id.url));

        list.getChildAt(0).performClick();
        Intent browser = Idle.started();
        // Clicking the first row opens the in-app browser, passing the address and the row title
        // as the "url" and "title" extras.
        assertEquals(ScolopiWebBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.exampleorg.example/calendario", browser.getStringExtra("url"));
        assertEquals("Piarist calendar", browser.getStringExtra("title"));

        list.getChildAt(1).performClick();
        Intent outside = Idle.started();
        // The second row's http address is handed to the system as an ACTION_VIEW intent instead.
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("http://www.exampleorg.example/archivo"), outside.getData());
    }

    @Test
    public void browserLoadsTheUrlUnderItsTitle() {
        Intent intent = new Intent().putExtra("url", "https://www.exampleorg.example/noticias/1").putExtra("title", "News");
        ScolopiWebBrowser browser = Robolectric.buildActivity(ScolopiWebBrowser.class, intent).setup().get();
        assertEquals("News", browser.getSupportActionBar().getTitle());
        // getLastLoadedUrl records the last loadUrl call, so this checks that the extra reached
        // the WebView unchanged.
        assertEquals("https://www.exampleorg.example/noticias/1", shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void noticiasListsPageOneThenAppendsTheNextPage() {
        NoticiasActivity noticias = Idle.open(NoticiasActivity.class);
        ListView list = list(noticias);
        View more = noticias.findViewById(R.id.noticias_button_more);
        // Page one holds 10 items, and the more button stays hidden until the list reaches its
        // last row.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("News 1", text(list.getChildAt(0), R.id.title));
        assertEquals(View.GONE, more.getVisibility());

        // Position 9 is the last of the 10 rows. The idle that follows lets the scroll handling
        // run before the button is checked.
        list.setSelection(9);
        Idle.forMillis(100);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Volley starts NetworkDispatcher threads for each request queue it starts. An unchanged
        // count after the click therefore means the next page was fetched on an existing queue.
        long threads = Idle.volleyThreads();
        more.performClick();
        // Page two adds 4 items: 10 + 4 = 14.
        Idle.until(() -> list.getAdapter().getCount() == 14);
        assertEquals("no queue of its own", threads, Idle.volleyThreads());
        list.setSelection(10);
        Idle.forMillis(100);
        // ListView children are only the laid-out rows, so position 10 is child 10 minus the first
        // visible position, for example child 0 when row 10 is at the top.
        View eleventh = list.getChildAt(10 - list.getFirstVisiblePosition());
        assertEquals("News 11", text(eleventh, R.id.title));

        eleventh.findViewById(R.id.button_readmore).performClick();
        Intent browser = Idle.started();
        assertEquals("https://www.exampleorg.example/noticias/11", browser.getStringExtra("url"));
        // The read-more button passes the item's link together with the fixed title "News", not
        // the item's own title.
        assertEquals("News", browser.getStringExtra("title"));
    }

    @Test
    public void mapaFichaShowsThePlaceOfTheAsset() {
        // The launcher start runs first, so the splash step has completed before the ficha reads
        // the place chosen by the index extra.
        Idle.launch();
        Intent intent = new Intent().putExtra("selected_localization_index", 1);
        MapaFichaActivity ficha = Robolectric.buildActivity(MapaFichaActivity.class, intent).setup().get();
        assertEquals("San Pantaleo", ((TextView) ficha.findViewById(R.id.title)).getText().toString());
        assertEquals("Piazza de' Massimi 4, Roma", ((TextView) ficha.findViewById(R.id.address)).getText().toString());
        assertNotNull(((TextView) ficha.findViewById(R.id.description)).getText());
    }
}
