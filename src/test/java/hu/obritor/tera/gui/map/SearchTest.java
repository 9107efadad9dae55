/*
 * Covers the map screen's search dialog with its segment, coordinate and address tabs, the
 * navigation arrow and arrival sound that follow a hit, and the nearest-address info button. setUp
 * opens the map screen on the server's default data, keeps the GoogleMap for the marker and camera
 * checks, and records every MediaPlayer the app creates through ShadowMediaPlayer's create
 * listener. Searches go through searchDialog, fill and search, which waits for the dialog to
 * close; a hit is found as the marker carrying the search icon. Fixes near a target are built in
 * metres with fixFromTarget and between, using fixed metre-per-degree constants.
 */
package hu.obritor.tera.gui.map;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.gui.common.dialog.message.MessageDialogLayout;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialogLayout;
import hu.obritor.tera.gui.map.dialog.search.SearchDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Search (menu 3) and the nearest address, on the stand-in's default data: PE road 4, 28+300 is split 1004. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Three consecutive splits of road 4, 100 m apart: 28+200, 28+300 and 28+400.
     */
    private static final LatLng SPLIT_1003 = new LatLng(47.38604, 19.34604);
    private static final LatLng SPLIT_1004 = new LatLng(47.38561, 19.34720);
    private static final LatLng SPLIT_1005 = new LatLng(47.38518, 19.34837);
    /**
     * 111195 m per degree of latitude, so LAT_1M ≈ 8.993e-6°.
     */
    private static final double LAT_1M = 1 / 111195.0;
    /**
     * A degree of longitude shrinks by the cosine of the latitude, cos 47.38561° ≈ 0.677, so
     * LON_1M ≈ 1.33e-5°.
     */
    private static final double LON_1M = LAT_1M / Math.cos(Math.toRadians(47.38561));

    private TeraStubServer server;
    private MapActivity_ map;
    private GoogleMap googleMap;
    /**
     * Shadows of the MediaPlayers created so far; the arrival test counts them.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        map = TestSupport.openMapScreen();
        TestSupport.chooseCounty(map, 0);
        map.mapFragment.getMapAsync(m -> googleMap = m);
        // MapActivity plays sounds with MediaPlayer.create(context, R.raw.x): the shadow needs the media's info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.navigate_arrive), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every MediaPlayer the app creates is recorded, so its source and state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void segmentHitShowsTargetArrowAndArrivalSoundUntilDeleted() throws Exception {
        Dialog dialog = searchDialog();
        // A search for 28+302 is answered with split 1004's position.
        fillSegment(dialog, "4", "28", "302", "0");
        search(dialog);
        assertEquals(SPLIT_1004, searchMarker().getPosition());
        assertEquals(SPLIT_1004, googleMap.getCameraPosition().target);
        // A hit centres the camera on it at zoom level 17.
        assertEquals(17f, googleMap.getCameraPosition().zoom, 0);
        assertEquals(View.VISIBLE, map.navigationButtonBox.getVisibility());
        assertEquals(View.VISIBLE, map.navigationArrow.getVisibility());

        // A fix 90 m west of the target points the arrow to 90°, east; one 60 m south and 60 m
        // west points it to 45°, north-east.
        fixFromTarget(0, -90);
        assertEquals(90, map.navigationArrow.getRotation(), 0.5);
        fixFromTarget(-60, -60);
        assertEquals(45, map.navigationArrow.getRotation(), 0.5);
        // No player exists at about 85 m; after the fixes 20 m and then 10 m west, exactly one
        // exists, started with the arrival sound.
        assertEquals(0, players.size());
        fixFromTarget(0, -20);
        fixFromTarget(0, -10);
        assertEquals(1, players.size());
        assertEquals(R.raw.navigate_arrive, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        map.findViewById(R.id.btnDestinationDelete).performClick();
        // btnLeft confirms the delete question, which removes the marker and hides the navigation
        // views.
        TestSupport.shownDialogWith(QuestionDialogLayout.class).findViewById(R.id.btnLeft).performClick();
        assertNull(searchMarker());
        assertEquals(View.GONE, map.navigationButtonBox.getVisibility());
        assertEquals(View.GONE, map.navigationArrow.getVisibility());
    }

    @Test
    public void coordinateSearchFindsNearestSplitByWgsAndEov() throws Exception {
        Dialog dialog = searchDialog();
        dialog.findViewById(R.id.tabCoordinate).performClick();
        fill(dialog, R.id.latField, "47.38603");
        fill(dialog, R.id.lonField, "19.34605");
        search(dialog);
        // 47.38603, 19.34605 lies about 1.3 m from split 1003, which the search returns.
        assertEquals(new LatLng(47.38604, 19.34604), searchMarker().getPosition());

        dialog = searchDialog();
        dialog.findViewById(R.id.tabCoordinate).performClick();
        ((ViewGroup) dialog.findViewById(R.id.coordinateRadioGroup)).getChildAt(1).findViewById(R.id.labelTV).performClick();
        // split 1005 (47.38518, 19.34837) in EOV, by PROJ's cs2cs: Y 672720.6, X 226841.3
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) dialog.findViewById(R.id.xField)).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) dialog.findViewById(R.id.yField)).getInputType());
        // These are split 1005's EOV values rounded to whole metres, so the nearest split found is
        // 1005.
        fill(dialog, R.id.xField, "226841");
        fill(dialog, R.id.yField, "672721");
        search(dialog);
        assertEquals(SPLIT_1005, searchMarker().getPosition());
        assertEquals(SPLIT_1005, googleMap.getCameraPosition().target);
    }

    /** The stand-in serves a split every 5 m between its rows: fixes and searches between two rows find the road. */
    @Test
    public void positionAndSearchesBetweenTheServersRowsFindTheRoad() throws Exception {
        // Fractions 0.10, 0.50 and 0.75 of the 100 m from split 1004 to 1005 must show 28+0310,
        // 28+0350 and 28+0375.
        for (int metres : new int[] {10, 50, 75}) {
            LatLng fix = between(SPLIT_1004, SPLIT_1005, metres / 100.0);
            TestSupport.gpsFix(fix.latitude, fix.longitude);
            assertEquals("4 (0) 028+0" + (300 + metres), ((TextView) map.findViewById(R.id.positionTV)).getText().toString());
        }

        Dialog dialog = searchDialog();
        fillSegment(dialog, "4", "28", "250", "0");
        search(dialog);
        // 28+250 is midway between splits 1003 and 1004, so the marker lands at their midpoint to
        // within 1e-9°.
        assertNear(between(SPLIT_1003, SPLIT_1004, 0.5), searchMarker().getPosition());

        dialog = searchDialog();
        dialog.findViewById(R.id.tabCoordinate).performClick();
        fill(dialog, R.id.latField, "47.386255"); // midway between 1002 (28+100) and 1003 (28+200)
        fill(dialog, R.id.lonField, "19.345455");
        search(dialog);
        // The hit is the typed point itself, to within 1e-9°.
        assertNear(new LatLng(47.386255, 19.345455), searchMarker().getPosition());
    }

    @Test
    public void addressSearchAsksTheServer() throws Exception {
        Dialog dialog = searchDialog();
        dialog.findViewById(R.id.tabAddress).performClick();
        fill(dialog, R.id.settlementField, "\u00dcll\u0151");
        fill(dialog, R.id.streetField, "Pesti \u00fat");
        fill(dialog, R.id.houseNumberField, "12");
        // The marker sits at the coordinates returned for the address, and the navigation arrow
        // shows as for any hit.
        search(dialog);
        assertEquals(new LatLng(47.38660, 19.34420), searchMarker().getPosition());
        assertEquals(View.VISIBLE, map.navigationArrow.getVisibility());
    }

    @Test
    public void noHitAndInvalidFieldsGiveToasts() throws Exception {
        Dialog dialog = searchDialog();
        // The checks run in order: an empty road, a way code above 2, an 11-digit way code, then a
        // valid request with no hit, whose toast comes only after the answer arrives.
        dialog.findViewById(R.id.btnSearch).performClick();
        assertEquals("\u00datsz\u00e1m megad\u00e1sa k\u00f6telez\u0151!", ShadowToast.getTextOfLatestToast());
        fillSegment(dialog, "4", "30", "350", "3");
        dialog.findViewById(R.id.btnSearch).performClick();
        assertEquals("A p\u00e1lyak\u00f3d 0, 1 vagy 2 lehet!", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.lineCodeField, "99999999999");
        dialog.findViewById(R.id.btnSearch).performClick();
        assertEquals("\u00c9rv\u00e9nytelen sz\u00e1m!", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.lineCodeField, "0");
        dialog.findViewById(R.id.btnSearch).performClick();
        TestSupport.waitUntil(() -> "Nincs tal\u00e1lat.".equals(ShadowToast.getTextOfLatestToast()));

        dialog.findViewById(R.id.tabCoordinate).performClick();
        // A lone dot is rejected as a number.
        fill(dialog, R.id.latField, ".");
        fill(dialog, R.id.lonField, "19.34605");
        dialog.findViewById(R.id.btnSearch).performClick();
        assertEquals("\u00c9rv\u00e9nytelen sz\u00e1m!", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.tabAddress).performClick();
        fill(dialog, R.id.settlementField, "\u00dcll\u0151");
        fill(dialog, R.id.streetField, "Nincs utca");
        dialog.findViewById(R.id.btnSearch).performClick();
        // The missing house number is reported before any search; once it is filled, the unknown
        // street gives no hit.
        assertEquals("H\u00e1zsz\u00e1m megad\u00e1sa k\u00f6telez\u0151!", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.houseNumberField, "1");
        dialog.findViewById(R.id.btnSearch).performClick();
        TestSupport.waitUntil(() -> "Nincs tal\u00e1lat.".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no hit places no marker and leaves the dialog open.
        assertNull(searchMarker());
        assertNotNull(TestSupport.shownDialogWith(SearchDialogLayout.class));
    }

    @Test
    public void infoButtonShowsTheNearestAddress() throws Exception {
        TestSupport.gpsFix(SPLIT_1004.latitude, SPLIT_1004.longitude);
        map.findViewById(R.id.btnInfoAddress).performClick();
        TestSupport.waitUntil(() -> TestSupport.shownDialogWith(MessageDialogLayout.class) != null);
        TextView message = TestSupport.shownDialogWith(MessageDialogLayout.class).findViewById(R.id.message);
        assertEquals("Legk\u00f6zelebbi c\u00edm:\n\u00dcll\u0151, Pesti \u00fat 12", message.getText().toString());

        // A fix far from the data's addresses gives a toast instead of a dialog.
        TestSupport.gpsFix(46.5, 20.5);
        map.findViewById(R.id.btnInfoAddress).performClick();
        TestSupport.waitUntil(() -> "Nem tal\u00e1lhat\u00f3 c\u00edm a k\u00f6zelben.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Dialog searchDialog() {
        // Menu index 2 opens the search dialog.
        TestSupport.clickMenu(map, 2);
        return TestSupport.shownDialogWith(SearchDialogLayout.class);
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The segment tab's fields: road, km, metre and way code. */
    private static void fillSegment(Dialog dialog, String streetNumber, String km, String metre, String lineCode) {
        fill(dialog, R.id.streetNumberField, streetNumber);
        fill(dialog, R.id.segmentKmField, km);
        fill(dialog, R.id.segmentMeterField, metre);
        fill(dialog, R.id.lineCodeField, lineCode);
    }

    /** Starts the search and waits for the hit to close the dialog. */
    private static void search(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.btnSearch).performClick();
        // Only a hit closes the dialog, so with no hit this wait runs until waitUntil gives up.
        TestSupport.waitUntil(() -> !dialog.isShowing());
    }

    /** A fix the given metres north and east of split 1004, the target. */
    private static void fixFromTarget(double north, double east) {
        // For example, fixFromTarget(0, -90) adds -90 × LON_1M ≈ -0.001196° to the longitude and
        // leaves the latitude.
        TestSupport.gpsFix(SPLIT_1004.latitude + north * LAT_1M, SPLIT_1004.longitude + east * LON_1M);
    }

    private static LatLng between(LatLng a, LatLng b, double fraction) {
        // Linear interpolation in degrees: fraction 0.5 gives the midpoint, close enough over 100
        // m.
        return new LatLng(a.latitude + fraction * (b.latitude - a.latitude), a.longitude + fraction * (b.longitude - a.longitude));
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // 1e-9° of latitude is about 0.1 mm.
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    private Marker searchMarker() {
        // Null when no search marker is present, which the delete and no-hit checks rely on.
        for (Marker marker : googleMap.getMarkers()) {
            if (marker.getIcon().getResourceId() == R.drawable.ic_map_search) {
                return marker;
            }
        }
        return null;
    }
}
