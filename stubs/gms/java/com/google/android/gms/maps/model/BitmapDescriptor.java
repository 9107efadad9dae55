// Stand-in for Google Play services' BitmapDescriptor. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** For tests: the drawable resource the image comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
