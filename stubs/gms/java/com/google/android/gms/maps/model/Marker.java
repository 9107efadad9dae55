// Stand-in for Google Play services' Marker. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Equality is identity, so a marker can be a HashMap key.
 */
public final class Marker {

    private final Collection<Marker> owner;
    private final LatLng position;
    private final BitmapDescriptor icon;

    /**
     * Made by the stand-in GoogleMap; {@link #remove()} takes the marker out of
     * the owner collection.
     */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /** For tests: the icon the marker was added with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
