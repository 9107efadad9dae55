// Stand-in for Google Play services' OnMapReadyCallback. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
