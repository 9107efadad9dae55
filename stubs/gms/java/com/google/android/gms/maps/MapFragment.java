// Stand-in for Google Play services' MapFragment. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A framework fragment whose view is an empty FrameLayout standing for the map.
 */
public class MapFragment extends Fragment {

    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mapView = new FrameLayout(inflater.getContext());
        googleMap = new GoogleMap(mapView);
        return mapView;
    }

    /** Hands the map to the callback at once (the app asks once the fragment's view exists). */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(googleMap);
    }
}
