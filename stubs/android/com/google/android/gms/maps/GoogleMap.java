/* Stand-in for Google Maps (it needs Google Play services on the device): see MapFragment. */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final LinearLayout area;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    GoogleMap(LinearLayout area) {
        this.area = area;
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    // The real map passes the coordinates of the tapped point; this stub always
                    // passes the camera target.
                    mapClickListener.onMapClick(cameraPosition.target);
                }
            }
        });
    }

    /** The plain map area has one look whatever the type. */
    public void setMapType(int mapType) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * True when the style is a JSON array of style rules, as the real renderer expects.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        ImageView icon = new ImageView(area.getContext());
        if (options.getIcon() != null) {
            icon.setImageBitmap(options.getIcon().getBitmap());
        }
        icon.setContentDescription(options.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The return value is ignored here, whereas the real map, on false, centres
                    // the camera on the marker and opens its info window.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        area.addView(icon);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        // Moves at once, with none of the animation the real map shows.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** There is no location layer to show on the plain map area. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
