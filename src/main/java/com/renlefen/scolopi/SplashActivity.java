/*
 * Runs the splash screen. Four welcome texts start blurred and sharpen while the main data, the
 * directory and the calendar download in parallel. Each of the four tasks sets its own ready flag
 * whether it succeeds or fails, then calls launchNextActivityIfReady. The tasks are
 * AppData.loadAllData, the directory request, the calendar request and a delay thread. That method
 * starts MainActivity once all four flags are true, and it does so at most once. A notification
 * link in the launch intent, or in a later intent sent to this instance, is passed to AppData. A
 * saved language and country, when both exist, become the default locale.
 */
package com.renlefen.scolopi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlefen.scolopi.utils.AppData;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Three seconds equals the one-second pause before unblurring plus the two-second unblur, so
     * blurDone turns true about when the animation ends.
     */
    private static final long SPLASH_SCREEN_DELAY = 3000;
    private static final long SPLASH_SCREEN_PREFOCUS_DELAY = 1000;
    private static final long SPLASH_SCREEN_UNBLUR_DURATION = 2000;

    /**
     * The blur radius the texts start at; the animation brings it down to endBlurStr.
     */
    private float startingBlurStr = 16f;
    private float endBlurStr = 0;
    private boolean blurDone   = false;
    private boolean dataReady  = false; // esperaremos a que el AppData baje todos los datos
    private boolean directorioReady = false;
    private boolean calendarReady = false;
    /**
     * Set once MainActivity has been started, so a second call does nothing.
     */
    private boolean launched = false;

    TextView bienvenidos;
    TextView benvenuti;
    TextView welcome;
    TextView bienvenue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // OneSignal
        handleIntent(getIntent());

        AppData.setContext(this);

        setContentView(R.layout.splash);

        // Evitamos hacer cualquier operación si la actividad se recrea, por ejemplo por un cambio de orientación
        if (savedInstanceState != null)
            return;

        bienvenidos = findViewById(R.id.bienvenidosTextView);
        benvenuti = findViewById(R.id.benvenutiTextView);
        welcome = findViewById(R.id.welcomeTextView);
        bienvenue = findViewById(R.id.bienvenueTextView);

        // This runs after setContentView, so the new locale affects resources loaded from here on,
        // not the texts already inflated.
        updateDesiredLocale();

        applyBlurMaskFilter(bienvenidos, startingBlurStr, BlurMaskFilter.Blur.NORMAL);
        applyBlurMaskFilter(benvenuti, startingBlurStr, BlurMaskFilter.Blur.NORMAL);
        applyBlurMaskFilter(welcome, startingBlurStr, BlurMaskFilter.Blur.NORMAL);
        applyBlurMaskFilter(bienvenue, startingBlurStr, BlurMaskFilter.Blur.NORMAL);

        // Animates the radius from 16 to 0. With the delay and duration set below, it runs from
        // one to three seconds after start and slows toward the end.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startingBlurStr, endBlurStr);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animationValue = (float)valueAnimator.getAnimatedValue();

                // A blur radius must be positive. The last frame reaches exactly 0, so it removes
                // the filters instead and detaches the listener, which ends further updates.
                if (animationValue > 0) {
                    applyBlurMaskFilter(bienvenidos, animationValue,  BlurMaskFilter.Blur.NORMAL);
                    applyBlurMaskFilter(benvenuti, animationValue,  BlurMaskFilter.Blur.NORMAL);
                    applyBlurMaskFilter(welcome, animationValue,  BlurMaskFilter.Blur.NORMAL);
                    applyBlurMaskFilter(bienvenue, animationValue,  BlurMaskFilter.Blur.NORMAL);
                } else {
                    bienvenidos.getPaint().setMaskFilter(null);
                    benvenuti.getPaint().setMaskFilter(null);
                    welcome.getPaint().setMaskFilter(null);
                    bienvenue.getPaint().setMaskFilter(null);
                    valueAnimator.removeAllUpdateListeners();
                }

            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setStartDelay(SPLASH_SCREEN_PREFOCUS_DELAY);
        valueAnimator.setDuration(SPLASH_SCREEN_UNBLUR_DURATION);
        valueAnimator.start();

        // AppData nos pondrá la data en cuanto termine de bajarla.
        AppData.loadAllData(new AppData.ScolopiDataLoadedListener() {
            @Override
            public void onDataLoadSuccess() {
                dataReady = true;
                launchNextActivityIfReady();
            }
            @Override
            public void onDataLoadFailed(VolleyError e) {
                Log.d("Scolopi", "ERROR al cargar el TODOS LOS DATOS IMPORTANTES! " + e.getMessage());
                dataReady = true;
                launchNextActivityIfReady();
            }
        });

        // ------------ RequestQueue para descargar el directorio y el calendario -------------------
        RequestQueue queue = AppData.getRequestQueue();

        // --------------- DIRECTORIO --------------------
        JsonArrayRequest directorioRequest = new JsonArrayRequest(Request.Method.GET, "https://www.app-backend.example/api/Directorio_JSON.json", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // A parse error is logged, but the flag is still set, so a bad directory file
                    // does not hold up the launch.
                    AppData.setDirectorio(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar DIRECTORIO!");
                }
                directorioReady = true;
                launchNextActivityIfReady();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                directorioReady = true;
                launchNextActivityIfReady();
                Log.d("Scolopi", "ERROR al cargar el array JSON del archivo Directorio_JSON.json! " + e.getMessage());
            }
        });
        // Default initial timeout (2.5 s), at most 2 retries, default backoff multiplier. The
        // calendar request uses the same policy.
        directorioRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(directorioRequest);

        // ----------------- CALENDARIO --------------------
        String calendarioURL = "https://www.googleapis.com/calendar/v3/calendars/YOUR_CALENDAR_ID/events?key=YOUR_GOOGLE_API_KEY&maxResults=2500&singleEvents=true&orderBy=starttime";

        JsonObjectRequest calendarioRequest = new JsonObjectRequest(Request.Method.GET, calendarioURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("SCOLOPI_CALENDAR", response.toString());
                    // Only the "items" array of the response is stored. A missing key lands in the
                    // catch, and the flag is still set.
                    AppData.setCalendarEvents(response.getJSONArray("items"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Splash", "ERROR al cargar CALENDARIO!");
                }
                calendarReady = true;
                launchNextActivityIfReady();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d("Splash", "ERROR al cargar el objeto JSON del calendario! " + e.getMessage());
                calendarReady = true;
                launchNextActivityIfReady();
            }
        });

        calendarioRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(calendarioRequest);

        // ------------------------
        // Espera a que el blur se termine y recien ahi podemos iniciar la app
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(SPLASH_SCREEN_DELAY);
                    blurDone = true;
                    launchNextActivityIfReady();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only an extra named "url" is read. Without it, or without any extras, the link already
     * stored in AppData stays as it was.
     */
    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if(extras.containsKey("url"))
                AppData.setNotificationUrl(extras.getString("url"));
        }
    }

    private void updateDesiredLocale() {
        // The preferences file is named after the app_name string. For example, codes "es" and
        // "AR" give the locale es_AR, while either code alone changes nothing.
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        String def_language = pref.getString("language_code", null);
        String def_country  = pref.getString("country_code", null);

        if(def_language != null && def_country != null) {
            Locale myDesiredLocale = new Locale(def_language, def_country);
            Locale.setDefault(myDesiredLocale);
            Configuration config = new Configuration();
            config.locale = myDesiredLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    protected void applyBlurMaskFilter(TextView textView, float startStrength, BlurMaskFilter.Blur style) {
        BlurMaskFilter filter = new BlurMaskFilter(startStrength, style);
        // A software layer is used because hardware-accelerated drawing ignores mask filters on
        // older Android versions. Each call builds a new filter with the given radius.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textView.getPaint().setMaskFilter(filter);
    }

    private synchronized void launchNextActivityIfReady() {
        // The last two conditions can complete close together, on the main thread and on the
        // delay thread. Checking and setting the launched flag under the lock keeps MainActivity
        // from being started twice.
        if (dataReady && directorioReady && calendarReady && blurDone) {
            if(!launched) {
                launched = true;
                launchNextActivity();
            }
        }
    }

    private void launchNextActivity() {
        Log.d("Splash", "Llendo a main activity");
        Intent mainIntent = new Intent(AppData.getContext(), MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task, so that
        // instance is brought forward rather than stacked on again.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }
}
