// Stand-in for Google Play services' GoogleMap. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A map that draws nothing: it keeps its camera, markers, polylines, tile
 * overlays and listeners. Camera updates apply at once (no animation). Like a
 * renderer, it asks every tile overlay for the tile under the camera target
 * on its own background thread when the overlay is added and when the camera
 * moves.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0);
    private int mapType;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();

    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    private final ExecutorService renderer = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "GoogleMap stand-in tiles");
        thread.setDaemon(true);
        return thread;
    });

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    /** Nothing taps the stand-in map: the listener is never called. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getMeasuredWidth(), mapView.getMeasuredHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Applies the update at once, like {@link #moveCamera}.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Applies the update, asks the tile overlays for their tiles and then
     * tells the camera change listener.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        for (final TileOverlay tileOverlay : tileOverlays) {
            requestTile(tileOverlay);
        }
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        final TileOverlay tileOverlay = new TileOverlay(options, tileOverlays);
        tileOverlays.add(tileOverlay);
        requestTile(tileOverlay);
        return tileOverlay;
    }

    /** For tests: the markers on the map. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** For tests: the polylines on the map. */
    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** For tests: the tile overlays on the map. */
    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }

    /** For tests: plays a long press on the map at the given point. */
    public void performMapLongClick(LatLng latLng) {
        onMapLongClickListener.onMapLongClick(latLng);
    }

    /** For tests: plays a tap on the marker. */
    public void performMarkerClick(Marker marker) {
        onMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * For tests: waits until the tile requests made so far have been answered.
     *
     * @return False if the time ran out first.
     */
    public boolean waitForTiles(long timeoutMillis) {
        try {
            renderer.submit(() -> { }).get(timeoutMillis, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the overlay, on the renderer thread, for the Web Mercator tile under
     * the camera target at the whole zoom level.
     */
    private void requestTile(final TileOverlay tileOverlay) {
        final int zoom = (int) camera.zoom;
        final int x = (int) Projection.worldX(camera.target.longitude, 1 << zoom);
        final int y = (int) Projection.worldY(camera.target.latitude, 1 << zoom);
        renderer.execute(() -> tileOverlay.fetchTile(x, y, zoom));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }
}
