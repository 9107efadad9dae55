// Stand-in for Google Play services' CameraUpdateFactory. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom + 1, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom - 1, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(c -> new CameraPosition(c.target, zoom, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(c -> new CameraPosition(latLng, zoom, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(c -> cameraPosition);
    }
}
