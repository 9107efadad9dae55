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
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A map that draws nothing: it keeps its camera, markers, polylines, tile
 * overlays and listeners. Camera updates apply at once (no animation). Like a
 * renderer, it asks every tile overlay for the tile under the camera target
 * on its own background thread when the overlay is added and when the camera
 * moves.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 0;
    private static final float MAX_ZOOM = 21;

    private View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    private final ThreadPoolExecutor renderer;

    GoogleMap(View mapView) {
        this.mapView = mapView;
        renderer = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    public Thread newThread(Runnable runnable) {
                        final Thread thread = new Thread(runnable, "GoogleMap stand-in tiles");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        renderer.allowCoreThreadTimeOut(true);
    }

    void setMapView(View mapView) {
        this.mapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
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
        final int width = mapView == null ? 0 : mapView.getMeasuredWidth();
        final int height = mapView == null ? 0 : mapView.getMeasuredHeight();
        return new Projection(camera, width, height);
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
     * Applies the update; if the camera changed, asks the tile overlays for
     * their tiles and then tells the camera change listener.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        final float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        if (zoom != next.zoom) {
            next = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        }
        if (next.target.equals(camera.target) && next.zoom == camera.zoom && next.tilt == camera.tilt
                && next.bearing == camera.bearing) {
            return;
        }
        camera = next;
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

    /** For tests: the markers on the map (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** For tests: the polylines on the map (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /** For tests: the tile overlays on the map (a copy). */
    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<TileOverlay>(tileOverlays);
    }

    /** For tests: plays a tap on the map at the given point. */
    public void performMapClick(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    /** For tests: plays a long press on the map at the given point. */
    public void performMapLongClick(LatLng latLng) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(latLng);
        }
    }

    /**
     * For tests: plays a tap on the marker. If no listener consumes it, the
     * camera centres on the marker, as the real default does.
     *
     * @return Whether the listener consumed the click.
     */
    public boolean performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        return false;
    }

    /**
     * For tests: waits until the tile requests made so far have been answered.
     *
     * @return False if the time ran out first.
     */
    public boolean waitForTiles(long timeoutMillis) {
        final FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        renderer.execute(done);
        try {
            done.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return true;
        } catch (TimeoutException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (java.util.concurrent.ExecutionException e) {
            return false;
        }
    }

    /**
     * Asks the overlay, on the renderer thread, for the Web Mercator tile under
     * the camera target at the whole zoom level.
     */
    private void requestTile(final TileOverlay tileOverlay) {
        final int zoom = (int) Math.floor(camera.zoom);
        final int count = 1 << zoom;
        final int x = tileIndex(Projection.worldX(camera.target.longitude, count), count);
        final int y = tileIndex(Projection.worldY(camera.target.latitude, count), count);
        renderer.execute(new Runnable() {
            public void run() {
                tileOverlay.fetchTile(x, y, zoom);
            }
        });
    }

    private static int tileIndex(double position, int count) {
        return Math.max(0, Math.min(count - 1, (int) Math.floor(position)));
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
