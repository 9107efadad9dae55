/*
 * Matches device locations to nearby splits and publishes the resulting candidate positions. On
 * creation it binds LocationService and registers itself as its LocationListener. Each incoming
 * fix is filtered by accuracy, speed and change from the previous fix. The splits near a fix that
 * passes are then fetched from splitDAO. These are reduced to the closest split per street-number
 * and way-code pair and sorted by distance. A bare location-only Position is used when none are
 * found. The list replaces lastPositions and is pushed to the PositionListeners, and positionIndex
 * selects among several candidates in getCurrentPosition.
 */
package hu.obritor.tera.control.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import hu.obritor.tera.control.position.LocationListener;
import hu.obritor.tera.control.position.Position;
import hu.obritor.tera.control.position.PositionListener;
import hu.obritor.tera.db.dao.SplitDAO;
import hu.obritor.tera.db.object.StreetNumberLineCode;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.utils.PositionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;

public class PositionService extends BaseService implements LocationListener {

    /**
     * Threshold in km/h, compared against the fix speed converted from m/s.
     */
    private double moveSpeed = 1.0;
    /**
     * Passed unchanged to splitDAO.getNearestSplits as its search radius.
     */
    private int searchRadius = 14;

    private LocationService locationService;
    private Location lastLocation;
    private List<Position> lastPositions;
    private ServiceConnection locationServiceConnection;
    private List<PositionListener> positionListeners = new ArrayList<>();

    @Bean
    SplitDAO splitDAO;

    // Jelenlegi pozicio abban az esetben haznalt, amikor kettő vagy több la fedné a lokációt. (baloldalt cotlót, stb)
    // Ekkor ezzel a változóval viheti elol az applikációban a pozícióválasztást a felhasználó.
    private int positionIndex = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.lastPositions = null;
        this.positionListeners.clear();
        connectLocationService();
    }

    private void connectLocationService() {
        locationServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final LocationService.Binder binder = (LocationService.Binder) service;
                locationService = (LocationService) binder.getService();
                // Registration happens only once binding completes, so fixes delivered before that
                // never reach this service.
                locationService.addLocationListener(PositionService.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts LocationService if it is not running and keeps it alive while
        // this binding exists.
        bindService(new Intent(this, LocationService.class), locationServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // calculatePosition runs before lastLocation is replaced so it can compare the new fix
        // with the previous one. Filtered-out fixes are still stored as lastLocation.
        calculatePosition(location);
        this.lastLocation = location;
    }

    /**
     * a location-ben kapott koordinátákhoz kikeresi a legközelebbi szakaszokat,
     * és ez alapján kiválasztja a legközelebbi pozíciókat
     */
    private void calculatePosition(Location location) {
        // Drops fixes with accuracy of 35 m or more, speed at or below moveSpeed, or coordinates
        // PositionUtils treats as not different. For example, 0.25 m/s is 0.9 km/h and is dropped,
        // while 0.5 m/s is 1.8 km/h and passes. A dropped fix leaves lastPositions unchanged.
        if (location.getAccuracy() >= 35.0 || (location.getSpeed() * 3.6) <= moveSpeed ||
                !PositionUtils.isDifferentCoordinates(lastLocation, location)) {
            return;
        }

        final List<Split> nearestSplits = this.splitDAO.getNearestSplits(getApplicationContext(), location.getLatitude(),
                location.getLongitude(), searchRadius);
        if (nearestSplits.size() == 0) {
            // With no split nearby, a single Position built from the raw location is published.
            updatePositions(Arrays.asList(new Position(location)));
            return;
        }

        // Ki kell választani a megfelelő pozíciókat.
        final List<Position> positions = selectNearestPositions(location, nearestSplits);
        updatePositions(positions);
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    /**
     * Returns null before any positions exist. positionIndex is not reset when a new list arrives,
     * so an out-of-range index falls back to the first entry.
     */
    public Position getCurrentPosition() {
        if (lastPositions == null || lastPositions.size() == 0) {
            return null;
        }
        if (lastPositions.size() == 1) {
            return lastPositions.get(0);
        }
        if (positionIndex < 0 || positionIndex >= lastPositions.size()) {
            return lastPositions.get(0);
        }
        return lastPositions.get(positionIndex);
    }

    private List<Position> selectNearestPositions(Location location, List<Split> nearestSplits) {
        // Keyed by street number and way code, so splits with equal keys share one slot that holds
        // the closest split.
        final Map<StreetNumberLineCode, Position> nnstore = new HashMap<>();

        for (final Split split : nearestSplits) {
            final double lat1 = split.getCoordinate().getLat();
            final double lon1 = split.getCoordinate().getLon();
            final double lat2 = location.getLatitude();
            final double lon2 = location.getLongitude();

            final StreetNumberLineCode storenumber = new StreetNumberLineCode(split.getStreetNumber(), split.getWayCode());
            Position actual = nnstore.get(storenumber);
            final double distance = PositionUtils.getDistance(lat1, lon1, lat2, lon2);
            final Position dest = new Position(location, split, distance);
            if (actual == null) {
                nnstore.put(storenumber, dest);
                continue;
            }
            // The stored entry's distance is recomputed from its split coordinates. A new split
            // replaces it only when strictly closer, so ties keep the first seen. For example,
            // splits of one key at distances 8 then 5 leave the 5 entry.
            final double actualDistance = PositionUtils.getDistance(actual.getSplit().getCoordinate().getLat(), actual.getSplit().getCoordinate().getLon(), lat2, lon2);
            // the new location is nearer, update store
            if (distance < actualDistance) {
                nnstore.put(storenumber, dest);
            }
        }

        // Convert Map to List
        final List<Position> list = new ArrayList<Position>(nnstore.values());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, new Comparator<Position>() {
            @Override
            public int compare(Position o1, Position o2) {
                return Double.compare(o1.getDistance(), o2.getDistance());
            }
        });

        // Sorted nearest first, so index 0 is the fallback choice in getCurrentPosition.
        return list;
    }

    private void updatePositions(List<Position> lastPositions) {
        this.lastPositions = lastPositions;
        firePositionsChange();
    }

    /**
     * Public so callers can re-broadcast the current list. Every listener gets the same list
     * instance, which is null before the first published fix.
     */
    public void firePositionsChange() {
        for (final PositionListener positionListener : positionListeners) {
            positionListener.onPositionsChange(this.lastPositions);
        }
    }

    public void addPositionListener(PositionListener positionListener) {
        // Duplicates are ignored, so each listener gets at most one call per change.
        if (!positionListeners.contains(positionListener)) {
            positionListeners.add(positionListener);
        }
    }

    public void removePositionListener(PositionListener positionListener) {
        positionListeners.remove(positionListener);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onDestroy() {
        // locationService stays null if the binding never connected, so the removal is skipped in
        // that case.
        if (this.locationService != null) {
            this.locationService.removeLocationListener(this);
        }
        this.unbindService(locationServiceConnection);
        this.positionListeners.clear();
        this.lastLocation = null;
        this.lastPositions = null;
        super.onDestroy();
    }

}
