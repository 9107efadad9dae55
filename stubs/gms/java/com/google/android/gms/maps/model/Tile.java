// Stand-in for Google Play services' Tile. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final byte[] data;

    /** The height is read by nothing here. */
    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.data = data;
    }
}
