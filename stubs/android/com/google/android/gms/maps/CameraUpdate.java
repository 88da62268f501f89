/* Stand-in for Google Maps (it needs Google Play services on the device): see MapFragment. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    private final LatLng target;
    /** Negative keeps the zoom the camera has. */
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        return new CameraPosition(target, zoom < 0 ? from.zoom : zoom);
    }
}
