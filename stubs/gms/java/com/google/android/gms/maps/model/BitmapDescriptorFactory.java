// Stand-in for Google Play services' BitmapDescriptorFactory. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
