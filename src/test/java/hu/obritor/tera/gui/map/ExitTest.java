/*
 * Tests leaving the map screen: back and the exit menu item both ask first, exiting while a
 * distance measurement runs asks to stop and save it, exiting with unsynced notes offers an upload
 * with a retry on failure, and logout forgets the credentials. Before each test, a TeraStubServer
 * starts and the map screen opens. The answer helper clicks a button of the shown question dialog
 * and returns its text, so each test checks the questions in the order the screen asks them.
 */
package hu.obritor.tera.gui.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.db.dao.NoteDAO_;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialogLayout;
import hu.obritor.tera.gui.login.LoginActivity_;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.Split;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exit (menu 8, back) and logout (menu 9) of the map screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Indexes passed to TestSupport.clickMenu.
     */
    private static final int MENU_LOGOUT = 6;
    private static final int MENU_EXIT = 7;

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
    public void exitAsksForConfirmation() {
        // The right button declines, so the screen stays open; the left button confirms.
        map.onBackPressed();
        assertEquals("Biztosan ki szeretne l\u00e9pni az alkalmaz\u00e1sb\u00f3l?", answer(R.id.btnRight));
        assertFalse(map.isFinishing());

        TestSupport.clickMenu(map, MENU_EXIT);
        assertEquals("Biztosan ki szeretne l\u00e9pni az alkalmaz\u00e1sb\u00f3l?", answer(R.id.btnLeft));
        assertTrue(map.isFinishing());
    }

    @Test
    public void exitWhileMeasuringAsksToStopTheMeasurementFirst() throws Exception {
        // A county, a GPS fix and the distance button start a measurement before the exit is
        // requested.
        TestSupport.chooseCounty(map, 0);
        TestSupport.gpsFix(47.38561, 19.34720);
        map.findViewById(R.id.btnDistance).performClick();

        TestSupport.clickMenu(map, MENU_EXIT);
        // Confirming the stop leads to a second question about saving the recorded coordinates.
        assertEquals("A t\u00e1vols\u00e1gm\u00e9r\u00e9s folyamatban van. Le\u00e1ll\u00edtja a m\u00e9r\u00e9st?", answer(R.id.btnLeft));

        assertEquals("Szeretn\u00e9 elmenteni a r\u00f6gz\u00edtett koordin\u00e1t\u00e1kat?", answer(R.id.btnLeft));
        // Saving writes one row to the track table, and the screen still does not finish.
        assertEquals(1, TestSupport.rows("SELECT * FROM track").size());
        assertFalse(map.isFinishing());
    }

    @Test
    public void exitUploadsUnsyncedDataThenCloses() throws Exception {
        saveNote();

        TestSupport.clickMenu(map, MENU_EXIT);
        // After the exit is confirmed, the unsynced note produces the upload question.
        answer(R.id.btnLeft);
        assertEquals("Vannak m\u00e9g fel nem t\u00f6lt\u00f6tt adatok. Szeretn\u00e9 most felt\u00f6lteni \u0151ket?", answer(R.id.btnLeft));
        // The upload shows a progress dialog until it completes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Adatok felt\u00f6lt\u00e9se folyamatban\u2026", shadowOf(progress).getMessage());

        TestSupport.waitUntil(map::isFinishing);
        assertFalse(progress.isShowing());
        // Once uploaded, the note's id becomes the one the server gave the note it received.
        assertEquals("[" + server.getService().getReceivedNotes().get(0).getId() + "|Padka]",
                TestSupport.rows("SELECT id, content FROM note WHERE client_id = 'test_note'").toString());
    }

    @Test
    public void failedUploadOffersRetryOrExit() throws Exception {
        saveNote();
        // With the server stopped, every upload attempt fails.
        server.stop();

        TestSupport.clickMenu(map, MENU_EXIT);
        answer(R.id.btnLeft);
        answer(R.id.btnLeft);
        TestSupport.waitUntil(() -> TestSupport.shownDialogWith(QuestionDialogLayout.class) != null);
        // Retrying fails again, so the same question comes back.
        assertEquals("Nem siker\u00fclt felt\u00f6lteni az adatokat. Szeretn\u00e9 \u00fajra megpr\u00f3b\u00e1lni?", answer(R.id.btnLeft));
        TestSupport.waitUntil(() -> TestSupport.shownDialogWith(QuestionDialogLayout.class) != null);
        assertFalse(map.isFinishing());
        // Declining a retry exits without uploading.
        answer(R.id.btnRight);

        assertTrue(map.isFinishing());
        // The note keeps its local id -1, because it never reached the server.
        assertEquals("[-1]", TestSupport.rows("SELECT id FROM note WHERE client_id = 'test_note'").toString());
    }

    @Test
    public void logoutForgetsCredentialsAndOpensLoginScreen() {
        TestSupport.clickMenu(map, MENU_LOGOUT);
        assertEquals("Biztosan ki szeretne jelentkezni?", answer(R.id.btnLeft));

        assertTrue(map.isFinishing());
        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(map).getAll();
        // The username, password and session key are all removed from the default shared
        // preferences.
        assertNull(prefs.get("username"));
        assertNull(prefs.get("password"));
        assertNull(prefs.get("session_key"));
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        // Builds the login screen from the intent the logout started, to show that it opens empty
        // and does not log in by itself.
        Activity login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        assertEquals("", ((TextView) login.findViewById(R.id.fieldUserName)).getText().toString());
        assertFalse(login.isFinishing());
    }

    /** Answers the shown question dialog with the given button; returns its question. */
    private static String answer(int button) {
        Dialog dialog = TestSupport.shownDialogWith(QuestionDialogLayout.class);
        String question = ((TextView) dialog.findViewById(R.id.question)).getText().toString();
        dialog.findViewById(button).performClick();
        return question;
    }

    private void saveNote() {
        // Inserts a note for county PE through the DAO only, without any upload, so exiting finds
        // unsynced data; its client_id "test_note" is what the queries above select by.
        Split position = new Split(-1, null, "4", new Coordinate(47.38561, 19.34725), null, -1);
        NoteDAO_.getInstance_(map).insertItem(map, new Note(0, "PE", position, "Padka", System.currentTimeMillis(), "test_note"));
    }
}
