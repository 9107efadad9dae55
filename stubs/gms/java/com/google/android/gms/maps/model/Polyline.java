// Stand-in for Google Play services' Polyline. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private final float zIndex;
    /**
     * Starts with no points, whereas a real polyline takes the options' points.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    /**
     * Made by the stand-in GoogleMap; {@link #remove()} takes the polyline out
     * of the owner collection.
     */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        this.zIndex = options.getZIndex();
    }

    public void remove() {
        owner.remove(this);
    }

    /**
     * A copy of the points; change them with {@link #setPoints(List)}.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public float getZIndex() {
        return zIndex;
    }
}
