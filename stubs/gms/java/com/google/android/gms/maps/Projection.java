// Stand-in for Google Play services' Projection. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between coordinates and map view pixels with Web Mercator
 * (256 pixel tiles, the world is 256 * 2^zoom pixels wide). A snapshot of the
 * camera and the view size at the time it was made; the bearing is ignored.
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        final double scale = worldSize();
        final double dx = worldX(location.longitude, scale) - worldX(camera.target.longitude, scale);
        final double dy = worldY(location.latitude, scale) - worldY(camera.target.latitude, scale);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    private LatLng fromScreen(double x, double y) {
        final double scale = worldSize();
        final double wx = worldX(camera.target.longitude, scale) + x - width / 2.0;
        final double wy = worldY(camera.target.latitude, scale) + y - height / 2.0;
        final double lon = wx / scale * 360 - 180;
        final double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
        return new LatLng(lat, lon);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    static double worldX(double longitude, double scale) {
        return (longitude + 180) / 360 * scale;
    }

    static double worldY(double latitude, double scale) {
        final double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }
}
