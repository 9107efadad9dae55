/*
 * Covers the upload of locally saved notes and tracks to the stub server. Each test starts the
 * server and opens the map screen, which starts the automatic upload. It then takes the
 * UploadManager singleton for that screen. Notes and tracks go in through their DAOs with local
 * ids. The test then moves the main looper's virtual clock by whole minutes and waits for the
 * background work. Finally it compares what the server received with the local rows, which should
 * then carry the server's ids. A listener records every callback together with the thread it
 * arrived on.
 */
package hu.obritor.tera.control.upload;

import android.os.Looper;

import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.constant.Types;
import hu.obritor.tera.db.dao.NoteDAO_;
import hu.obritor.tera.db.dao.TrackDAO_;
import hu.obritor.tera.gui.map.MapActivity_;
import hu.obritor.tera.stub.TeraServiceHandler;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.thrift.object.Track;
import hu.obritor.tera.thrift.object.TrackCoordinate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload of the unsynced notes and tracks (id < 0), started with the map screen (AUTO) or by hand (MANUAL). */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private TeraStubServer server;
    private MapActivity_ map;
    private UploadManager uploadManager;

    /**
     * Each entry is prefixed with "main" or "background", so the assertions also prove that
     * callbacks reach the UI thread.
     */
    private final List<String> events = new ArrayList<>();
    private final UploadListener listener = new UploadListener() {
        @Override
        public void onUploadMessage(String message) {
            events.add(onMainThread() + " " + message);
        }

        @Override
        public void onUploadFinished(boolean success) {
            events.add(onMainThread() + " finished " + success);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        map = TestSupport.openMapScreen();
        uploadManager = UploadManager_.getInstance_(map);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void autoUploadRunsEveryMinuteUntilStop() throws Exception {
        saveNote("Első");
        minutes(1);
        // Waiting for the upload to finish, and not just for the server to receive the note, makes
        // sure the local row has been given its server id before it is read.
        TestSupport.waitUntil(() -> service().getReceivedNotes().size() == 1 && !uploadManager.isUploadInProgress());
        assertEquals(service().getReceivedNotes().get(0).getId() + "|Első", note());

        saveTrack();
        minutes(1);
        TestSupport.waitUntil(() -> service().getReceivedTracks().size() == 1 && !uploadManager.isUploadInProgress());
        long trackId = service().getReceivedTracks().get(0).getId();
        // The coordinates are moved to the server's track id and keep their group and order.
        assertEquals("[" + trackId + "|1|1, " + trackId + "|1|2]",
                TestSupport.rows("SELECT track_id, group_id, order_index FROM track_coordinate").toString());
        assertEquals(2, service().getReceivedTracks().get(0).getTrackCoordinates().size());

        // After stop nothing is uploaded in three virtual minutes. The new note still has id -1,
        // because the first note's -1 was replaced by a server id.
        uploadManager.stop();
        saveNote("Harmadik");
        minutes(3);
        assertEquals(1, service().getReceivedNotes().size());
        assertEquals("[-1|Harmadik]", TestSupport.rows("SELECT id, content FROM note WHERE id < 0").toString());
    }

    @Test
    public void manualUploadRunsOnceReportingOnUiThread() throws Exception {
        // The automatic upload is stopped first, so only the manual run below sends anything.
        uploadManager.stop();
        saveNote("Első");
        saveNote("Második");
        saveTrack();

        uploadManager.start(Types.UploadMode.MANUAL, listener);
        // The flag is already set when start returns, before the background work has run.
        assertTrue(uploadManager.isUploadInProgress());
        TestSupport.waitUntil(() -> !uploadManager.isUploadInProgress());

        // Notes are uploaded before tracks, and every callback arrives on the main thread.
        assertEquals(Arrays.asList("main Jegyzetek felt\u00f6lt\u00e9se...", "main Nyomvonalak felt\u00f6lt\u00e9se...",
                "main finished true"), events);
        List<String> server = new ArrayList<>();
        for (Note note : service().getReceivedNotes()) {
            server.add(note.getId() + "|" + note.getContent());
        }
        // Only rows whose client_id starts with "test" are compared, so any other notes in the
        // database do not count.
        assertEquals(server, TestSupport.rows("SELECT id, content FROM note WHERE client_id LIKE 'test%' ORDER BY id"));
        assertEquals("[" + service().getReceivedTracks().get(0).getId() + "]", TestSupport.rows("SELECT id FROM track").toString());

        saveNote("Harmadik");
        // MANUAL mode runs once, so a note saved afterwards stays local through two more minutes.
        minutes(2);
        assertEquals(2, service().getReceivedNotes().size());
    }

    @Test
    public void failedUploadKeepsLocalIds() throws Exception {
        uploadManager.stop();
        saveNote("Első");
        // With the server down, the notes step fails. The tracks message never appears and the run
        // reports false.
        server.stop();

        uploadManager.start(Types.UploadMode.MANUAL, listener);
        TestSupport.waitUntil(() -> !uploadManager.isUploadInProgress());

        assertEquals(Arrays.asList("main Jegyzetek felt\u00f6lt\u00e9se...", "main finished false"), events);
        assertEquals("-1|Első", note());
    }

    @Test
    public void restartedAutoUploadRunsOnlyOnItsOwnMinute() throws Exception {
        // The restart happens 30 s after the map opened, halfway through the first schedule's
        // minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        uploadManager.stop();
        uploadManager.start(Types.UploadMode.AUTO, null);
        saveNote("Első");

        // This is 70 s after opening, past the old schedule's minute, and nothing was sent, so
        // stop cancelled that schedule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        TestSupport.waitUntil(() -> !uploadManager.isUploadInProgress());
        assertEquals(0, service().getReceivedNotes().size());

        // This is 60 s after the restart, when the new schedule's first run is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TestSupport.waitUntil(() -> service().getReceivedNotes().size() == 1);
    }

    private TeraServiceHandler service() {
        return server.getService();
    }

    private static String onMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "background";
    }

    /**
     * The clock moves one minute per step, so a task due each minute gets its turn at every step.
     */
    private static void minutes(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            TestSupport.waitUntil(() -> true);
        }
    }

    private void saveNote(String content) {
        // client_id is "test_" plus the content, which is what note() and the LIKE 'test%' queries
        // match.
        Split position = new Split(-1, null, "4", new Coordinate(47.38561, 19.34725), null, -1);
        NoteDAO_.getInstance_(map).insertItem(map, new Note(0, "PE", position, content, System.currentTimeMillis(), "test_" + content));
    }

    private void saveTrack() {
        List<TrackCoordinate> coordinates = new ArrayList<>(Arrays.asList(new TrackCoordinate(new Coordinate(47.38561, 19.34720), 1, 1),
                new TrackCoordinate(new Coordinate(47.38518, 19.34837), 1, 2)));
        TrackDAO_.getInstance_(map).insertItem(map, new Track(0, "PE", 1000, 2000, 100, 100, coordinates, "test_track"));
    }

    private static String note() {
        return TestSupport.rows("SELECT id, content FROM note WHERE client_id LIKE 'test%'").get(0);
    }
}
