// Stand-in for Google Play services' TileOverlay. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> owner;
    private final TileProvider tileProvider;
    /**
     * Fixed at creation here; the real TileOverlay can change it through setZIndex.
     */
    private final float zIndex;
    private volatile Tile lastTile;

    /**
     * Made by the stand-in GoogleMap; {@link #remove()} takes the overlay out
     * of the owner collection.
     */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        this.owner = owner;
        this.tileProvider = options.getTileProvider();
        this.zIndex = options.getZIndex();
    }

    public void remove() {
        owner.remove(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Called by the stand-in GoogleMap on its renderer thread: asks the provider for a tile. */
    public void fetchTile(int x, int y, int zoom) {
        lastTile = tileProvider.getTile(x, y, zoom);
    }

    /** For tests: the tile the provider answered last (null before any). */
    public Tile getLastTile() {
        return lastTile;
    }

    /** For tests: the provider the overlay was added with. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
