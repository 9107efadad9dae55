/*
 * Drives the map screen's distance measurement with simulated GPS fixes, through start, pause,
 * resume and stop. It checks the 2D and 3D labels and the measurement polylines, answers the stop
 * button's save question, and then reads the rows written to the track and track_coordinate
 * tables. setUp starts the stub server before it opens the map screen and chooses the first
 * county, and it puts the first fix on split 1004.
 */
package hu.obritor.tera.gui.map;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.gms.maps.model.Polyline;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Distance measurement on the map screen: PE road 4 at Üllő (splits 1004.. of the stand-in, 100 m apart). */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    private TeraStubServer server;
    private MapActivity_ map;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        map = TestSupport.openMapScreen();
        TestSupport.chooseCounty(map, 0);
        // The measurement started in each test begins at this fix, which is the first point of the
        // first line asserted below.
        TestSupport.gpsFix(47.38561, 19.34720); // split 1004, 028+0300
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void measuresDrawsAndSavesTrackWithItsCoordinates() {
        map.findViewById(R.id.btnDistance).performClick();
        TestSupport.gpsFix(47.38518, 19.34837); // 1005, 028+0400
        // 1004 to 1005 is one split, so both labels show 100 m.
        assertEquals("2D: 100 m|3D: 100 m", text(R.id.distance2dTV) + "|" + text(R.id.distance3dTV));

        map.findViewById(R.id.btnDistancePause).performClick();
        // This fix adds no distance, yet the line assertion below shows it becomes the first point
        // of the second line once recording resumes.
        TestSupport.gpsFix(47.38347, 19.35304); // 1009, 028+0800: not measured while paused
        map.findViewById(R.id.btnDistanceRecord).performClick();
        TestSupport.gpsFix(47.38261, 19.35538); // 1011, 029+0000: another km, so 3D by the map too
        // The 100 m before the pause plus 1009 to 1011 (two splits, 200 m) gives 300 m, and the
        // paused stretch from 1005 to 1009 is left out.
        assertEquals("2D: 300 m|3D: 300 m", text(R.id.distance2dTV) + "|" + text(R.id.distance3dTV));
        // The pause splits the track into two polylines of two points each; the points print as
        // doubles, so 19.34720 shows as 19.3472.
        assertEquals("[[lat/lng: (47.38561,19.3472), lat/lng: (47.38518,19.34837)],"
                + " [lat/lng: (47.38347,19.35304), lat/lng: (47.38261,19.35538)]]", lines());

        // The left button is the answer that saves the coordinates; the returned string is the
        // dialog's question text.
        assertEquals("Szeretn\u00e9 elmenteni a r\u00f6gz\u00edtett koordin\u00e1t\u00e1kat?", stopAndAnswer(R.id.btnLeft));
        assertEquals("Sikeres ment\u00e9s.", ShadowToast.getTextOfLatestToast());
        List<String> track = TestSupport.rows("SELECT id, county_code, distance_2d, distance_3d, client_id FROM track");
        assertEquals(1, track.size());
        // The row is matched only by prefix because client_id continues after track_PE_ with a
        // part the test does not fix.
        assertTrue(track.get(0), track.get(0).startsWith("-1|PE|300|300|track_PE_"));
        // group_id numbers the lines from 1 and order_index numbers the points within each line
        // from 1, and printf pads to five decimals so the doubles compare as text.
        assertEquals("[-1|47.38561|19.34720|1|1, -1|47.38518|19.34837|1|2, -1|47.38347|19.35304|2|1, -1|47.38261|19.35538|2|2]",
                TestSupport.rows("SELECT track_id, printf('%.5f', lat), printf('%.5f', lon), group_id, order_index"
                        + " FROM track_coordinate ORDER BY group_id, order_index").toString());
        // After saving, the measurement lines are removed and the 2D label is back at 0 m.
        assertEquals("[]|2D: 0 m", lines() + "|" + text(R.id.distance2dTV));
    }

    @Test
    public void answeringNoSavesTrackWithoutCoordinates() {
        map.findViewById(R.id.btnDistance).performClick();
        TestSupport.gpsFix(47.38518, 19.34837);

        // The right button keeps the track row, but its coordinates are dropped, as the assertions
        // below show.
        stopAndAnswer(R.id.btnRight);

        // The single 1004 to 1005 segment is stored as 100 m for both distances.
        assertEquals("[-1|100|100]", TestSupport.rows("SELECT id, distance_2d, distance_3d FROM track").toString());
        assertEquals("[]", TestSupport.rows("SELECT * FROM track_coordinate").toString());
        assertEquals("[]", lines());
    }

    /** Stops the measurement and answers the question whether to save the coordinates; returns the question. */
    private String stopAndAnswer(int button) {
        map.findViewById(R.id.btnDistanceStop).performClick();
        // Stopping opens a question dialog, which is located by its layout class.
        Dialog question = TestSupport.shownDialogWith(QuestionDialogLayout.class);
        String text = ((TextView) question.findViewById(R.id.question)).getText().toString();
        question.findViewById(button).performClick();
        return text;
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The points of the measurement's lines on the map (z-index 300). */
    private String lines() {
        List<List<?>> lines = new ArrayList<>();
        for (Polyline line : TestSupport.googleMap(map).getPolylines()) {
            // The z-index separates the measurement lines from any other polylines on the map.
            if (line.getZIndex() == 300) {
                lines.add(line.getPoints());
            }
        }
        return lines.toString();
    }
}
