/*
 * Puts five one-split roads at known metre offsets north or east of (47.4, 19.2). It then checks
 * that both nearest-split queries return exactly the roads within their radius in either
 * direction.
 */
package hu.obritor.tera.db.dao;

import android.app.Application;

import hu.obritor.tera.TestSupport;
import hu.obritor.tera.db.DBManager_;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Split;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplitDAOTest {

    private static final double LAT_1M = 1 / 111195.0;
    /**
     * A degree of longitude shrinks with cos(latitude), so one metre east at 47.4° is LAT_1M /
     * cos(47.4°) degrees.
     */
    private static final double LON_1M = LAT_1M / Math.cos(Math.toRadians(47.4));

    @Test
    public void nearestSplitQueriesReachTheRadiusNorthAndEast() throws Exception {
        TestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // One split of its own road each, at the given metres north and east of (47.4, 19.2).
        DBManager_.getInstance_(app).rawQuery("INSERT INTO split(id, street_number, lat, lon, segment_km, segment_m, line_code, "
                + "county_code) VALUES " + row(1, 12, 0) + ", " + row(2, 0, 12) + ", " + row(3, 20, 0) + ", " + row(4, 0, 35)
                + ", " + row(5, 0, 50));
        SplitDAO_ dao = SplitDAO_.getInstance_(app);

        // With a radius of 14 m, roads 1 and 2 at 12 m are in, and road 3 at 20 m north is out.
        assertEquals(Set.of("1", "2"), roads(dao.getNearestSplits(app, 47.4, 19.2, 14)));
        // With a radius of 40 m, roads 1 to 4, up to 35 m east, are in, and road 5 at 50 m is out.
        assertEquals(Set.of("1", "2", "3", "4"), roads(dao.searchSplit(app, new Coordinate(47.4, 19.2), 40)));
    }

    private static String row(int road, double north, double east) {
        return "(" + road + ", '" + road + "', " + (47.4 + north * LAT_1M) + ", " + (19.2 + east * LON_1M) + ", 1, 0, 0, 'PE')";
    }

    private static Set<String> roads(List<Split> splits) {
        Set<String> roads = new TreeSet<>();
        for (Split split : splits) {
            roads.add(split.getStreetNumber());
        }
        return roads;
    }
}
