/*
 * Robolectric tests for the two map screens. Each test gets the GoogleMap from its MapFragment
 * through map() and checks markers and the camera. It also checks a spacer that grows to an
 * expanded height when a place is selected and returns to the default height when the marker
 * container itself is clicked. The tests treat the fragment's view as a ViewGroup whose children
 * are markers, so clicking a child selects that place. The Presencia tests cover the location
 * permission paths: denied, granted with a last known location, and the rationale dialog first.
 */
package com.renlefen.scolopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getMapAsync may deliver the map later on the main looper, so the looper is idled until the
     * callback has filled the one-element array that the lambda writes into.
     */
    private static GoogleMap map(MapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(ready -> map[0] = ready);
        Idle.until(() -> map[0] != null);
        return map[0];
    }

    /**
     * getDimension returns pixels as a float. It is truncated here and compared with a tolerance
     * of one pixel against the laid-out spacer height.
     */
    private static int height(android.app.Activity activity, int dimen) {
        return (int) activity.getResources().getDimension(dimen);
    }

    @Test
    public void mapaShowsNumberedMarkersAndTheChosenPlace() {
        MapaActivity mapa = Idle.open(MapaActivity.class);
        assertEquals("Walking time: 25 min.", text(mapa, R.id.text_tiempo_recorrido));
        MapFragment fragment = (MapFragment) mapa.getFragmentManager().findFragmentById(R.id.fragment_mapa);
        ViewGroup markers = (ViewGroup) fragment.getView();
        // Three places give three marker views, and the third must already have its numbered
        // image.
        assertEquals(3, markers.getChildCount());
        assertNotNull(((ImageView) markers.getChildAt(2)).getDrawable());
        assertEquals(14f, map(fragment).getCameraPosition().zoom, 0);

        ListView places = mapa.findViewById(R.id.item_list);
        assertEquals(3, places.getAdapter().getCount());
        // Clicking the second list row selects the place numbered "2". The 600 ms idle lets the
        // camera move and the spacer change finish before anything is read.
        places.getChildAt(1).performClick();
        Idle.forMillis(600);
        assertEquals("2", text(mapa, R.id.selected_marker_number));
        assertEquals("Santa Dorotea", text(mapa, R.id.selected_title));
        assertEquals(41.8893, map(fragment).getCameraPosition().target.latitude, 1e-4);
        assertEquals(height(mapa, R.dimen.expanded_mapa_spacer_height), mapa.findViewById(R.id.spacer).getHeight(), 1);

        // A marker click updates the selected title and description at once, with no idle in
        // between.
        markers.getChildAt(2).performClick();
        assertEquals("Sant'Andrea della Valle", text(mapa, R.id.selected_title));
        assertEquals("Church on the way.", text(mapa, R.id.selected_description));
        // Clicking the container rather than a marker clears the selection, so after the idle the
        // spacer is back to its default height.
        markers.performClick();
        Idle.forMillis(600);
        assertEquals(height(mapa, R.dimen.default_mapa_spacer_height), mapa.findViewById(R.id.spacer).getHeight(), 1);
    }

    @Test
    public void presenciaAsksForLocationThenShowsTheDirectoryAroundRome() {
        PresenciaActivity presencia = Idle.open(PresenciaActivity.class);
        MapFragment fragment = (MapFragment) presencia.getFragmentManager().findFragmentById(R.id.fragment_mapa_presencia);
        // The map stays invisible until the permission request has been answered.
        assertEquals(View.INVISIBLE, fragment.getView().getVisibility());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(presencia).getLastRequestedPermission().requestedPermissions));

        // -1 is PackageManager.PERMISSION_DENIED. Even after a denial the map must become visible
        // with its four markers and a fixed centre.
        presencia.onRequestPermissionsResult(PresenciaActivity.location_request_code,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});
        Idle.forMillis(100);
        ViewGroup markers = (ViewGroup) fragment.getView();
        assertEquals(View.VISIBLE, markers.getVisibility());
        assertEquals(4, markers.getChildCount());
        LatLng centre = map(fragment).getCameraPosition().target;
        assertEquals(41.902247, centre.latitude, 1e-6);
        assertEquals(12.457180, centre.longitude, 1e-6);

        markers.getChildAt(1).performClick();
        Idle.forMillis(600);
        assertEquals("Salamanca", text(presencia, R.id.text_city));
        assertEquals("Colegio Calasanz, Salamanca", text(presencia, R.id.text_raw));
        assertEquals(height(presencia, R.dimen.expanded_presencia_spacer_height), presencia.findViewById(R.id.spacer).getHeight(), 1);
        markers.performClick();
        Idle.forMillis(600);
        assertEquals(height(presencia, R.dimen.default_presencia_spacer_height), presencia.findViewById(R.id.spacer).getHeight(), 1);
    }

    @Test
    public void withLocationGrantedTheMapOpensOnTheLastKnownPlace() {
        // Granting fine location and setting a network last known location lets the screen skip
        // the request and centre on that latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.4298);
        here.setLongitude(-3.6733);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        PresenciaActivity presencia = Idle.open(PresenciaActivity.class);
        MapFragment fragment = (MapFragment) presencia.getFragmentManager().findFragmentById(R.id.fragment_mapa_presencia);
        assertEquals(40.4298, map(fragment).getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
    }

    @Test
    public void theRationaleExplainsLocationAndAsksForIt() {
        // With the rationale flag set, opening the screen shows an explanation dialog first. Its
        // positive button must then request both location permissions.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        PresenciaActivity presencia = Idle.open(PresenciaActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(presencia.getString(R.string.permission_location_explanation), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMillis(10);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(presencia).getLastRequestedPermission().requestedPermissions));
    }
}
