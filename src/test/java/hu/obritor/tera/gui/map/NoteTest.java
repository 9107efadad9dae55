/*
 * Exercises the map screen's note dialog under Robolectric. Each test starts the server stub and
 * opens the map screen; most of them then choose the first county and feed GPS fixes through
 * TestSupport before clicking the take-note menu item. Saved notes are checked directly in the
 * note table, selecting rows with id < 0, and on the map by finding the marker with the note icon
 * at the note's position. The expected road, km and metre values come from the server's default
 * road data.
 */
package hu.obritor.tera.gui.map;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.gui.common.dialog.message.MessageDialogLayout;
import hu.obritor.tera.gui.map.dialog.take_note.TakeNoteDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Taking notes (menu 6) on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /**
     * Zero-based menu index; the class comment's menu 6 counts from one.
     */
    private static final int MENU_TAKE_NOTE = 5;

    private TeraStubServer server;
    private MapActivity_ map;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        map = TestSupport.openMapScreen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesNoteAtRoadPositionAndShowsItsMarker() throws Exception {
        TestSupport.chooseCounty(map, 0);
        TestSupport.gpsFix(47.38561, 19.34725); // PE road 4, 028+0305
        TestSupport.clickMenu(map, MENU_TAKE_NOTE);
        Dialog dialog = TestSupport.shownDialogWith(TakeNoteDialogLayout.class);
        // Coordinate 1 is filled from the current fix when the dialog opens, as latitude;longitude
        // with five decimals.
        assertEquals("47.38561;19.34725", text(dialog, R.id.coordinate1TV));

        // Opening position correction shows the box holding the second coordinate's GPS button.
        dialog.findViewById(R.id.btnPositionCorrection).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.positionCorrectionBox).getVisibility());
        dialog.findViewById(R.id.btnGps2).performClick();
        assertEquals("47.38561;19.34725", text(dialog, R.id.coordinate2TV));
        ((EditText) dialog.findViewById(R.id.noteField)).setText("Kátyú a belső sávban");
        // Timestamps taken before the save and after it bound the stored date_time.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.btnSave).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("A jegyzet sikeresen l\u00e9trej\u00f6tt.", ShadowToast.getTextOfLatestToast());
        // printf fixes five decimals so the doubles compare as text; the new note is stored with
        // id -1.
        String row = TestSupport.rows("SELECT id, county_code, printf('%.5f;%.5f;%.5f;%.5f', coord1_lat, coord1_lon,"
                + " coord2_lat, coord2_lon), content, street_number, segment_km, segment_m, way_code, client_id, date_time"
                + " FROM note WHERE id < 0").toString();
        // startsWith is used because client_id continues after note_PE_ and date_time varies;
        // 028+0305 is stored as km 28 and metre 305, with way code 0.
        assertTrue(row, row.startsWith("[-1|PE|47.38561;19.34725;47.38561;19.34725|Kátyú a belső sávban|4|28|305|0|note_PE_"));
        // date_time is the last column; the trailing ] of the list's toString is cut off before
        // parsing.
        long dateTime = Long.parseLong(row.substring(row.lastIndexOf('|') + 1, row.length() - 1));
        assertTrue(dateTime >= before && dateTime <= System.currentTimeMillis());

        // Clicking the note's marker opens a message dialog with the note's text as its message.
        Marker marker = noteMarkerAt(47.38561, 19.34725);
        TestSupport.googleMap(map).performMarkerClick(marker);
        Dialog shown = TestSupport.shownDialogWith(MessageDialogLayout.class);
        assertEquals("Jegyzet|Kátyú a belső sávban", text(shown, R.id.title) + "|" + text(shown, R.id.message));
    }

    @Test
    public void positionButtonsTakeTheFixAtThePress() throws Exception {
        TestSupport.chooseCounty(map, 0);
        TestSupport.gpsFix(47.38561, 19.34720); // 028+0300
        TestSupport.clickMenu(map, MENU_TAKE_NOTE);
        Dialog dialog = TestSupport.shownDialogWith(TakeNoteDialogLayout.class);
        dialog.findViewById(R.id.btnPositionCorrection).performClick();

        // Each GPS button copies the fix current when it is pressed, not the one from when the
        // dialog opened: coordinate 2 gets the 28+0400 fix and coordinate 1 the 28+0500 one.
        TestSupport.gpsFix(47.38518, 19.34837); // 028+0400
        dialog.findViewById(R.id.btnGps2).performClick();
        assertEquals("47.38518;19.34837", text(dialog, R.id.coordinate2TV));
        TestSupport.gpsFix(47.38476, 19.34954); // 028+0500
        dialog.findViewById(R.id.btnGps1).performClick();
        assertEquals("47.38476;19.34954", text(dialog, R.id.coordinate1TV));
        ((EditText) dialog.findViewById(R.id.noteField)).setText("Padka");
        dialog.findViewById(R.id.btnSave).performClick();

        // The segment follows coordinate 1: metre 500 from the fix at the btnGps1 press, not 300
        // from the dialog's opening.
        assertEquals("[47.38476;19.34954;47.38518;19.34837|28|500]", TestSupport.rows("SELECT printf('%.5f;%.5f;%.5f;%.5f',"
                + " coord1_lat, coord1_lon, coord2_lat, coord2_lon), segment_km, segment_m FROM note WHERE id < 0").toString());
    }

    @Test
    public void noteNeedsGpsAndCountyAndCancelClosesDialog() throws Exception {
        // With no fix yet the menu item only shows a toast; after a fix but with no county chosen
        // it shows a different toast and still opens no dialog.
        TestSupport.clickMenu(map, MENU_TAKE_NOTE);
        assertEquals("A funkci\u00f3 haszn\u00e1lat\u00e1hoz GPS-jel sz\u00fcks\u00e9ges!", ShadowToast.getTextOfLatestToast());
        TestSupport.gpsFix(47.38561, 19.34725);
        TestSupport.clickMenu(map, MENU_TAKE_NOTE);
        assertEquals("El\u0151bb v\u00e1lasszon megy\u00e9t!", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.shownDialogWith(TakeNoteDialogLayout.class));

        TestSupport.chooseCounty(map, 0);
        TestSupport.gpsFix(47.38518, 19.34837);
        TestSupport.clickMenu(map, MENU_TAKE_NOTE);
        // Cancel closes the dialog without writing a note, which the empty [] below confirms.
        TestSupport.shownDialogWith(TakeNoteDialogLayout.class).findViewById(R.id.btnCancel).performClick();

        assertNull(TestSupport.shownDialogWith(TakeNoteDialogLayout.class));
        assertEquals("[]", TestSupport.rows("SELECT * FROM note WHERE id < 0").toString());
    }

    @Test
    public void noteAwayFromRoadsIsNemMk() throws Exception {
        TestSupport.chooseCounty(map, 0);
        TestSupport.gpsFix(47.38561, 19.34725);
        // The first fix lies on road 4; the second moves off it, so no road position matches.
        TestSupport.gpsFix(47.39000, 19.34000); // no split within 14 m
        TestSupport.clickMenu(map, MENU_TAKE_NOTE);
        Dialog dialog = TestSupport.shownDialogWith(TakeNoteDialogLayout.class);
        ((EditText) dialog.findViewById(R.id.noteField)).setText("Mellékút");
        dialog.findViewById(R.id.btnSave).performClick();

        // An off-road note stores NEM MK as its street number, with a null segment, way code and
        // second coordinate.
        assertEquals("[-1|PE|NEM MK|null|null|null|null]", TestSupport.rows("SELECT id, county_code, street_number,"
                + " segment_km, segment_m, way_code, coord2_lat FROM note WHERE id < 0").toString());
        // Passes only if a note marker exists there; 47.39 and 19.34 are the same doubles as
        // 47.39000 and 19.34000.
        noteMarkerAt(47.39, 19.34);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Matches on the note icon's resource id and exact double equality of the position, so the
     * coordinates must be the ones given to gpsFix; when none matches, the AssertionError fails
     * the test.
     */
    private Marker noteMarkerAt(double lat, double lon) {
        for (Marker marker : TestSupport.googleMap(map).getMarkers()) {
            if (marker.getIcon().getResourceId() == R.drawable.ic_map_note && marker.getPosition().latitude == lat
                    && marker.getPosition().longitude == lon) {
                return marker;
            }
        }
        throw new AssertionError("no note marker at " + lat + "," + lon);
    }
}
