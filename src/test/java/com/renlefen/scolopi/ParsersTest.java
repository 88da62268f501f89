/*
 * Robolectric tests for the static JSON setters in AppData and the model classes. The test JSON is
 * written with single quotes, which json() turns into double quotes. The tests pin down how each
 * setter behaves on bad input: which entries survive a JSONException, what missing keys default
 * to, and which elements are filtered out or split into another list. AppData keeps its state
 * between calls, so several tests read what an earlier call in the same test left behind.
 */
package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renlefen.scolopi.model.CalendarEvent;
import com.renlefen.scolopi.model.DirectorioModel;
import com.renlefen.scolopi.model.MapaModel;
import com.renlefen.scolopi.utils.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Every single quote is replaced, so a test value cannot contain an apostrophe.
     */
    private static JSONArray json(String text) throws JSONException {
        return new JSONArray(text.replace('\'', '"'));
    }

    private interface Parse {
        void run() throws JSONException;
    }

    /**
     * The test passes only when the parse throws JSONException. Any other exception propagates and
     * fails the test.
     */
    private static void fails(Parse parse) {
        try {
            parse.run();
            fail("no JSONException");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void listsKeepWhatWasParsedBeforeABadElement() throws Exception {
        // The second element lacks required keys, so the exception comes after the first letter
        // was stored, and the list keeps that one entry.
        fails(() -> AppData.setCartasList(json("[{'link':'a','date':'Enero','imageURL':'i'},{'link':'b'}]")));
        assertEquals(1, AppData.getCartasList().size());
        assertEquals("Enero", AppData.getCartasList().get(0).date);

        // Failing on the first element leaves an empty list, so earlier contents are not kept.
        fails(() -> AppData.setFamilia(json("[{'title':'x'}]")));
        assertEquals(0, AppData.getFamilia().size());

        // Unlike the lists, the Calasanz text keeps its previous value when the new object lacks a
        // body.
        AppData.setCalasanz(new JSONObject("{\"body\":\"antes\"}"));
        fails(() -> AppData.setCalasanz(new JSONObject("{}")));
        assertEquals("antes", AppData.getCalasanz());
    }

    @Test
    public void mapaStartsWithItsPathTimeHeader() throws Exception {
        // The first element is a header holding only the path time, so two elements yield one
        // place. A longitude written as an integer is read as a number.
        AppData.setMapLocalizations(json("[{'path_time':'30 min.'},{'title':'A','address':'B','description':'C','latitude':1.5,'longitude':2}]"));
        assertEquals("30 min.", AppData.getMapPathTime());
        assertEquals(1, AppData.getMapLocalizations().size());
        assertEquals(1.5, AppData.getMapLocalizations().get(0).getCoordinates().latitude, 0);
        // An empty array has no header and throws. The places are cleared, but the earlier path
        // time stays.
        fails(() -> AppData.setMapLocalizations(new JSONArray()));
        assertEquals(0, AppData.getMapLocalizations().size());
        assertEquals("30 min.", AppData.getMapPathTime());
    }

    @Test
    public void newsPagesAppendAfterAResetToPageOne() throws Exception {
        String item = "{'title':'t','link':'l','category':'c','imageURL':'i','body':'b','date':'d'}";
        // The true flag resets to page one: two items are stored and the next page becomes 2.
        AppData.addNoticias(json("[" + item + "," + item + "]"), true);
        assertEquals(2, AppData.getNextNewsPage());
        // Without the flag the page is appended: 2 + 1 = 3 items.
        AppData.addNoticias(json("[" + item + "]"));
        assertEquals(3, AppData.getNoticias().size());
        // A second reset again keeps only the new items and sets the next page back to 2.
        AppData.addNoticias(json("[" + item + "]"), true);
        assertEquals(1, AppData.getNoticias().size());
        assertEquals(2, AppData.getNextNewsPage());
    }

    @Test
    public void teamKeysAreOptionalAndArchiveTypesSplit() throws Exception {
        // Missing keys default to an empty string, and even an empty object still yields an entry.
        AppData.setCuria(json("[{'title':'Curia'},{}]"));
        assertEquals(2, AppData.getCuria().size());
        assertEquals("", AppData.getCuria().get(0).subtitle);
        AppData.setEquipos(json("[{'body':'b'}]"));
        assertEquals("", AppData.getEquipos().get(0).title);

        // Of the five entries, with type 2, missing, null, -1 and 1, one goes to the archives and
        // the other four to the ephemerides.
        AppData.setArchives(json("[{'title':'a','url':'u','type':2,'imageURL':'i'},{'title':'b','url':'u','imageURL':'i'},"
                + "{'title':'c','url':'u','type':null,'imageURL':'i'},{'title':'d','url':'u','type':-1,'imageURL':'i'},"
                + "{'title':'e','url':'u','type':1,'imageURL':'i'}]"));
        assertEquals(1, AppData.getArchives().size());
        assertEquals(4, AppData.getEphemerides().size());
    }

    @Test
    public void calendarKeepsConfirmedEventsOfEitherDateForm() throws Exception {
        // Status is matched without regard to case, and the tentative event is dropped, leaving 4.
        // Both the all-day date and the dateTime forms are read.
        AppData.setCalendarEvents(json("[{'status':'CONFIRMED','start':{'date':'2027-02-03'},'summary':'A','description':'<b>d</b>'},"
                + "{'status':'tentative','start':{'date':'2027-02-04'},'summary':'B'},"
                + "{'status':'confirmed','start':{'dateTime':'2027-02-05T18:30:00+0100'},'summary':'C'},"
                + "{'status':'confirmed','start':{'date':'mañana'}},"
                + "{'status':'confirmed','start':{}}]"));
        List<CalendarEvent> events = AppData.getCalendarEventsList();
        assertEquals(4, events.size());
        assertEquals("2027-02-03", new SimpleDateFormat("yyyy-MM-dd").format(events.get(0).getDate()));
        assertEquals("<b>d</b>", events.get(0).getDescription());
        assertEquals("C", events.get(1).getTitle());
        // 18:30 at +0100 equals 17:30 at +0000, so the offset in dateTime is applied.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm Z").parse("2027-02-05 17:30 +0000"), events.get(1).getDate());
        // A date that does not parse, or a start with no date, gives a null date instead of an
        // exception. A missing summary gives a null title.
        assertNull(events.get(2).getDate());
        assertNull(events.get(2).getTitle());
        assertNull(events.get(3).getDate());

        // The second event has no status, so parsing throws after the first event was kept.
        fails(() -> AppData.setCalendarEvents(json("[{'status':'confirmed','start':{'date':'2027-02-03'}},{'summary':'sin estado'}]")));
        assertEquals(1, AppData.getCalendarEventsList().size());
    }

    @Test
    public void directoryCoordinatesFallBackToZeroAndListsStayUnique() throws Exception {
        // Coordinates arrive as strings. "norte" and an empty latitude both fall back to 0, while
        // "2.5" parses normally.
        String entry = "{'province':'%s','country':'%s','city':'c','raw':'r','address':'a','latitude':'%s','longitude':'2.5'}";
        DirectorioModel.LoadModelFromJSON(json("[" + String.format(entry, "Emaús", "España", "40.1") + ","
                + String.format(entry, "Emaús", "Italia", "norte") + "," + String.format(entry, "Betania", "España", "") + "]"));
        assertEquals(40.1f, DirectorioModel.Localizations().get(0).latitude, 0);
        assertEquals(0f, DirectorioModel.Localizations().get(1).latitude, 0);
        assertEquals(0f, DirectorioModel.Localizations().get(2).latitude, 0);
        assertEquals(2.5f, DirectorioModel.Localizations().get(2).longitude, 0);
        // Provinces and countries are kept unique, in first-seen order, so the repeated Emaús
        // appears once.
        assertEquals("[Emaús, Betania]", DirectorioModel.GetProvinces().toString());
        assertEquals("[España, Italia]", DirectorioModel.GetCountries().toString());
    }

    @Test
    public void placesOfCalasanzAreReadFromTheAsset() {
        // The context is set first because the places are read from an app asset.
        AppData.setContext(RuntimeEnvironment.getApplication());
        List<MapaModel.MapLocalization> places = MapaModel.GetLocalizations();
        assertEquals(3, places.size());
        assertEquals("Casa natal de Calasanz", places.get(0).getTitle());
        assertEquals(0.3612, places.get(0).getCoordinates().longitude, 1e-4);
        // The description keeps the asset's \r\n line endings exactly as they were read.
        assertEquals("Casa donde nació José de Calasanz en 1557.\r\nHoy es santuario y colegio.\r\n", places.get(0).getDescription());
        assertEquals("Santa Dorotea", places.get(2).getTitle());
    }
}
