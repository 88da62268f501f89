/* Stand-in for Google Maps (it needs Google Play services on the device): see MapFragment. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
