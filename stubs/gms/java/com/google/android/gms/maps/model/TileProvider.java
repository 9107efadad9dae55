// Stand-in for Google Play services' TileProvider. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Answer when there is no tile at the place asked. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /**
     * Called on a background (renderer) thread.
     */
    Tile getTile(int x, int y, int zoom);
}
