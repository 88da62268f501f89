/*
 * A map screen that places one marker for each entry of AppData.getDirectorio() and shows a tapped
 * entry's details in a panel below the map. onCreate wires the views, keeps the map fragment
 * hidden and checks location permission. getMapAsync is called right away if permission is already
 * held, or from onRequestPermissionsResult once the user answers. onMapReady then shows the map,
 * styles it, adds the markers, sets the my-location layer and centres on the newest known device
 * fix or a fixed default. Tapping a marker grows a spacer and fills the text fields; tapping the
 * map shrinks the spacer back.
 */
package com.renlefen.scolopi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renlefen.scolopi.model.DirectorioModel;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresenciaActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Its height is animated between the two sizes below to open or close the details panel.
     */
    View spacer = null;
    /**
     * Both heights are read from dimension resources in pixels and converted with Utils.pixelsToDp
     * before animating.
     */
    private int defaultSpacerHeight = 0;
    private int expandedSpacerHeight = 0;

    private List<DirectorioModel.DirectorioLocalization> localizations;
    /**
     * Holds every marker created in onMapReady, in the same order as localizations.
     */
    private ArrayList<Marker> markers;
    private MapFragment mapFragment;
    /**
     * Set only in onMapReady; until then updateMyLocationStatus does nothing.
     */
    private GoogleMap googleMap;

    private TextView text_province;
    private TextView text_country;
    private TextView text_city;
    private TextView text_raw;
    private ConstraintLayout selectedItemView;
    private ScrollView scrollview;

    /**
     * Set in getLocationPermission when either location permission is held, and updated by
     * onRequestPermissionsResult. It is read while the map is being set up.
     */
    private boolean mLocationPermissionGranted = false;
    /**
     * onRequestPermissionsResult matches this code to recognise the answer to this screen's own
     * request.
     */
    static final int location_request_code = 667;
    private LocationManager locationManager;
    // A default location (Rome, Italy) to use when no device location is available.
    private Location defaultLocation;
    /**
     * Marker icons keyed by the text drawn on them, so each distinct text is rendered only once.
     */
    private HashMap<String, BitmapDescriptor> bitmapPool = new HashMap<String, BitmapDescriptor>();


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Utils.OnOptionMenuSelected(item))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before getLocationPermission, which reads the context from AppData for the
        // permission check, the dialog and the request.
        AppData.setContext(this);
        setContentView(R.layout.activity_presencia);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_presencia));

        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_mapa_presencia);

        //Lo escondemos hasta que el mapa esté listo
        mapFragment.getView().setVisibility(View.INVISIBLE);

        spacer = this.findViewById(R.id.spacer);
        defaultSpacerHeight = (int) getResources().getDimension(R.dimen.default_presencia_spacer_height);
        expandedSpacerHeight = (int) getResources().getDimension(R.dimen.expanded_presencia_spacer_height);

        localizations = AppData.getDirectorio();
        selectedItemView = findViewById(R.id.selected_item);
        text_province = findViewById(R.id.text_province);
        text_country = findViewById(R.id.text_country);
        text_city = findViewById(R.id.text_city);
        text_raw = findViewById(R.id.text_raw);
        scrollview = findViewById(R.id.scrollview);

        markers = new ArrayList<Marker>();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //Ubicación por defecto (Roma)
        defaultLocation = new Location("");
        // Returned by getMyInitialLocation when permission is missing or no provider has a last
        // fix.
        defaultLocation.setLatitude(41.902247);
        defaultLocation.setLongitude(12.457180);

        // Called last because it can lead to onMapReady, which uses mapFragment, markers,
        // locationManager and defaultLocation, all set above.
        getLocationPermission();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("Mapa", "Mapa ready");
        // Shows the fragment that onCreate hid, now that the map exists.
        mapFragment.getView().setVisibility(View.VISIBLE);
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tag holds the DirectorioLocalization set when the marker was added. A marker
                // without one is ignored.
                DirectorioModel.DirectorioLocalization localization = (DirectorioModel.DirectorioLocalization) marker.getTag();
                if (localization != null) {
                    marker.showInfoWindow();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(localization.latitude, localization.longitude)));
                    showLocationInfo(localization);
                }
                // Returning true consumes the tap, so the map's default marker handling is
                // skipped; the code above shows the info window and moves the camera itself.
                return true;
            }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideLocationInfo();
            }
        });

        //aplicar estilo
        try {
            // A style that fails to parse is only logged, and a missing resource is caught, so the
            // map still loads unstyled.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style_json));

            if (!success) {
                Log.e("Mapa", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Mapa", "Can't find style. Error: ", e);
        }

        //Colocar todos los puntos
        for (int i = 0; i < localizations.size(); i++) {
            DirectorioModel.DirectorioLocalization localization = localizations.get(i);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(localization.latitude, localization.longitude));
            markerOptions.title(localization.address);

            // Every marker asks for the same text, so GetBitmapDescriptor draws one icon and
            // reuses it for all the others.
            markerOptions.icon(GetBitmapDescriptor(this, ""));

            markerOptions.alpha(1.0f);
            Marker marker = googleMap.addMarker(markerOptions);
            // The tag links the marker back to its entry for the click listener.
            marker.setTag(localization);
            markers.add(marker);
        }

        // Runs after googleMap is set, which updateMyLocationStatus needs before it does anything.
        updateMyLocationStatus();

        Location initialLocation = getMyInitialLocation();
        // Jumps without animation to the start location at zoom level 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()), 14));
    }

    private void showLocationInfo(DirectorioModel.DirectorioLocalization localization) {
        text_province.setText(localization.province);
        text_country.setText(localization.country);
        text_city.setText(localization.city);
        text_raw.setText(localization.raw);

        // Scrolls the panel to its top so the new details start in view.
        scrollview.fullScroll(ScrollView.FOCUS_UP);
        // Unless the spacer is already expanded, its height is reset to the default and then
        // animated by Utils.animatedSetHeight with 500 and the expanded height converted through
        // Utils.pixelsToDp.
        if (spacer.getHeight() != expandedSpacerHeight) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) spacer.getLayoutParams();
            params.height = defaultSpacerHeight;
            spacer.requestLayout();

            Utils.animatedSetHeight(spacer, 500, Utils.pixelsToDp(expandedSpacerHeight));
        }
    }

    private void hideLocationInfo() {
        int currentHeight = spacer.getHeight();
        // Animates only when the spacer is not already at its default height, so map taps with the
        // panel closed change nothing.
        if (currentHeight != defaultSpacerHeight) {
            Utils.animatedSetHeight(spacer, 500, Utils.pixelsToDp(defaultSpacerHeight));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Looks up the text in bitmapPool and, only on a miss, draws a bitmap with MakeBitmap and
     * wraps it. For example, ten markers with the same text produce one bitmap.
     */
    private BitmapDescriptor GetBitmapDescriptor(Context context, String text) {
        if (!bitmapPool.containsKey(text)) {
            Bitmap rawBitmap = MakeBitmap(context, text);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(rawBitmap);
            bitmapPool.put(text, bitmapDescriptor);
        }
        return bitmapPool.get(text);
    }

    public Bitmap MakeBitmap(Context context, String text ) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;

        // The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw on a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.mapa_mapmarker_small).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);

        //new antialised Paint
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        //text color
        paint.setColor(Color.parseColor("#002e52"));
        //text size in pixels
        paint.setTextSize(14 * scale);
        // Text size is 14 times the screen density, so at density 2.0 it is 28 pixels. CENTER
        // alignment makes the x passed to drawText the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x is the bitmap's horizontal centre, and the baseline y sits 12 pixels above its
        // vertical centre. A 60×80 bitmap gives (30, 28).
        int x = bitmap.getWidth() / 2;
        int y = (bitmap.getHeight() / 2) - 12;

        canvas.drawText(text, x, y, paint);

        return bitmap;
    }

    //---[EXTRA FUNCTIONS]-----------------------------------------------------------------------------
    private void updateMyLocationStatus() {
        // Turns the my-location layer and its button on or off to match
        // mLocationPermissionGranted. Before onMapReady there is no map, so it returns here.
        if (googleMap == null) {
            return;
        }

        // setMyLocationEnabled(true) throws SecurityException without a location permission; the
        // exception is caught and logged.
        try {
            if (mLocationPermissionGranted) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * With permission, it takes the last fixes from the GPS and network providers and returns the
     * one that exists, or the newer by getTime if both do. Without permission, without any fix, or
     * on SecurityException, it returns defaultLocation.
     */
    private Location getMyInitialLocation() {
        try {
            if (mLocationPermissionGranted) {
                Location net_loc = null, gps_loc = null;

                gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                //if there are both values use the latest one
                if (gps_loc != null && net_loc != null) {
                    // GPS at time 5000 and network at 3000 gives 2000 > 0, so the GPS fix wins. On
                    // equal times, 0 < 0 is false and the network fix is returned.
                    return 0 < gps_loc.getTime() - net_loc.getTime() ? gps_loc : net_loc;
                }

                if (gps_loc != null) {
                    return gps_loc;
                }
                if (net_loc != null) {
                    return net_loc;
                }
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
        return defaultLocation;
    }

    private void getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        if (ContextCompat.checkSelfPermission(AppData.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AppData.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            // Either coarse or fine permission is enough, and the map is requested right away.
            mLocationPermissionGranted = true;
            //Carga el mapa (antes estaba oculto)
            mapFragment.getMapAsync(this);
        } else {
            // When the system says a rationale should be shown, a non-cancelable dialog explains
            // the reason before both permissions are requested again; otherwise they are requested
            // directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) AppData.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(AppData.getContext())
                        .setMessage(AppData.getContext().getString(R.string.permission_location_explanation))
                        .setCancelable(false)
                        .setPositiveButton(AppData.getContext().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) AppData.getContext(), new String[] {
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                        },
                                        location_request_code);
                            }
                        })
                        .show();
            } else {
                // In either branch the answer comes back through onRequestPermissionsResult with
                // location_request_code.
                ActivityCompat.requestPermissions(
                        (Activity) AppData.getContext(),
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        location_request_code);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults array counts as denied. Only the first result, which is for
            // fine location, is checked.
            case location_request_code: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                } else {
                    mLocationPermissionGranted = false;
                }
                // The map is requested whether or not permission was granted, so it appears in
                // both cases; only the my-location layer and the start position differ.
                mapFragment.getMapAsync(this);
            }
        }
    }
}
