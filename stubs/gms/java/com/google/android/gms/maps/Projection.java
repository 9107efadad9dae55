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

    static final int TILE_SIZE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        final double scale = worldSize(camera.zoom);
        double dx = worldX(location.longitude, scale) - worldX(camera.target.longitude, scale);
        // The nearest copy of the world:
        if (dx > scale / 2) {
            dx -= scale;
        } else if (dx < -scale / 2) {
            dx += scale;
        }
        final double dy = worldY(location.latitude, scale) - worldY(camera.target.latitude, scale);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public VisibleRegion getVisibleRegion() {
        final LatLng farLeft = fromScreen(0, 0);
        final LatLng farRight = fromScreen(width, 0);
        final LatLng nearLeft = fromScreen(0, height);
        final LatLng nearRight = fromScreen(width, height);

        final double west;
        final double east;
        if (width >= worldSize(camera.zoom)) {
            west = -180;
            east = 180;
        } else {
            west = nearLeft.longitude;
            east = nearRight.longitude;
        }
        final LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west),
                new LatLng(farRight.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    private LatLng fromScreen(double x, double y) {
        final double scale = worldSize(camera.zoom);
        final double wx = worldX(camera.target.longitude, scale) + x - width / 2.0;
        final double wy = Math.max(0, Math.min(scale, worldY(camera.target.latitude, scale) + y - height / 2.0));
        final double lon = wx / scale * 360 - 180;
        final double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
        return new LatLng(lat, lon);
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double scale) {
        return (longitude + 180) / 360 * scale;
    }

    static double worldY(double latitude, double scale) {
        final double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }
}
