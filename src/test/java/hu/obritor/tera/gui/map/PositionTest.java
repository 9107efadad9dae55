/*
 * Checks the map screen's position panel, previous and next buttons, camera and near-objects box
 * against road data that the test adds to a copy of the server's default files. setUp starts the
 * server on that folder, opens the map screen, picks the first county and keeps the GoogleMap that
 * getMapAsync hands back, for the camera and marker checks. Fixes come through TestSupport.gpsFix
 * or, where a bearing is needed, fixHeading. onRoad31 turns a split index into its longitude, so
 * each fix lands exactly on one of road 31's splits.
 */
package hu.obritor.tera.gui.map;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.stub.TeraStubServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The position on the road network, on roads of the test's own: road 31 (km 12, a split every 10 m eastwards along
 * latitude 47.4) and road 3101, whose one split lies 8.9 m north of road 31's 12+030.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {

    /**
     * All of road 31's splits share this latitude.
     */
    private static final double LAT = 47.4;
    /**
     * 0.000133° × 111195 m × cos 47.4° ≈ 10.0 m, the spacing of road 31's splits.
     */
    private static final double LON_10M = 0.000133;

    /**
     * A new folder for each test holds the server's data files; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TeraStubServer server;
    private MapActivity_ map;
    private GoogleMap googleMap;

    @Before
    public void setUp() throws Exception {
        // ownData writes the data before the server starts on it.
        server = TestSupport.startServer(ownData(folder.newFolder()));
        map = TestSupport.openMapScreen();
        TestSupport.chooseCounty(map, 0);
        // The tests' camera and marker checks read googleMap, so this callback must have run
        // before them.
        map.mapFragment.getMapAsync(m -> googleMap = m);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fixShowsRoadSegmentCoordinateWayAndMarker() {
        // onRoad31(3) = 19.2 + 3 × 0.000133 = 19.200399, shown rounded as 19.20040; it is split
        // 1104, at 12+030.
        TestSupport.gpsFix(LAT, onRoad31(3));
        assertEquals("31 (0) 012+0030", text(R.id.positionTV));
        assertEquals("WGS:\n47.40000,19.20040", text(R.id.coordinateTV));
        assertEquals(new LatLng(LAT, onRoad31(3)), myLocationMarker().getPosition());
        // After a single fix the rise arrow is INVISIBLE; the next fixes show the rise or the fall
        // arrow depending on whether the metre grew, and set the other to GONE.
        assertEquals(View.INVISIBLE, map.imgWayRise.getVisibility());

        // Each click toggles between WGS and EOV and stores the choice in the coordinate_type
        // preference.
        map.coordinateTV.performClick();
        assertEquals("EOV:\n228456,661545", text(R.id.coordinateTV));
        assertEquals("eov", coordinateType());
        map.coordinateTV.performClick();
        assertEquals("WGS:\n47.40000,19.20040", text(R.id.coordinateTV));
        assertEquals("wgs", coordinateType());

        TestSupport.gpsFix(LAT, onRoad31(4));
        assertEquals("31 (0) 012+0040", text(R.id.positionTV));
        assertEquals(View.VISIBLE, map.imgWayRise.getVisibility());
        assertEquals(View.GONE, map.imgWayFall.getVisibility());
        TestSupport.gpsFix(LAT, onRoad31(3));
        assertEquals(View.GONE, map.imgWayRise.getVisibility());
        assertEquals(View.VISIBLE, map.imgWayFall.getVisibility());

        // 0.001° north is about 111 m off road 31, so no road matches, yet the marker still
        // follows the fix.
        TestSupport.gpsFix(LAT + 0.001, onRoad31(3));
        assertEquals("Nem Magyar K\u00f6z\u00fat \u00e1ltal kezelt \u00faton", text(R.id.positionTV));
        assertEquals(new LatLng(LAT + 0.001, onRoad31(3)), myLocationMarker().getPosition());
    }

    @Test
    public void previousAndNextStepBetweenRoadsNearestFirst() {
        // Next is hidden before any fix.
        assertEquals(View.INVISIBLE, map.btnNextPosition.getVisibility());
        TestSupport.gpsFix(LAT, onRoad31(3));
        assertEquals("31 (0) 012+0030", text(R.id.positionTV));
        assertEquals(View.INVISIBLE, map.btnPreviousPosition.getVisibility());

        // The fix at 12+030 is 8.9 m from road 3101's only split, the next candidate; with only
        // two roads nearby, Next hides on the second.
        map.btnNextPosition.performClick();
        assertEquals("3101 (0) 001+0500", text(R.id.positionTV));
        assertEquals(View.VISIBLE, map.btnPreviousPosition.getVisibility());
        assertEquals(View.INVISIBLE, map.btnNextPosition.getVisibility());

        map.btnPreviousPosition.performClick();
        assertEquals("31 (0) 012+0030", text(R.id.positionTV));
    }

    @Test
    public void buttonsMoveTheCameraAndTouchStopsFollowing() {
        // While following is on, each fix recentres the camera.
        map.btnMyLocation.performClick();
        TestSupport.gpsFix(LAT, onRoad31(3));
        assertEquals(new LatLng(LAT, onRoad31(3)), googleMap.getCameraPosition().target);
        map.findViewById(R.id.btnZoomPlus).performClick();
        // The zoom buttons step one level at a time, from 16 up to 17 and back.
        assertEquals(17f, googleMap.getCameraPosition().zoom, 0);
        map.findViewById(R.id.btnZoomMinus).performClick();
        assertEquals(16f, googleMap.getCameraPosition().zoom, 0);

        // The touch listener sits on the parent of the map fragment's view, so the events are
        // dispatched there.
        View touchWrapper = (View) map.mapFragment.getView().getParent();
        touchWrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touchWrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // A touch stops following and shows the my-location button; the next fix leaves the camera
        // at 12+030 until the button is pressed.
        assertEquals(View.VISIBLE, map.btnMyLocation.getVisibility());
        fixHeading(onRoad31(5), 90);
        assertEquals(new LatLng(LAT, onRoad31(3)), googleMap.getCameraPosition().target);
        map.btnMyLocation.performClick();
        assertEquals(new LatLng(LAT, onRoad31(5)), googleMap.getCameraPosition().target);

        // Rotation by travel direction turns the camera to the fix's bearing and keeps following
        // new bearings until north-up is chosen.
        assertEquals(0f, googleMap.getCameraPosition().bearing, 0);
        map.btnRotationWay.performClick();
        assertEquals(90f, googleMap.getCameraPosition().bearing, 0);
        fixHeading(onRoad31(6), 100);
        assertEquals(100f, googleMap.getCameraPosition().bearing, 0);
        map.btnRotationNorth.performClick();
        assertEquals(0f, googleMap.getCameraPosition().bearing, 0);
    }

    @Test
    public void nearObjectsAheadAndBehindOnTheSameRoadAndWay() {
        // Two fixes, from 12+040 to 12+050, give an eastward direction; the list shows the object
        // 40 m ahead at 12+090 and the linear object that started at 12+070, but not the one at
        // 12+200, the way-1 one at 12+080, the one behind at 12+020 or road 3101's.
        TestSupport.gpsFix(LAT, onRoad31(4));
        TestSupport.gpsFix(LAT, onRoad31(5));
        assertEquals(View.VISIBLE, map.nearObjectsBox.getVisibility());
        assertEquals(List.of("Buszmeg\u00e1ll\u00f3 | 012+0090 40 m", "Korl\u00e1t | 012+0070 >> 012+0400 "), nearObjects());

        // The list starts collapsed; the button opens it, shows the close image, and closes it
        // again.
        assertEquals(View.GONE, map.nearObjectsScroll.getVisibility());
        map.findViewById(R.id.btnOpenCloseNearObjects).performClick();
        assertEquals(View.VISIBLE, map.nearObjectsScroll.getVisibility());
        assertEquals(View.VISIBLE, map.imgCloseNearObjects.getVisibility());
        map.findViewById(R.id.btnOpenCloseNearObjects).performClick();
        assertEquals(View.GONE, map.nearObjectsScroll.getVisibility());

        // Going back to 12+040 turns the direction west, so only the object at 12+020, 20 m ahead,
        // is listed.
        TestSupport.gpsFix(LAT, onRoad31(4));
        assertEquals(List.of("H\u00e1ts\u00f3 t\u00e1bla | 012+0020 20 m"), nearObjects());
    }

    /** Longitude of road 31's split at 12+0(k*10). */
    private static double onRoad31(int k) {
        // For example, k = 9 gives 19.2 + 9 × 0.000133 = 19.201197.
        return 19.2 + k * LON_10M;
    }

    /** A fix on road 31 heading the given way (gpsFix gives none). */
    private static void fixHeading(double lon, float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setSpeed(10);
        // Speed and bearing give the location a heading; simulateLocation delivers it to the
        // location listeners and idling the main looper runs the resulting UI updates.
        location.setBearing(bearing);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private static String coordinateType() {
        // Null until the preference has been written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("coordinate_type", null);
    }

    private Marker myLocationMarker() {
        for (Marker marker : googleMap.getMarkers()) {
            // Found by its icon's resource id; null while no my-location marker has been added.
            if (marker.getIcon().getResourceId() == R.drawable.ic_map_my_location) {
                return marker;
            }
        }
        return null;
    }

    /** The near-objects list: each item's name and distance text. */
    private List<String> nearObjects() {
        List<String> items = new ArrayList<>();
        ViewGroup list = map.nearObjectsList;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Name and distance are joined by one space, so an empty distance leaves a trailing
            // space, as in the linear object's expected item.
            items.add(((TextView) item.findViewById(R.id.nameTV)).getText() + " " + ((TextView) item.findViewById(R.id.distanceTV)).getText());
        }
        return items;
    }

    /** The stand-in's data with road 31 and road 3101 and objects along road 31 added to county PE. */
    private static File ownData(File dir) throws IOException {
        // Starts from the default data, so county PE and its other roads stay available.
        TestSupport.copyOfServerData(dir);
        StringBuilder splits = new StringBuilder();
        // Ten rows, ids 1101 to 1110, one for each k from 0 to 9, with 12 and k × 10 as the km and
        // metre.
        for (int k = 0; k < 10; k++) {
            splits.append(1101 + k).append(";PE;31;").append(LAT).append(';').append(onRoad31(k)).append(";12;").append(k * 10).append(";0\n");
        }
        // Road 3101's only split: 0.00008° north of split 1104, about 8.9 m, at km 1, metre 500.
        splits.append("1111;PE;3101;47.40008;").append(onRoad31(3)).append(";1;500;0\n");
        TestSupport.append(dir, "splits.csv", splits.toString());
        // Point objects on road 31 at metres 90, 200, 80 and 20; 1203 ends in 1 where the others
        // end in 0.
        TestSupport.append(dir, "point_objects.csv", "1201;PE;Buszmeg\u00e1ll\u00f3;busz.png;31;12;90;47.4;19.2012;0\n"
                + "1202;PE;T\u00e1voli t\u00e1bla;tabla.png;31;12;200;;;0\n"
                + "1203;PE;M\u00e1sik p\u00e1lya t\u00e1bla;tabla.png;31;12;80;;;1\n"
                + "1204;PE;H\u00e1ts\u00f3 t\u00e1bla;tabla.png;31;12;20;;;0\n");
        // Linear objects from 12+070 to 12+400 on road 31 and from 1+400 to 1+600 on road 3101.
        TestSupport.append(dir, "linear_objects.csv", "1301;PE;Korl\u00e1t;korlat.png;31;12;70;12;400;;;;;0;1\n"
                + "1302;PE;Korl\u00e1t a 3101-en;korlat.png;3101;1;400;1;600;;;;;0;1\n");
        return dir;
    }
}
