/*
 * Checks PositionUtils' bearing against small offsets around one fixed point, and its WGS84 to EOV
 * conversion in both directions against reference values there.
 */
package hu.obritor.tera.utils;

import hu.obritor.tera.control.position.EovCoordinate;
import hu.obritor.tera.thrift.object.Coordinate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PositionUtilsTest {

    /** Üllő, on PE road 4; its EOV from PROJ's cs2cs (EPSG:4326 to EPSG:23700): Y 672635.9, X 226888.8. */
    private static final Coordinate ULLO = new Coordinate(47.38561, 19.34725);

    /** Degrees of latitude and longitude of 60 m at Üllő. */
    private static final double LAT_60M = 60 / 111195.0;
    /**
     * A degree of longitude shrinks with cos(latitude), which is about 0.677 here, so 60 m is
     * about 0.000797 degrees of longitude against 0.00054 degrees of latitude.
     */
    private static final double LON_60M = 60 / (111195.0 * Math.cos(Math.toRadians(47.38561)));

    @Test
    public void bearingIsClockwiseFromNorth() {
        assertEquals(0, bearingTo(LAT_60M, 0), 0.1);
        // Equal 60 m steps north and east give 45 degrees only because the longitude step is
        // scaled by the cosine.
        assertEquals(45, bearingTo(LAT_60M, LON_60M), 0.1);
        assertEquals(90, bearingTo(0, LON_60M), 0.1);
        assertEquals(180, bearingTo(-LAT_60M, 0), 0.1);
        assertEquals(270, bearingTo(0, -LON_60M), 0.1);
    }

    @Test
    public void eovAndWgsConvertBothWays() {
        EovCoordinate eov = PositionUtils.wgs2eovBW(ULLO);
        assertEquals(226889, eov.getX(), 2);
        assertEquals(672636, eov.getY(), 2);

        // Converting the rounded EOV values back must land within 2 of the starting point.
        Coordinate wgs = PositionUtils.eov2wgsBW(new EovCoordinate(226889, 672636));
        assertEquals(0, PositionUtils.getDistance(ULLO, wgs), 2);
    }

    private static double bearingTo(double dLat, double dLon) {
        return PositionUtils.getBearing(ULLO, new Coordinate(ULLO.getLat() + dLat, ULLO.getLon() + dLon));
    }
}
