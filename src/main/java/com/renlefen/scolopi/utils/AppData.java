/*
 * Holds the app's shared state in static fields: a context, an access token, one Volley request
 * queue, and lists parsed from JSON for letters, map places, news, curia, teams, publications,
 * calendar events, family entries and the Calasanz text, while the directory and links live in
 * their own model classes. loadAllData sends a single GET request, and its response handler passes
 * each JSON section to the matching setter, which clears its list and fills it again; screens then
 * read the lists through the getters. setContext has to run before any method that uses the
 * context, such as the dialog, toast, loading, queue, network and language helpers. It also has
 * helpers to keep the CPU and Wi-Fi awake.
 */
package com.renlefen.scolopi.utils;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renlefen.scolopi.CartasActivity;
import com.renlefen.scolopi.CuriaActivity;
import com.renlefen.scolopi.PublicacionesActivity;
import com.renlefen.scolopi.R;
import com.renlefen.scolopi.model.CalendarEvent;
import com.renlefen.scolopi.model.DirectorioModel;
import com.renlefen.scolopi.model.FamiliaModel;
import com.renlefen.scolopi.model.LinkModel;
import com.renlefen.scolopi.model.MapaModel;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every screen reads and writes the same data for the life of the
 * process; nothing here is ever instantiated.
 */
public class AppData {

    /**
     * Public, non-final social profile addresses that any code can read and reassign.
     */
    public static class Urls {
        public static String facebook_scolopi = "https://www.facebook.com/exampleorg/";
        public static String twitter_scolopi = "https://twitter.com/exampleorg/";
        public static String instagram_scolopi = "https://www.instagram.com/exampleorg/";
        public static String youtube_scolopi = "https://www.youtube.com/exampleorg/";
    }

    /**
     * Set only through setContext; every helper that shows UI or asks for a system service reads
     * it and fails if it is still null.
     */
    private static Context context;
    private static String accessToken = "";
    private static ProgressDialog progress;
    private static Toast toast;
    /**
     * One request queue for the whole app, made on the first request, so no load starts dispatcher
     * threads of its own that are never stopped.
     */
    private static RequestQueue requestQueue;

    /**
     * Returns the decimal text of the resource ID number that R.string.app_name holds, not the
     * string resource's text.
     */
    public static String LOGTOKEN() {
        return String.valueOf(R.string.app_name);
    }

