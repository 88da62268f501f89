/*
 * The app's home screen: buttons open the other sections, and menu buttons expand or collapse side
 * panels by animating the width of spacer views. currentOpenSpacer records which panel is open, so
 * a second tap on the same button closes it, and a tap on the background closes them all. On
 * creation it loads a remote background image and asks for the notification permission; the
 * storage permission is asked either straight away (if notifications are already granted) or after
 * the notification answer arrives in onRequestPermissionsResult. Picking a language saves it to
 * preferences, applies the locale, reloads AppData and restarts the activity.
 */
package com.renlefen.scolopi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

import java.util.Locale;

public class MainActivity extends AppCompatActivity
{
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult, where
     * only the notification code leads to a further request.
     */
    static final int write_permission_request_code = 666;
    static final int notification_permission_request_code = 667;

    View scolopiPanelSpacer = null;
    View publicacionesPanelSpacer = null;
    View dondeEstamosPanelSpacer = null;
    View restSpacer = null;
    View languageSpacer = null;
    /**
     * The spacer whose panel is expanded, or null when every panel is at its default width;
     * compared by reference in the menu button handlers to toggle a panel closed.
     */
    View currentOpenSpacer = null;

    FooterController footer = null;
    View root = null;

    ImageView backgroundImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Later calls cast AppData.getContext() to Activity, so AppData must hold this activity
        // before any permission request runs; onResume sets it again for the same reason.
        AppData.setContext(this);

        setContentView(R.layout.activity_main);

        scolopiPanelSpacer = findViewById(R.id.scolopiPanelSpacer);
        publicacionesPanelSpacer = findViewById(R.id.publicacionesPanelSpacer);
        dondeEstamosPanelSpacer = findViewById(R.id.dondeEstamosPanelSpacer);
        restSpacer = findViewById(R.id.restSpacer);
        languageSpacer = findViewById(R.id.selectLanguagePanelSpacer);

        footer = findViewById(R.id.footer);

        root = findViewById(R.id.root);
        // A tap on the background collapses every panel and hides the footer's social buttons.
        root.setOnClickListener(view ->
        {
            RestoreAllSpacers();
            footer.ShowSocialButtons(false);
        });

        // Dimension resources come back in pixels and are truncated to int so they can be compared
        // with View.getWidth(), which is also in pixels; they are passed through Utils.pixelsToDp
        // only when handed to the width animation.
        defaultSpacerWidth = (int)getResources().getDimension(R.dimen.default_spacer_width);
        expandedSpacerWidth = (int)getResources().getDimension(R.dimen.expanded_spacer_width);
        defaultLanguageSpacerWidth = (int)getResources().getDimension(R.dimen.default_language_spacer_width);
        expandedLanguageSpacerWidth = (int)getResources().getDimension(R.dimen.expanded_language_spacer_width);

        backgroundImage = findViewById(R.id.backgroundImage);

        Utils.SetImageViewFromURL(backgroundImage, "https://scolopi.org/app/home_background.jpg");

        // Preguntar permiso de notificaciones
        boolean hasNotificationPermission = false;
        // Checked through AppData's context rather than this, which works because AppData was set
        // to this activity above.
        int permissionCheck = ContextCompat.checkSelfPermission(AppData.getContext(), Manifest.permission.POST_NOTIFICATIONS);

