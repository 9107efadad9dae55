package hu.obritor.tera.control.service;

import android.app.Application;
import android.content.ComponentName;

import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.position.Position;
import hu.obritor.tera.db.DBManager_;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionServiceTest {

    /**
     * One metre in degrees of latitude: a degree along a meridian is about 111195 m (6371 km × π /
     * 180).
     */
    private static final double METRE = 1 / 111195.0;

    private List<Position> positions;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.grantLocation();
        // The listener keeps only the latest list of positions.
        TestSupport.startServices().addPositionListener(p -> positions = p);
        // Two roads crossing the meridian 19.2: road 31 3.3 m north of 47.4, road 3101 3.8 m south of it.
        DBManager_.getInstance_(RuntimeEnvironment.getApplication()).rawQuery("INSERT INTO split(id, street_number, lat, lon, "
                + "segment_km, segment_m, line_code, county_code) VALUES (1, '31', " + (47.4 + 3.3 * METRE) + ", 19.2, 12, 30, 0, 'PE'), "
                + "(2, '3101', " + (47.4 - 3.8 * METRE) + ", 19.2, 1, 500, 0, 'PE')");
    }

    @Test
    public void nearestRoadComesFirst() {
        assertOrder(47.4, "31", "3101");                   // 3.3 m and 3.8 m: half a metre apart
        assertOrder(47.4 - 0.5 * METRE, "3101", "31");     // 3.3 m and 3.8 m the other way round
        assertOrder(47.4 + 3.3 * METRE, "31", "3101");     // on road 31, 7.1 m from road 3101
    }

    @Test
    public void destroyedBeforeTheLocationServiceConnectsStillUnbinds() {
        // The location service's connection does not arrive before the position service is destroyed.
        Application app = RuntimeEnvironment.getApplication();
        // Unbindable means the location service's connection never arrives.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationService.class));
        Robolectric.buildService(PositionService_.class).create().destroy();
        // One unbound connection shows that the service released its pending binding on destroy.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    private void assertOrder(double lat, String first, String second) {
        // Both roads lie on the same meridian, so only the difference in latitude sets the
        // distances.
        TestSupport.gpsFix(lat, 19.2);
        assertEquals(first, positions.get(0).getSplit().getStreetNumber());
        assertEquals(second, positions.get(1).getSplit().getStreetNumber());
    }
}
