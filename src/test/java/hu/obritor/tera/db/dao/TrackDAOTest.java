/*
 * Saves three local tracks, reads them back as unsynced tracks with their coordinates, and then
 * gives them server ids. The test checks that each coordinate follows its own track to the new id
 * and that nothing is left unsynced.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;

import hu.obritor.tera.TestSupport;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Track;
import hu.obritor.tera.thrift.object.TrackCoordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unsynced tracks read from track LEFT JOIN track_coordinate, and their replacement by the server's ids. */
@RunWith(RobolectricTestRunner.class)
public class TrackDAOTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TrackDAO trackDAO;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        trackDAO = TrackDAO_.getInstance_(context);
    }

    @Test
    public void unsyncTracksKeepTheirOwnCoordinatesAndSyncMovesThem() {
        // The coordinates are inserted out of order (2/2, 1/1, 1/2) and are read back sorted by
        // group and then by order.
        trackDAO.insertItem(context, track(100, coordinate(2, 2), coordinate(1, 1), coordinate(1, 2)));
        // A track without coordinates is still read, with an empty coordinate list.
        trackDAO.insertItem(context, track(200));
        trackDAO.insertItem(context, track(300, coordinate(1, 1)));

        List<Track> tracks = trackDAO.getUnsyncTracks(context);
        List<String> read = new ArrayList<>();
        for (Track track : tracks) {
            StringBuilder text = new StringBuilder(track.getId() + ":" + track.getDistance2D());
            for (TrackCoordinate coordinate : track.getTrackCoordinates()) {
                text.append(" ").append(coordinate.getGroupId()).append("/").append(coordinate.getOrder());
            }
            read.add(text.toString());
        }
        // Local ids count down from -1 in insertion order.
        assertEquals("[-1:100 1/1 1/2 2/2, -2:200, -3:300 1/1]", read.toString());

        // Server ids pair with the tracks by position: -1 becomes 41, -2 becomes 42 and -3 becomes
        // 43.
        assertTrue(trackDAO.updateSyncItems(context, tracks, Arrays.asList(41L, 42L, 43L)));
        assertEquals("[41|100, 42|200, 43|300]", TestSupport.rows("SELECT id, distance_2d FROM track ORDER BY id").toString());
        // Track 42 had no coordinates, so no coordinate row carries its id.
        assertEquals("[41|1|1, 41|1|2, 41|2|2, 43|1|1]", TestSupport.rows("SELECT track_id, group_id, order_index"
                + " FROM track_coordinate ORDER BY track_id, group_id, order_index").toString());
        assertTrue(trackDAO.getUnsyncTracks(context).isEmpty());
    }

    private static Track track(int distance, TrackCoordinate... coordinates) {
        return new Track(0, "PE", 1000, 2000, distance, distance, new ArrayList<>(Arrays.asList(coordinates)), "track_" + distance);
    }

    private static TrackCoordinate coordinate(int group, int order) {
        // The point is derived from group and order, so every coordinate of a track is distinct.
        return new TrackCoordinate(new Coordinate(47.38 + group / 1000.0, 19.34 + order / 1000.0), group, order);
    }
}
