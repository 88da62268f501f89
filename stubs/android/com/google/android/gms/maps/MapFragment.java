/*
 * Stand-in for Google Maps' MapFragment: the renderer needs Google Play services on the device,
 * which can't be had here. Its view is a plain map area that shows each added marker's icon as a
 * child; a tap on an icon goes to the marker listener, a tap on the area to the map listener.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout area = new LinearLayout(inflater.getContext());
        area.setBackgroundColor(0xFF8FB98B);
        map = new GoogleMap(area);
        return area;
    }

    /**
     * Like the real one, the callback runs later on the main thread, once the map is ready.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
