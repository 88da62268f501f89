/*
 * Robolectric tests of the home screen: the sliding menu panels, each found through its spacer
 * view, the buttons inside them that start other screens, the order of the permission requests,
 * the language picker and the footer. home() starts MainActivity with the intent from Idle.launch
 * and advances 100 ms. click presses the first button under a spacer's parent and waits 600 ms for
 * the slide. Widths are compared within 1 px because dimensions are cut to whole pixels.
 */
package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renlefen.scolopi.utils.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity home() {
        // Advancing 100 ms lets work posted during startup run before the tests look at the views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Idle.launch()).setup().get();
        Idle.forMillis(100);
        return main;
    }

    private static int width(MainActivity main, int id) {
        return main.findViewById(id).getWidth();
    }

    private static int px(MainActivity main, int dimen) {
        // getDimension gives pixels as a float; the cast truncates it for comparison with view
        // widths.
        return (int) main.getResources().getDimension(dimen);
    }

    /** Taps the button of the panel whose spacer is `id`. */
    private static void click(MainActivity main, int id) {
        // buttons collects in layout order, so index 0 is the first button anywhere under the
        // parent.
        buttons((View) main.findViewById(id).getParent(), new ArrayList<>()).get(0).performClick();
        Idle.forMillis(600);
    }

    @Test
    public void menuButtonsOpenTheirPanelAndCloseTheOpenOne() {
        MainActivity main = home();
        int closed = px(main, R.dimen.default_spacer_width);
        int open = px(main, R.dimen.expanded_spacer_width);

        // Opening a panel widens its spacer to the expanded width and shrinks the other spacers,
        // restSpacer included, to 0.
        click(main, R.id.scolopiPanelSpacer);
        assertEquals(open, width(main, R.id.scolopiPanelSpacer), 1);
        assertEquals(0, width(main, R.id.publicacionesPanelSpacer));
        assertEquals(0, width(main, R.id.restSpacer));

        // Opening another panel closes the one that was open.
        click(main, R.id.dondeEstamosPanelSpacer);
        assertEquals(open, width(main, R.id.dondeEstamosPanelSpacer), 1);
        assertEquals(0, width(main, R.id.scolopiPanelSpacer));

        // Pressing the open panel's button again closes it, and every spacer returns to the
        // default width.
        click(main, R.id.dondeEstamosPanelSpacer);
        assertEquals(closed, width(main, R.id.dondeEstamosPanelSpacer), 1);
        assertEquals(closed, width(main, R.id.scolopiPanelSpacer), 1);

        click(main, R.id.publicacionesPanelSpacer);
        // A click on the root view also closes the open panel.
        main.findViewById(R.id.root).performClick();
        Idle.forMillis(600);
        assertEquals(closed, width(main, R.id.publicacionesPanelSpacer), 1);

        // The language panel opens to its own expanded width while the others stay at the default.
        click(main, R.id.selectLanguagePanelSpacer);
        assertEquals(px(main, R.dimen.expanded_language_spacer_width), width(main, R.id.selectLanguagePanelSpacer), 1);
        assertEquals(closed, width(main, R.id.scolopiPanelSpacer), 1);
    }

    @Test
    public void everyPanelButtonOpensItsScreen() {
        MainActivity main = home();
        List<String> opened = new ArrayList<>();
        // Only the buttons inside these three spacers are pressed. The regex strips everything up
        // to the last dot, so "com.renlefen.scolopi.CalasanzActivity" becomes "CalasanzActivity".
        for (int spacer : new int[] {R.id.scolopiPanelSpacer, R.id.publicacionesPanelSpacer, R.id.dondeEstamosPanelSpacer}) {
            for (Button button : buttons(main.findViewById(spacer), new ArrayList<>())) {
                button.performClick();
                opened.add(button.getText() + "=" + Idle.startedClass().replaceFirst(".*\\.", ""));
            }
        }
        assertEquals("[Calasanz=CalasanzActivity, Curia=CuriaActivity, Teams=EquiposActivity, Family=FamiliaActivity, "
                + "Publications=PublicacionesActivity, Letters=CartasActivity, News=NoticiasActivity, "
                + "Calendar=CalendarActivity, Mailbox=BuzonActivity, Map=MapaActivity, Presence=PresenciaActivity, "
                + "Directory=DirectorioActivity]", opened.toString());
    }

    /**
     * Views are walked depth-first in child order and each Button is appended to found, which is
     * returned for chaining.
     */
    private static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void asksForNotificationsThenStorage() {
        MainActivity main = home();
        // Notifications are asked for first. A denial (-1, PERMISSION_DENIED) still leads to the
        // storage request.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(MainActivity.notification_permission_request_code,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {-1});
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withNotificationsGrantedStorageIsAskedAtOnce() {
        // When notifications are already granted, storage is the first request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = home();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void languageButtonStoresTheChoiceReloadsAndRestarts() {
        MainActivity main = home();
        click(main, R.id.selectLanguagePanelSpacer);
        ViewGroup languages = main.findViewById(R.id.selectLanguagePanelSpacer);
        // Index 3 picks French. A dialog shows while the change is applied; then the preference is
        // stored, the text is reloaded, MainActivity is started again and the dialog is closed.
        buttons(languages, new ArrayList<>()).get(3).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        Idle.until(main::isFinishing);
        assertEquals("fr", main.getSharedPreferences("Scolopi", Context.MODE_PRIVATE).getString("language_code", null));
        assertTrue(AppData.getCalasanz().contains("À Rome"));
        assertEquals(MainActivity.class.getName(), Idle.startedClass());
        assertEquals("Actualités", main.getString(R.string.activityname_noticias));
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());

        // The next start applies the stored language.
        Locale.setDefault(Locale.ENGLISH);
        // The locale was set to English just before, and the launch must replace it with the
        // stored French.
        Idle.launch();
        assertEquals(Locale.FRANCE, Locale.getDefault());
        assertEquals("fr", AppData.getLanguageCode());
    }

    @Test
    public void theLanguageInUseOnlyClosesThePanel() {
        MainActivity main = home();
        click(main, R.id.selectLanguagePanelSpacer);
        // Index 1 is the language already in use, so only the panel closes: nothing is stored and
        // the activity keeps running.
        buttons(main.findViewById(R.id.selectLanguagePanelSpacer), new ArrayList<>()).get(1).performClick();
        Idle.forMillis(600);
        assertEquals(px(main, R.dimen.default_language_spacer_width), width(main, R.id.selectLanguagePanelSpacer), 1);
        assertEquals(false, main.isFinishing());
        assertNull(main.getSharedPreferences("Scolopi", Context.MODE_PRIVATE).getString("language_code", null));
    }

    @Test
    public void footerOpensMailboxLinksAndTheSocialRow() {
        MainActivity main = home();
        // The mailbox and links buttons start their screens directly.
        main.findViewById(R.id.button_buzon_bg).performClick();
        assertEquals(BuzonActivity.class.getName(), Idle.startedClass());
        main.findViewById(R.id.button_links_bg).performClick();
        assertEquals(LinksActivity.class.getName(), Idle.startedClass());

        View social = main.findViewById(R.id.socialbuttons);
        // The redes button toggles the social row. The first press fades it in to alpha 1 and sets
        // the spacer height to footer_height; the second press, below, fades it back to 0.
        main.findViewById(R.id.button_redes_bg).performClick();
        Idle.forMillis(600);
        assertEquals(1f, social.getAlpha(), 0.01);
        assertEquals(px(main, R.dimen.footer_height), main.findViewById(R.id.spacer).getHeight(), 1);

        // The YouTube button starts a VIEW intent on the URL stored in AppData.Urls.
        main.findViewById(R.id.button_youtube).performClick();
        Intent page = Idle.started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(AppData.Urls.youtube_scolopi), page.getData());

        main.findViewById(R.id.button_redes_bg).performClick();
        Idle.forMillis(600);
        assertEquals(0f, social.getAlpha(), 0.01);
    }
}