    /**
     * Must run before the dialogs, toast, loading indicator, request queue, network check or
     * language lookup are used, because each of them reads this field.
     */
    public static void setContext(Context context) {
        AppData.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccessToken(String apitoken) {
        accessToken = apitoken;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Builds the queue lazily from the stored context on the first call and returns the same
     * instance afterwards, so setContext must already have run.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    /**
     * Reports offline when the connectivity service is missing or there is no active network, and
     * online only when the active network says it is connected.
     */
    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Crea un cuadro de diálogo con tres botones y modifica el comportamiento de cada botón con
     * listeners.
     *
     * @param title        El título del cuadro de diálogo.
     * @param message      El mensaje principal del cuadro de diálogo.
     * @param iconResId    El ID del recurso del ícono que aparecerá a la izquierda del
     *                     encabezado. Para añadir uno de los iconos del sistema de Android use,
     *                     por ejemplo con el ícono information: android.R.drawable.ic_dialog_info
     *                     Con un valor menor o igual a 0 se muestra el ícono de la aplicación.
     * @param PosButton    El texto para el botón positivo.
     * @param PosListener  El listener del botón positivo. Si es null, el botón no se muestra.
     * @param NegButton    El texto para el botón negativo.
     * @param NegListener  El listener del botón negativo. Si es null, el botón no se muestra.
     * @param NeutButton   El texto para el botón neutro.
     * @param NeutListener El listener del botón neutro. Si es null, el botón no se muestra.
     */
    public static void showDialog(String title, String message, int iconResId, String PosButton,
                                  DialogInterface.OnClickListener PosListener, String NegButton,
                                  DialogInterface.OnClickListener NegListener, String NeutButton,
                                  DialogInterface.OnClickListener NeutListener) {

        // The builder uses the stored context, so the dialog is shown wherever the last context
        // passed to setContext belongs.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);

        // Each of the three buttons is added only when its listener is non-null, so passing a
        // label with a null listener hides that button.
        if (PosListener != null) {
            alertDialogBuilder.setPositiveButton(PosButton, PosListener);
        }

        if (NegListener != null) {
            alertDialogBuilder.setNegativeButton(NegButton, NegListener);
        }

        if (NeutListener != null) {
            alertDialogBuilder.setNeutralButton(NeutButton, NeutListener);
        }

        // Zero or negative icon IDs fall back to the app launcher icon, so every dialog has an
        // icon.
        if (iconResId > 0) {
            alertDialogBuilder.setIcon(iconResId);
        } else {
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        }

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Works like showDialog with two buttons, placing the caller's EditText as the dialog body;
     * the caller reads the typed text from that same EditText inside its listener.
     */
    public static void showTextPrompt(String title, String message, EditText txtTextPrompt,
                                      String PosButton, DialogInterface.OnClickListener PosListener,
                                      String NegButton, DialogInterface.OnClickListener NegListener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(txtTextPrompt);

        if (PosListener != null) {
            alertDialogBuilder.setPositiveButton(PosButton, PosListener);
        }

        if (NegListener != null) {
            alertDialogBuilder.setNegativeButton(NegButton, NegListener);
        }

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Cancels the previous toast first, so quick calls replace the message on screen instead of
     * queueing one after another.
     */
    public static void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Creates the non-cancelable dialog only on the first true call; a later false call dismisses
     * it and drops it, so the next true call builds a fresh one.
     */
    public static void setLoading(boolean loading) {
        if (loading && progress == null) {
            progress = new ProgressDialog(context);
            progress.setTitle(context.getString(R.string.loading_title));
            progress.setMessage(context.getString(R.string.loading_please_wait));
            progress.setCancelable(false);
        }

        // On a false call when the dialog exists but is not showing, nothing happens and the
        // existing instance is kept for the next true call.
        if (loading && !progress.isShowing()) {
            progress.show();
        } else if (!loading && progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Acquires a partial wake lock with no timeout, so the CPU keeps running after the screen
     * turns off; the lock is held only in a local variable and is not returned.
     */
    public static void keepCPUAlwaysOn() {
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "scolopi:WakeLogTag");
        wakeLock.acquire();
    }

    public static void keepWifiAlwaysOn() {
        try {
            ContentResolver cr = context.getContentResolver();
            // SDK 16 and below use the System key constant, later versions the Global one. Any
            // exception is printed and swallowed, so callers never learn whether the write
            // succeeded.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY,
                        Settings.Global.WIFI_SLEEP_POLICY_NEVER);
            } else {
                Settings.System.putInt(cr, Settings.Global.WIFI_SLEEP_POLICY,
                        Settings.Global.WIFI_SLEEP_POLICY_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when Build.PRODUCT is exactly "sdk"; any other product name counts as a real
     * device.
     */
    public static boolean isEmulator() {
        return "sdk".equals(Build.PRODUCT);
    }

    /**
     * Interfaz para el listener de carga de datos.
     */
    public interface ScolopiDataLoadedListener {
        /**
         * Called from loadAllData once the response has been handled, even if some sections failed
         * to parse.
         */
        void onDataLoadSuccess();

        /**
         * Called when Volley reports the request itself as failed, after its retries.
         */
        void onDataLoadFailed(VolleyError error);
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * CARTAS
     * ---------------------------------------------------------------------------------------------
     */

    private static List<CartasActivity.CartaGridItemModel> cartasList = new ArrayList<>();

    /**
     * Each item needs "link", "date" and "imageURL"; the date text is used as the card title. A
     * missing key throws after the clear, so the list then holds only the items read before the
     * bad one.
     */
    public static void setCartasList(JSONArray json) throws JSONException {
        cartasList.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);
            String _carta_url = o.getString("link");
            String _carta_title = o.getString("date");
            String _carta_image = o.getString("imageURL");
            cartasList.add(new CartasActivity.CartaGridItemModel(_carta_url, _carta_title,
                    _carta_image));
            Log.d("Cartas", "Carta cargada correctamente: " + _carta_title);
        }
    }

    public static List<CartasActivity.CartaGridItemModel> getCartasList() {
        return cartasList;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * MAPA
     * ---------------------------------------------------------------------------------------------
     */

    private static ArrayList<MapaModel.MapLocalization> mapLocalizations = new ArrayList<>();
    private static String mapaPathTime = "15 min.";

    /**
     * Element 0 is not a place: it carries only "path_time". Places start at index 1, so an array
     * of three objects gives two places.
     */
    public static void setMapLocalizations(JSONArray json) throws JSONException {
        mapLocalizations.clear();

        // An empty array throws here after the list was cleared, leaving no places and the
        // previous path time unchanged.
        JSONObject o = (JSONObject) json.get(0);
        mapaPathTime = o.getString("path_time");

        for (int i = 1; i < json.length(); i++) {
            o = (JSONObject) json.get(i);
            String title = o.getString("title");
            String address = o.getString("address");
            String descr = o.getString("description");
            Double lat = o.getDouble("latitude");
            Double lon = o.getDouble("longitude");
            MapaModel.MapLocalization loc =
                    new MapaModel.MapLocalization(title, address, new LatLng(lat, lon), descr);
            mapLocalizations.add(loc);
        }
    }

    public static ArrayList<MapaModel.MapLocalization> getMapLocalizations() {
        return mapLocalizations;
    }

    public static String getMapPathTime() {
        return mapaPathTime;
    }
    /*
     * ---------------------------------------------------------------------------------------------
     * NOTICIAS
     * ---------------------------------------------------------------------------------------------
     */

    public static int NEWS_PER_PAGE = 10;
    private static ArrayList<Noticia> _noticias = new ArrayList<>();
    /**
     * Starts at 1 because loadAllData always requests page 1 together with the first batch of
     * news.
     */
    private static int _paginaNoticias = 1;

    public static class Noticia {
        public String title, link, category, imageURL, body, date;
    }

    /**
     * Appends without resetting, which is how later pages are added to the list already shown.
     */
    public static void addNoticias(JSONArray json) throws JSONException {
        addNoticias(json, false);
    }

    /**
     * With reset true the list is emptied and the page counter returns to 1 before the new items
     * are appended; loadAllData uses this for the first page.
     */
    public static void addNoticias(JSONArray json, boolean reset) throws JSONException {
        if (reset) {
            _noticias.clear();
            _paginaNoticias = 1;
        }

        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);
            Noticia n = new Noticia();

            n.title = o.getString("title");
            n.link = o.getString("link");
            n.category = o.getString("category");
            n.imageURL = o.getString("imageURL");
            n.body = o.getString("body");
            // All six fields are required; a missing key throws and stops the loop, keeping the
            // items added so far.
            n.date = o.getString("date");

            _noticias.add(n);
        }

        Log.d("AppData", "Cargadas noticias: " + json.length());
    }

    public static ArrayList<Noticia> getNoticias() {
        return _noticias;
    }

    /**
     * Increments before returning, so the first call after a reset returns 2, the page after the
     * one loadAllData fetched, then 3, and so on.
     */
    public static int getNextNewsPage() {
        _paginaNoticias++;
        return _paginaNoticias;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * CURIA
     * ---------------------------------------------------------------------------------------------
     */

    private static ArrayList<CuriaActivity.EquipoModel> curia = new ArrayList<>();

    /**
     * Passes the shared list as the target, so the list that gets cleared and the one that gets
     * filled are the same.
     */
    public static void setCuria(JSONArray json) throws JSONException {
        setCuria(json, curia);
        Log.d("AppData", "Cargado curia");
    }

    /**
     * Clears the shared curia list whatever list is passed, then appends the parsed entries to the
     * list given as a parameter.
     */
    public static void setCuria(JSONArray json,
                                ArrayList<CuriaActivity.EquipoModel> curia) throws JSONException {
        AppData.curia.clear();

        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);
            CuriaActivity.EquipoModel m = new CuriaActivity.EquipoModel();
            // Every key is optional here; an absent key leaves that field as EquipoModel
            // initializes it instead of throwing.
            if (o.has("title")) {
                m.title = o.getString("title");
            }
            if (o.has("subtitle")) {
                m.subtitle = o.getString("subtitle");
            }
            if (o.has("imageURL")) {
                m.imageURL = o.getString("imageURL");
            }
            if (o.has("body")) {
                m.body = o.getString("body");
            }
            curia.add(m);
        }
    }

    public static ArrayList<CuriaActivity.EquipoModel> getCuria() {
        return curia;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * EQUIPOS
     * ---------------------------------------------------------------------------------------------
     */

    private static ArrayList<CuriaActivity.EquipoModel> equipos = new ArrayList<>();

    /**
     * Parses teams with the same optional-key rules as the curia entries, but always into the
     * shared teams list.
     */
    public static void setEquipos(JSONArray json) throws JSONException {
        equipos.clear();

        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);
            CuriaActivity.EquipoModel m = new CuriaActivity.EquipoModel();
            if (o.has("title")) {
                m.title = o.getString("title");
            }
            if (o.has("subtitle")) {
                m.subtitle = o.getString("subtitle");
            }
            if (o.has("imageURL")) {
                m.imageURL = o.getString("imageURL");
            }
            if (o.has("body")) {
                m.body = o.getString("body");
            }
            equipos.add(m);
        }

        Log.d("AppData", "Cargado equipos: " + json.length());
    }

    public static ArrayList<CuriaActivity.EquipoModel> getEquipos() {
        return equipos;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * PUBLICACIONES / ARCHIVOS
     * ---------------------------------------------------------------------------------------------
     */

    private static ArrayList<PublicacionesActivity.Archivum> ephemerides = new ArrayList<>();
    private static ArrayList<PublicacionesActivity.Archivum> archives = new ArrayList<>();

    /**
     * Splits one JSON array into two lists by the numeric type; both lists are cleared first, so
     * each call replaces all publications.
     */
    public static void setArchives(JSONArray json) throws JSONException {
        ephemerides.clear();
        archives.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);
            String title = o.getString("title");
            String url = o.getString("url");
            // isNull is true both for a JSON null and for a missing key, so either case gives type
            // 0 and the item becomes an ephemeris.
            int type = o.isNull("type") ? 0 : o.getInt("type");
            String imageURL = o.getString("imageURL");

            PublicacionesActivity.Archivum archivum = new PublicacionesActivity.Archivum();
            archivum.title = title;
            archivum.url = url;
            archivum.type = type;
            archivum.imageURL = imageURL;

            // Los tipos 0 y 1 son efemérides; los demás, archivos.
            if (type > 1) {
                archives.add(archivum);
            } else {
                ephemerides.add(archivum);
            }
        }
    }

    public static ArrayList<PublicacionesActivity.Archivum> getEphemerides() {
        return ephemerides;
    }

    public static ArrayList<PublicacionesActivity.Archivum> getArchives() {
        return archives;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * CALENDARIO
     * ---------------------------------------------------------------------------------------------
     */

    private static ArrayList<CalendarEvent> calendarEventsList = new ArrayList<>();

    /**
     * Only events whose "status" is "confirmed" in any letter case are kept; others are skipped
     * without error.
     */
    public static void setCalendarEvents(JSONArray json) throws JSONException {
        // Two parsers because "start" carries either a plain "date" or a full "dateTime" with a
        // time zone offset; the formatters use the default locale.
        DateFormat fdt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        DateFormat fd = new SimpleDateFormat("yyyy-MM-dd");
        calendarEventsList.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);

            if (o.getString("status").toLowerCase().equals("confirmed")) {
                CalendarEvent event = new CalendarEvent();

                try {
                    // A missing "start" object throws a JSONException, which the ParseException
                    // catch below does not handle, so it leaves the method with the list only
                    // partly filled.
                    JSONObject start = o.getJSONObject("start");
                    // If neither key is present, or parsing fails, the event is still added, just
                    // without a date.
                    if (start.has("date")) {
                        event.setDate(fd.parse(start.getString("date")));
                    } else if (start.has("dateTime")) {
                        event.setDate(fdt.parse(start.getString("dateTime")));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A missing summary is logged and the event is kept without a title rather than
                // dropped.
                try {
                    event.setTitle(o.getString("summary"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Description is optional, so its absence is checked before reading and leaves the
                // field unset.
                try {
                    if (o.has("description"))
                        event.setDescription(o.getString("description"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                calendarEventsList.add(event);
            }
        }
    }

    public static ArrayList<CalendarEvent> getCalendarEventsList() {
        return calendarEventsList;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * DIRECTORIO
     * ---------------------------------------------------------------------------------------------
     */

    public static void setDirectorio(JSONArray json) throws JSONException {
        // Parsing and storage are delegated to DirectorioModel; this class keeps no copy of the
        // directory.
        DirectorioModel.LoadModelFromJSON(json);
    }

    public static List<DirectorioModel.DirectorioLocalization> getDirectorio() {
        return DirectorioModel.Localizations();
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * CALASANZ
     * ---------------------------------------------------------------------------------------------
     */

    static String calasanzBody = "";

    /**
     * A missing "body" throws and keeps the previous text.
     */
    public static void setCalasanz(JSONObject o) throws JSONException {
        calasanzBody = o.getString("body");
    }

    public static String getCalasanz() {
        return calasanzBody;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * FAMILIA
     * ---------------------------------------------------------------------------------------------
     */

    private static ArrayList<FamiliaModel> _familia = new ArrayList<>();

    /**
     * Every one of the fifteen keys is required; a missing one throws after the clear and leaves
     * only the entries parsed before it.
     */
    public static void setFamilia(JSONArray json) throws JSONException {
        _familia.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject o = (JSONObject) json.get(i);
            FamiliaModel m = new FamiliaModel();

            m.title = o.getString("title");
            m.officialName = o.getString("officialName");
            m.friendlyName = o.getString("friendlyName");
            m.logoURL = o.getString("logoURL");
            m.founderBiography = o.getString("founderBiography");
            m.founderImageURL = o.getString("founderImageURL");
            m.founderYear = o.getString("founderYear");
            m.history = o.getString("history");
            m.charismaDescription = o.getString("charismaDescription");
            m.countries = o.getString("countries");
            m.believersCount = o.getString("believersCount");
            m.beneficiaryCount = o.getString("beneficiaryCount");
            m.birthday = o.getString("birthday");
            m.website = o.getString("website");
            m.contactData = o.getString("contactData");

            _familia.add(m);
        }
    }

    public static ArrayList<FamiliaModel> getFamilia() {
        return _familia;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * ENLACES
     * ---------------------------------------------------------------------------------------------
     */

    public static void setLinks(JSONArray json) throws JSONException {
        // LinkModel parses and keeps the links; getLinks reads them back from there.
        LinkModel.LoadModelFromJSON(json);
    }

    public static List<LinkModel.Link> getLinks() {
        return LinkModel.Links();
    }

    /**
     * @return Devuelve el código en dos letras del idioma guardado en las preferencias o, si no
     * hay ninguno, del idioma activo en el sistema. Los idiomas soportados por la aplicación son
     * español, inglés, italiano y francés. Si el idioma no pertenece a este grupo, se devuelve el
     * español por defecto.
     */
    public static String getLanguageCode() {
        // Preferences are stored in a private file named after the app name string, under the key
        // "language_code".
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        // When nothing is saved, the system language is the default, so a first run follows the
        // device setting.
        String language_code = prefs.getString("language_code", Locale.getDefault().getLanguage());

        // For example, a saved "it" returns "it", a saved "de" returns "es", and with nothing
        // saved on a French device the result is "fr".
        if (language_code.equals("es") ||
                language_code.equals("en") ||
                language_code.equals("it") ||
                language_code.equals("fr")) {
            return language_code;
        } else {
            return "es";
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * SETUP APPLICATION
     * ---------------------------------------------------------------------------------------------
     */

    public static void loadAllData(final ScolopiDataLoadedListener listener) {
        // Uses the shared queue, so the context must already be set.
        RequestQueue queue = AppData.getRequestQueue();

        String api_url = "https://www.exampleorg.example/api/all.php";

        // Concatenar al URL la página inicial para cargar las noticias.
        api_url += "?page=1&language=" + AppData.getLanguageCode();

        // Inicializar el objeto JsonRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                api_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each section has its own try, so a missing or malformed section is only logged
                // and the remaining sections still load.
                try {
                    AppData.setCartasList(response.getJSONArray("cartas"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar CARTAS!");
                }
                try {
                    AppData.setMapLocalizations(response.getJSONArray("mapa"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar MAPA!");
                }
                try {
                    AppData.setCuria(response.getJSONArray("curia"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar CURIA!");
                }
                try {
                    AppData.setEquipos(response.getJSONArray("equipos"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar CURIA!");
                }
                try {
                    // Passing true empties the news list and the page counter before page 1 is
                    // stored.
                    AppData.addNoticias(response.getJSONArray("noticias"), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar NOTICIAS!");
                }
                try {
                    AppData.setArchives(response.getJSONArray("publicaciones"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar PUBLICACIONES!");
                }
                try {
                    // The Calasanz text comes as a single object under "escolapios", not an array
                    // like the other sections.
                    AppData.setCalasanz(response.getJSONObject("escolapios"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar CALASANZ!");
                }
                try {
                    AppData.setFamilia(response.getJSONArray("familia"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar FAMILIA!");
                }
                try {
                    AppData.setLinks(response.getJSONArray("links"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar LINKS!");
                }
                // Reached whatever happened to the sections above, so success means only that a
                // JSON response arrived; sections that failed keep whatever they held or were left
                // with after clearing.
                listener.onDataLoadSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Scolopi", "ERROR al cargar el objeto JSON del archivo all.php! " +
                        error.getMessage());
                // Reached on network, HTTP or whole-response parse errors; none of the stored
                // lists is touched in this case.
                listener.onDataLoadFailed(error);
            }
        });

        // Keeps Volley's default timeout and backoff multiplier but allows 2 retries, so one load
        // can make up to 3 attempts before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Nothing is sent until the request is queued; both listeners then run later, once the
        // request finishes.
        queue.add(jsonObjectRequest);

    }

    /*
     * ---------------------------------------------------------------------------------------------
     * NOTIFICACIONES
     * ---------------------------------------------------------------------------------------------
     */

    static String notificationUrl = "";

    /**
     * Stores the URL as given; nothing here reads or checks it apart from getNotificationUrl.
     */
    public static void setNotificationUrl(String url) {
        notificationUrl = url;
    }

    public static String getNotificationUrl() {
        return notificationUrl;
    }
}
