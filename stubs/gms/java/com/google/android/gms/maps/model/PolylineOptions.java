// Stand-in for Google Play services' PolylineOptions. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    /**
     * Only the z-index here; the real class also takes points, colour and width.
     */
    private float zIndex;

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
