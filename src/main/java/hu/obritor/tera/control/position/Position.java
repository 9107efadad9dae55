package hu.obritor.tera.control.position;

import android.location.Location;

import hu.obritor.tera.thrift.object.Split;

/**
 * Egy helymeghatározás és a hozzá legközelebb eső szakasz (ha van), a szakasztól mért távolsággal.
 */
public class Position {

    private final Location location;
    private final Split split;
    private final double distance;

    /**
     * Pozíció szakasz nélkül (a keresési sugáron belül nincs szakasz).
     */
    public Position(Location location) {
        this(location, null, 0);
    }

    /**
     * @param distance a lokáció és a szakasz koordinátájának távolsága méterben
     */
    public Position(Location location, Split split, double distance) {
        this.location = location;
        this.split = split;
        this.distance = distance;
    }

    public Location getLocation() {
        return location;
    }

    public Split getSplit() {
        return split;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "Position{location=" + location + ", split=" + split + ", distance=" + distance + '}';
    }

}