        if(permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            hasNotificationPermission = true;
        }
        else
        {
            // True when the user has already denied this permission once; then a dialog that
            // cannot be cancelled explains the reason, and its only button makes the system
            // request.
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) AppData.getContext(), Manifest.permission.POST_NOTIFICATIONS))
            {
                new AlertDialog.Builder(AppData.getContext())
                        .setMessage(AppData.getContext().getString(R.string.permission_notifications))
                        .setCancelable(false)
                        .setPositiveButton(AppData.getContext().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ActivityCompat.requestPermissions((Activity) AppData.getContext(), new String[] { Manifest.permission.POST_NOTIFICATIONS }, notification_permission_request_code);
                            }
                        })
                        .show();
            }
            else
            {
                ActivityCompat.requestPermissions((Activity) AppData.getContext(), new String[] { Manifest.permission.POST_NOTIFICATIONS }, notification_permission_request_code);
            }
        }

        // When the notification prompt is shown, the storage request is deferred until its result
        // arrives, so the two system prompts come one after the other.
        if(hasNotificationPermission) askForWritePermission();

        String targetURL = AppData.getNotificationUrl();

        // The pending URL is cleared before the browser opens, so recreating this activity (for
        // example by restartActivity after a language change) does not open it a second time.
        if (!targetURL.equals(""))
        {
            AppData.setNotificationUrl("");
            Utils.OpenUrlInScolopiBrowser(targetURL, getString(R.string.activityname_noticias), this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    // Solicitar permiso para almacenar en disco
    private void askForWritePermission()
    {
        // Same flow as the notification request: nothing happens when already granted, and the
        // result is not acted on (see the write_permission_request_code case).
        int permissionCheck = ContextCompat.checkSelfPermission(AppData.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) AppData.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                new AlertDialog.Builder(AppData.getContext())
                        .setMessage(AppData.getContext().getString(R.string.permission_external_storage_explanation))
                        .setCancelable(false)
                        .setPositiveButton(AppData.getContext().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ActivityCompat.requestPermissions((Activity) AppData.getContext(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, write_permission_request_code);
                            }
                        })
                        .show();
            }
            else
            {
                ActivityCompat.requestPermissions((Activity) AppData.getContext(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, write_permission_request_code);
            }
        }
    }

    // Botón -> Calasanz
    public void OnClickCalasanz(View v)
    {
        Intent i = new Intent(this, CalasanzActivity.class);
        startActivity(i);
    }

    // Botón -> Publicaciones
    public void OnClickPublicaciones(View v)
    {
        Intent i = new Intent(this, PublicacionesActivity.class);
        startActivity(i);
    }

    // Botón -> Calendario
    public void OnClickCalendario(View v)
    {
        Intent i = new Intent(this, CalendarActivity.class);
        startActivity(i);
    }

    // Botón -> Directorio
    public void OnClickDirectorio(View v)
    {
        Intent i = new Intent(this, DirectorioActivity.class);
        startActivity(i);
    }

    // Botón -> Presencia
    public void OnClickPresencia(View v)
    {
        Intent i = new Intent(this, PresenciaActivity.class);
        startActivity(i);
    }

    // Botón -> Carta
    public void OnClickCarta(View v)
    {
        Intent i = new Intent(this, CartasActivity.class);
        startActivity(i);
    }

    // Botón -> Mapa
    public void OnClickMapa(View v)
    {
        Intent i = new Intent(this, MapaActivity.class);
        startActivity(i);
    }

    // Botón -> Curia
    public void OnClickCuria(View v)
    {
        Intent i = new Intent(this, CuriaActivity.class);
        startActivity(i);
    }

    // Botón -> Equipos
    public void OnClickEquipos(View v)
    {
        Intent i = new Intent(this, EquiposActivity.class);
        startActivity(i);
    }

    // Botón -> Familia
    public void OnClickFamilia(View v)
    {
        Intent i = new Intent(this, FamiliaActivity.class);
        startActivity(i);
    }

    // Botón -> Noticias
    public void OnClickNoticias(View v)
    {
        Intent i = new Intent(this, NoticiasActivity.class);
        startActivity(i);
    }

    // Botón -> Buzón
    public void OnClickBuzon(View v)
    {
        Intent i = new Intent(this, BuzonActivity.class);
        startActivity(i);
    }

    // Botón -> desplegar menú scolopi
    public void OnClickMenuButton1(View v)
    {
        // Toggle: when this panel is already open it just collapses. Otherwise all panels are
        // restored first, then the other two panels and restSpacer animate to zero width, leaving
        // room for this one to grow to expandedSpacerWidth.
        if(currentOpenSpacer == scolopiPanelSpacer)
        {
            RestoreAllSpacers();
        }
        else
        {
            RestoreAllSpacers();
            HideSpacer(publicacionesPanelSpacer);
            HideSpacer(dondeEstamosPanelSpacer);
            HideSpacer(restSpacer);
            ShowSpacer(scolopiPanelSpacer);
            currentOpenSpacer = scolopiPanelSpacer;
        }
    }

    // Botón -> desplegar menú publicaciones
    public void OnClickMenuButton2(View v)
    {
        // Same toggle as OnClickMenuButton1, with the publicaciones panel as the one expanded.
        if(currentOpenSpacer == publicacionesPanelSpacer)
        {
            RestoreAllSpacers();
        }
        else
        {
            RestoreAllSpacers();
            HideSpacer(scolopiPanelSpacer);
            HideSpacer(dondeEstamosPanelSpacer);
            HideSpacer(restSpacer);

            ShowSpacer(publicacionesPanelSpacer);
            currentOpenSpacer = publicacionesPanelSpacer;
        }
    }

    // Botón -> desplegar menú donde estamos
    public void OnClickMenuButton3(View v)
    {
        // Same toggle as OnClickMenuButton1, with the donde estamos panel as the one expanded.
        if(currentOpenSpacer == dondeEstamosPanelSpacer)
        {
            RestoreAllSpacers();
        }
        else
        {
            RestoreAllSpacers();
            HideSpacer(scolopiPanelSpacer);
            HideSpacer(publicacionesPanelSpacer);
            HideSpacer(restSpacer);

            ShowSpacer(dondeEstamosPanelSpacer);
            currentOpenSpacer = dondeEstamosPanelSpacer;
        }
    }

    //---- Botones de cambio de idioma ----
    // Botón -> desplegar menú idioma
    public void OnClickLanguagePanel(View v)
    {
        // Unlike the three menu panels, opening the language panel does not shrink the others; it
        // only restores them and then expands languageSpacer.
        if(currentOpenSpacer == languageSpacer)
        {
            RestoreAllSpacers();
        }
        else
        {
            RestoreAllSpacers();
            ShowSpacer(languageSpacer);
            currentOpenSpacer = languageSpacer;
        }
    }

    // Cambiar al español
    public void OnClickLanguageES(View v)
    {
        // Each language button passes a language and country code pair to _ChangeLanguage; the
        // language part is what is compared with the current AppData language.
        _ChangeLanguage("es", "ES");
    }

    // Cambiar al inglés
    public void OnClickLanguageEN(View v)
    {
        _ChangeLanguage("en", "EN");
    }

    // Cambiar al italiano
    public void OnClickLanguageIT(View v)
    {
        _ChangeLanguage("it", "IT");
    }

    // Cambiar al francés
    public void OnClickLanguageFR(View v)
    {
        _ChangeLanguage("fr", "FR");
    }

    // Cambiar de idioma
    private void _ChangeLanguage(String languageCode, String countryCode)
    {
        // NOTA: primero comprobamos que NO estemos ya en el idioma escogido
        if(AppData.getLanguageCode().equals(languageCode))
        {
            // Picking the current language only closes the panels; no preferences are written and
            // the activity is not restarted.
            RestoreAllSpacers();
            return;
        }

        // The loading flag stays on while AppData reloads and is cleared in both callbacks below
        // before the restart.
        AppData.setLoading(true);

        //TODO: hacer un fade-in, fade-out, el problema es que la actividad debe recargarse, con lo cual el único modo de hacer un fade-in sería que carguemos primero las banderas (y el idioma actual, etc) en una actividad dentro de la que se carga el solapamiento (podría usar la misma de loading), y después recargar esta a la vez que se hace el fade-out de la "waiting screen".
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();
        // Both codes are saved to the private preferences file named after the app, so the choice
        // outlives this process; apply() writes in the background.
        editor.putString("language_code", languageCode);
        editor.putString("country_code", countryCode);
        editor.apply();

        // Both the JVM default locale and the base context's resources are switched, so strings
        // loaded after the restart come from the new language's resources.
        Locale appLocale = new Locale(languageCode, countryCode);
        Locale.setDefault(appLocale);

        Configuration config = new Configuration();
        config.locale = appLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        RestoreAllSpacers();

        // The restart happens only once loadAllData reports back, on success or failure, so this
        // screen stays up until the reload finishes.
        AppData.loadAllData(new AppData.ScolopiDataLoadedListener()
        {
            @Override
            public void onDataLoadSuccess()
            {
                AppData.setLoading(false);
                restartActivity();
            }

            @Override
            public void onDataLoadFailed(VolleyError volleyError)
            {
                //NOTA: aunque falle la carga, se recarga la actividad igualmente
                AppData.setLoading(false);
                restartActivity();
            }
        });
    }

    private void restartActivity()
    {
        //NOTA: para que recargue la actividad y se vean los cambios de idioma
        Intent intent = getIntent();
        // Starting this activity's own intent and then finishing this instance rebuilds the screen
        // with the new locale; passing 0, 0 to overridePendingTransition removes the transition
        // animation so the swap is not animated.
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Animates every spacer back to its default width and clears currentOpenSpacer, which makes
     * the next menu tap an open rather than a close.
     */
    private void RestoreAllSpacers()
    {
        RestoreSpacer(scolopiPanelSpacer);
        RestoreSpacer(publicacionesPanelSpacer);
        RestoreSpacer(dondeEstamosPanelSpacer);
        RestoreSpacer(restSpacer);
        RestoreSpacer(languageSpacer);
        currentOpenSpacer = null;
    }

    private void RestoreSpacer(View spacer)
    {
        if(spacer != null)
        {
            // languageSpacer has its own default width; a spacer already at its default is left
            // alone, so repeated restores start no new animations.
            if((spacer == languageSpacer) && (spacer.getWidth() != defaultLanguageSpacerWidth))
            {
                Utils.animatedSetWidth(spacer, 500, Utils.pixelsToDp(defaultLanguageSpacerWidth));
            }

            if((spacer != languageSpacer) && (spacer.getWidth() != defaultSpacerWidth))
            {
                Utils.animatedSetWidth(spacer, 500, Utils.pixelsToDp(defaultSpacerWidth));
            }
        }
    }

    private void ShowSpacer(View spacer)
    {
        if(spacer != null)
        {
            // Before animating, the layout width is set to defaultSpacerWidth so each expansion
            // starts from a known width, even if the spacer had been hidden at zero.
            ViewGroup.MarginLayoutParams ms = (ViewGroup.MarginLayoutParams) spacer.getLayoutParams();
            ms.width = defaultSpacerWidth;
            spacer.requestLayout();

            if(spacer == languageSpacer)
            {
                Utils.animatedSetWidth(spacer, 500, Utils.pixelsToDp(expandedLanguageSpacerWidth));
            }
            else
            {
                Utils.animatedSetWidth(spacer, 500, Utils.pixelsToDp(expandedSpacerWidth));
            }
        }
    }

    private void HideSpacer(View spacer)
    {
        if(spacer != null)
        {
            // Collapses the spacer to zero width with the same 500 duration value that the other
            // spacer animations use.
            Utils.animatedSetWidth(spacer, 500, 0);
        }
    }

    /**
     * Pixel widths read from dimension resources in onCreate; they stay 0 until then.
     */
    int defaultSpacerWidth = 0;
    int defaultLanguageSpacerWidth = 0;
    int expandedSpacerWidth = 0;
    int expandedLanguageSpacerWidth = 0;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Other screens set AppData's context to themselves in their own onCreate, so returning
        // here must point it back at this activity.
        AppData.setContext(this);

        // On return from another screen, the four panel spacers are reset to the default width at
        // once, without animation, and no panel counts as open.
        ViewGroup.MarginLayoutParams ms = (ViewGroup.MarginLayoutParams) scolopiPanelSpacer.getLayoutParams();
        ms.width = defaultSpacerWidth;
        scolopiPanelSpacer.requestLayout();

        ms = (ViewGroup.MarginLayoutParams) dondeEstamosPanelSpacer.getLayoutParams();
        ms.width = defaultSpacerWidth;
        dondeEstamosPanelSpacer.requestLayout();

        ms = (ViewGroup.MarginLayoutParams) publicacionesPanelSpacer.getLayoutParams();
        ms.width = defaultSpacerWidth;
        publicacionesPanelSpacer.requestLayout();

        ms = (ViewGroup.MarginLayoutParams) restSpacer.getLayoutParams();
        ms.width = defaultSpacerWidth;
        restSpacer.requestLayout();

        currentOpenSpacer = null;
        footer.ShowSocialButtons(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // The storage result ends the permission chain; the notification result, whether
            // granted or not, starts the storage request.
            case write_permission_request_code:
                break;

            case notification_permission_request_code:
                askForWritePermission();
                break;
        }
    }

}
