/*
 * Bound service that turns Android network and GPS updates into app-level LocationListener
 * callbacks. onCreate requests updates from both providers with no minimum time or distance.
 * Without fine or coarse location permission it creates no manager and no provider listeners. The
 * network feed serves only until the first GPS fix, which unregisters it for the rest of the
 * service's life. Every provider fix, and every location given to pushLocation, is stored as
 * lastKnownLocation and then broadcast to the registered listeners.
 */
package hu.obritor.tera.control.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import hu.obritor.tera.control.position.LocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends BaseService {

    private LocationManager androidLocationManager;
    private AndroidLocationListener gpsLocationListener;
    private AndroidLocationListener networkLocationListener;
    private Location lastKnownLocation;
    private final List<LocationListener> locationListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        // Returns only when neither permission is held. Either one alone lets setup continue.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        locationListeners.clear();
        androidLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        networkLocationListener = new AndroidLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastKnownLocation = location;
                LocationService.this.fireLocationChangedEvent();
            }
        };
        androidLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
        gpsLocationListener = new AndroidLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The null check makes the switch-over happen once. Later GPS fixes skip it, and
                // onDestroy then has no network listener to remove.
                if (networkLocationListener != null) {
                    androidLocationManager.removeUpdates(networkLocationListener);
                    networkLocationListener = null;
                }
                lastKnownLocation = location;
                LocationService.this.fireLocationChangedEvent();
            }
        };
        androidLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
    }

    public void addLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    public void removeLocationListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * Listeners receive the stored lastKnownLocation, so callers must store the value before
     * firing. Listeners run in insertion order, duplicates included.
     */
    private void fireLocationChangedEvent() {
        for (final LocationListener listener : locationListeners) {
            listener.onLocationChanged(lastKnownLocation);
        }
    }

    /**
     * Listeners cannot tell a pushed location apart from a provider fix.
     */
    public void pushLocation(final Location location) {
        lastKnownLocation = location;
        fireLocationChangedEvent();
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    @Override
    public void onDestroy() {
        locationListeners.clear();
        // These null checks cover the early return in onCreate, where no manager or provider
        // listeners were created.
        if (androidLocationManager != null && gpsLocationListener != null) {
            androidLocationManager.removeUpdates(gpsLocationListener);
        }
        if (androidLocationManager != null && networkLocationListener != null) {
            androidLocationManager.removeUpdates(networkLocationListener);
        }
        super.onDestroy();
    }

    /**
     * No-op adapter, so the anonymous listeners override only onLocationChanged. Status and
     * provider enable or disable events are ignored.
     */
    private static class AndroidLocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

    }

}
