/*
 * Robolectric tests that drive the letters grid, the publications lists, the calendar, the
 * directory and the mailbox form through their views. Idle opens each screen, advances the clock,
 * waits on conditions and reports the intents the screens start. Three helpers support them: tap
 * sends a down/up touch pair, button finds a button by its label, and dates reads the date label
 * of every grid item. The expected strings and counts are those of the fixed sample data the
 * screens load.
 */
package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {

    /**
     * ACTION_UP follows ACTION_DOWN 10 ms later at the same point, so the view sees a short tap
     * rather than a drag.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Search is depth-first: the root is matched first, then each child subtree in order, and the
     * first exact text match wins. Null comes back when no button's label equals the text.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each item view is built fresh from the adapter rather than read from the grid's children, so
     * every item counts, even one that is not laid out on screen.
     */
    private static List<String> dates(GridView grid) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            dates.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_date)).getText().toString());
        }
        return dates;
    }

    @Test
    public void cartasPagesSixAtATimeAndFiltersByDate() {
        CartasActivity cartas = Idle.open(CartasActivity.class);
        GridView grid = cartas.findViewById(R.id.cartas_grid_view);
        View next = cartas.findViewById(R.id.button_next);
        View previous = cartas.findViewById(R.id.button_previous);
        // The first page holds six letters, and previous is hidden on page one.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // Page two holds only the last two dates, so the unfiltered list has eight letters. Next
        // and its caret hide on the last page.
        next.performClick();
        assertEquals("[Julio 2025, Agosto 2025]", dates(grid).toString());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.INVISIBLE, cartas.findViewById(R.id.caret_right).getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // Going back shows page one again, starting at Enero 2025.
        previous.performClick();
        assertEquals("Enero 2025", dates(grid).get(0));

        EditText filter = cartas.findViewById(R.id.filterEditText);
        // Upper-case MARZO still matches "Marzo 2025". With a single result there is no second
        // page, so next stays hidden.
        filter.setText("MARZO");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[Marzo 2025]", dates(grid).toString());
        assertEquals(View.INVISIBLE, next.getVisibility());

        // Clearing the filter with the DONE action brings back the full first page of six. Both
        // the SEARCH and DONE actions apply the filter.
        filter.setText("");
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(6, grid.getAdapter().getCount());

        // The Enter key applies the filter too. Seven dates contain "o 2025": all but the one
        // between Marzo and Mayo. Six fill page one and Agosto spills over, so next is visible.
        filter.setText("o 2025");
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[Enero 2025, Febrero 2025, Marzo 2025, Mayo 2025, Junio 2025, Julio 2025]", dates(grid).toString());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void aCartaOpensOrWithStorageAsksToOpenOrDownload() {
        CartasActivity cartas = Idle.open(CartasActivity.class);
        GridView grid = cartas.findViewById(R.id.cartas_grid_view);
        // Without the storage permission, a click starts a VIEW intent on that letter's PDF at
        // once.
        grid.getChildAt(1).performClick();
        Intent open = Idle.started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://www.exampleorg.example/cartas/carta-2.pdf"), open.getData());

        // Once the permission is granted, the same click shows a dialog instead, and its negative
        // button is Download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Advancing 10 ms lets the dialog's click handler run before the download manager is read.
        Idle.forMillis(10);
        DownloadManager downloads = (DownloadManager) cartas.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0) != null ? shadowOf(downloads).getRequest(0) : shadowOf(downloads).getRequest(1);
        assertEquals(Uri.parse("https://www.exampleorg.example/cartas/carta-2.pdf"), shadowOf(request).getUri());
    }

    @Test
    public void publicacionesShowEphemeridesAndArchivesWithTheirImages() {
        PublicacionesActivity publicaciones = Idle.open(PublicacionesActivity.class);
        RecyclerView ephemerides = publicaciones.findViewById(R.id.euphemeridesRecyclerView);
        RecyclerView archives = publicaciones.findViewById(R.id.archivumRecyclerView);
        // Both lists hold the two sample items.
        assertEquals(2, ephemerides.getAdapter().getItemCount());
        assertEquals(2, archives.getAdapter().getItemCount());
        assertEquals("Historical archive", ((TextView) archives.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The second ephemeris row keeps the publicaciones_archiv1 placeholder throughout, checked
        // before and after the waits below.
        android.widget.ImageView placeholder = ephemerides.getChildAt(1).findViewById(R.id.imageView);
        assertEquals(R.drawable.publicaciones_archiv1, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        android.widget.ImageView archive = archives.getChildAt(1).findViewById(R.id.imageView);
        // The wait ends when the second archive image stops being the publicaciones_archiv2
        // resource, meaning its download has replaced that placeholder. The further 500 ms gives
        // any other pending image time to land.
        Idle.until(() -> shadowOf(archive.getDrawable()).getCreatedFromResId() != R.drawable.publicaciones_archiv2);
        Idle.forMillis(500);
        assertEquals(R.drawable.publicaciones_archiv1, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        // Clicking an archive's image starts an intent on that archive's PDF.
        archive.performClick();
        assertEquals(Uri.parse("https://www.exampleorg.example/pub/archivo-2.pdf"), Idle.started().getData());

        // A row bound again while its image still downloads keeps the new item's placeholder.
        PublicacionesActivity.ArchivumViewHolder holder = (PublicacionesActivity.ArchivumViewHolder) archives.getChildViewHolder(archives.getChildAt(1));
        PublicacionesActivity.Archivum late = new PublicacionesActivity.Archivum();
        late.imageURL = "https://images.example/archivo.png?late";
        // The same holder is set up with an item that has an image URL and then again with an
        // empty item before the first download ends.
        holder.Setup(late);
        holder.Setup(new PublicacionesActivity.Archivum());
        // imagesDone lets the late download finish, so the assertion below shows whether its
        // result was dropped.
        Idle.imagesDone();
        assertEquals(R.drawable.publicaciones_archiv1, shadowOf(archive.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void calendarShowsConfirmedEventsByDayAndSlidesItsPanel() throws Exception {
        CalendarActivity calendar = Idle.open(CalendarActivity.class);
        CompactCalendarView view = calendar.findViewById(R.id.compactcalendar_view);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The sample data puts one event on 15 January 2027 and two on 1 January.
        assertEquals(1, view.getEvents(day.parse("2027-01-15")).size());
        assertEquals(2, view.getEvents(day.parse("2027-01-01")).size());
        ListView list = calendar.findViewById(R.id.item_list);
        // The list's first row reads "No events" before any day is chosen.
        assertEquals("No events", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.eventTitle)).getText());

        // Scrolling right from December 2026 lands on January 2027, and the header shows that
        // month's first day with its two events in list order.
        view.setCurrentDate(day.parse("2026-12-01"));
        view.scrollRight();
        assertEquals("01/01/2027", ((TextView) calendar.findViewById(R.id.eventDate)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((com.renlefen.scolopi.model.CalendarEvent) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals("[Santa María Madre de Dios, Año nuevo]", titles.toString());

        View panel = calendar.findViewById(R.id.eventPanel);
        // The resting top margin is saved here. A tap on the list slides the panel up to margin 0
        // once the 600 ms animation ends.
        int below = ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin;
        tap(list, 5, 5);
        Idle.forMillis(600);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);

        // A day tap: the 15th stands in the third week of January 2027, on a Friday.
        tap(view, view.getWidth() * 4.5f / 7, view.getHeight() * 4.5f / 7);
        // The tap at 4.5/7 of the width and height hits the centre of the fifth of seven equal
        // columns and rows. Advancing 600 ms lets the panel finish sliding back.
        Idle.forMillis(600);
        assertEquals("15/01/2027", ((TextView) calendar.findViewById(R.id.eventDate)).getText().toString());
        assertEquals("Fiesta de la Orden", ((com.renlefen.scolopi.model.CalendarEvent) list.getAdapter().getItem(0)).getTitle());
        // A 1 px tolerance absorbs rounding in the animated margin.
        assertEquals(below, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin, 1);
    }

    @Test
    public void directorioFiltersByTextProvinceAndCountry() {
        DirectorioActivity directorio = Idle.open(DirectorioActivity.class);
        ListView list = directorio.findViewById(R.id.item_list);
        View root = directorio.findViewById(R.id.directorio_parent);
        EditText search = directorio.findViewById(R.id.search_box);
        Spinner provinces = directorio.findViewById(R.id.spinner);
        Spinner countries = directorio.findViewById(R.id.spinner2);
        // All four entries show before any filter. Each spinner lists its "All" entry first, then
        // the distinct values.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("[All provinces, Emaús, Italia]", items(provinces));
        assertEquals("[All countries, España, Italia]", items(countries));

        // The search text takes effect only when Apply is pressed; ROMA leaves one entry.
        search.setText("ROMA");
        button(root, "Apply").performClick();
        assertEquals(1, list.getAdapter().getCount());

        search.setText("");
        // Index 1 picks the first real province. Advancing 50 ms lets the spinner's posted
        // selection callback run before Apply.
        provinces.setSelection(1);
        Idle.forMillis(50);
        button(root, "Apply").performClick();
        assertEquals(2, list.getAdapter().getCount());
        // The filters combine: adding the second country on top of that province leaves no
        // entries.
        countries.setSelection(2);
        Idle.forMillis(50);
        button(root, "Apply").performClick();
        assertEquals(0, list.getAdapter().getCount());

        // Reset alone does not refresh the list; Apply after it shows all four entries again.
        button(root, "Reset").performClick();
        button(root, "Apply").performClick();
        assertEquals(4, list.getAdapter().getCount());

        View filters = directorio.findViewById(R.id.filters_panel);
        // The Filters button toggles the panel between a height of 1 px and WRAP_CONTENT.
        button(root, "Filters").performClick();
        assertEquals(1, filters.getLayoutParams().height);
        button(root, "Filters").performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, filters.getLayoutParams().height);
    }

    /**
     * Each adapter item's toString is joined in order, giving text such as "[All provinces, Emaús,
     * Italia]".
     */
    private static String items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items.toString();
    }

    @Test
    public void buzonPostsTheFormAndShowsTheReply() {
        BuzonActivity buzon = Idle.open(BuzonActivity.class);
        EditText name = buzon.findViewById(R.id.editText_name);
        EditText email = buzon.findViewById(R.id.editText_email);
        View submit = buzon.findViewById(R.id.button_submit);
        name.setText("Ana");
        // With only the name filled, submit shows the missing-fields toast.
        submit.performClick();
        assertEquals("Rellene todos los datos necesarios del formulario", ShadowToast.getTextOfLatestToast());

        email.setText("ana@example.org");
        ((EditText) buzon.findViewById(R.id.editText_subject)).setText("Horarios");
        ((EditText) buzon.findViewById(R.id.editText_message)).setText("¿A qué hora abre?");
        submit.performClick();
        // The reply comes back asynchronously, so the test waits for a toast starting with "Thank
        // you". It then checks that the toast echoes the name, subject and email, and that the
        // name and email fields were cleared.
        Idle.until(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
        assertEquals("Thank you, Ana. We have received your message “Horarios” and will answer at ana@example.org.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(name.getText().toString().isEmpty() && email.getText().toString().isEmpty());
    }
}
