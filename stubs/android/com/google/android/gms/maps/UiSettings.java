/* Stand-in for Google Maps (it needs Google Play services on the device): see MapFragment. */
package com.google.android.gms.maps;

public class UiSettings {

    /** The plain map area has no buttons. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
