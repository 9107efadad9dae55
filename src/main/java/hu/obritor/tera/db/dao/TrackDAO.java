/*
 * Stores tracks with their coordinate points and supports the sync cycle around them. Inserts
 * write a track row and then its track_coordinate rows in one transaction, giving tracks with id 0
 * a negative id from dbManager. getUnsyncTracks reads back every track with a negative id together
 * with its points, and updateSyncItems replaces those negative ids with ids supplied by the caller
 * in both tables. Once updated, a track no longer has id < 0 and drops out of the unsynced query.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import hu.obritor.tera.db.DBManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Track;
import hu.obritor.tera.thrift.object.TrackCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.apache.commons.collections4.CollectionUtils;

import static hu.obritor.tera.utils.DBUtils.bindValue;
import static hu.obritor.tera.utils.DBUtils.getDoubleVal;
import static hu.obritor.tera.utils.DBUtils.getIntVal;
import static hu.obritor.tera.utils.DBUtils.getLongVal;
import static hu.obritor.tera.utils.DBUtils.getStringVal;
import static hu.obritor.tera.utils.LoggerUtils.error;

@EBean
public class TrackDAO {

    @Bean
    DBManager dbManager;

    /**
     * Single-track convenience over insertItems, with the same transaction and return value.
     */
    public boolean insertItem(Context context, Track track) {
        return insertItems(context, Collections.singletonList(track));
    }

    /**
     * Returns true for a null or empty list without touching the database; otherwise true only if
     * every track and point was written.
     */
    public boolean insertItems(Context context, List<Track> items) {
        if (CollectionUtils.isEmpty(items)) {
            return true;
        }

        final SQLiteDatabase teraDB = dbManager.getTeraDB();
        // One transaction covers all tracks and their coordinates, so an exception anywhere rolls
        // the whole list back.
        teraDB.beginTransaction();
        try {
            final String TRACK_SQL = "INSERT INTO track(id, county_code, start_time, end_time, distance_2d, distance_3d, client_id)" +
                    "VALUES(?, ?, ?, ?, ?, ?, ?)";

            final SQLiteStatement stmt = teraDB.compileStatement(TRACK_SQL);
            for (Track item : items) {
                stmt.clearBindings();

                // tracks without an id get a temporary negative one until synced
                long trackId = item.getId();
                if (trackId == 0) {
                    trackId = dbManager.generateNegativeId("track");
                }

                bindValue(stmt, 1, trackId);
                bindValue(stmt, 2, item.getCountyCode());
                bindValue(stmt, 3, item.getStartDate());
                bindValue(stmt, 4, item.getEndDate());
                bindValue(stmt, 5, item.getDistance2D());
                bindValue(stmt, 6, item.getDistance3D());
                bindValue(stmt, 7, item.getClientId());
                stmt.execute();

                // Points are keyed by trackId after any replacement, so they follow the id
                // actually stored.
                insertCoordinates(teraDB, trackId, item.getTrackCoordinates());
            }
            stmt.close();
            teraDB.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a track lista besz\u00far\u00e1sa sor\u00e1n!", e, true);
            return false;
        } finally {
            teraDB.endTransaction();
        }
    }

    /**
     * Writes the points of one track using the caller's database and transaction; it starts none
     * itself and rethrows failures so the caller can roll back.
     */
    public void insertCoordinates(SQLiteDatabase teraDB, long trackId, List<TrackCoordinate> coordinates) throws Exception {
        if (CollectionUtils.isEmpty(coordinates)) {
            return;
        }

        final String coordinateSQL = "INSERT INTO track_coordinate(track_id, lat, lon, group_id, order_index) VALUES(?, ?, ?, ?, ?)";
        final SQLiteStatement coordinateStmt = teraDB.compileStatement(coordinateSQL);

        for (TrackCoordinate coord : coordinates) {
            coordinateStmt.clearBindings();
            bindValue(coordinateStmt, 1, trackId);
            bindValue(coordinateStmt, 2, coord.getCoordinate().getLat());
            bindValue(coordinateStmt, 3, coord.getCoordinate().getLon());
            bindValue(coordinateStmt, 4, coord.getGroupId());
            bindValue(coordinateStmt, 5, coord.getOrder());
            coordinateStmt.execute();
        }
        coordinateStmt.close();

    }

    /**
     * Rebuilds each negative-id track with its points from one LEFT JOIN query; returns what was
     * built before any error.
     */
    public List<Track> getUnsyncTracks(Context context) {
        List<Track> tracks = new ArrayList<>();

        SQLiteDatabase teraDB = dbManager.getTeraDB();

        Cursor cursor = null;
        try {
            // The LEFT JOIN keeps tracks that have no coordinates, as a single row with empty
            // coordinate columns.
            String tableName = "track t LEFT JOIN track_coordinate tc ON (t.id = tc.track_id)";
            String whereClause = "id < 0";
            // Sorting by id keeps all rows of one track together, which the grouping below depends
            // on; ids -1 and -2 come out as -1 first, and within a track points follow group_id
            // then order_index.
            String sortOrder = "id DESC, group_id, order_index";

            cursor = teraDB.query(tableName, new String[]{"*"}, whereClause, null, null, null, sortOrder);

            Long currTrackId = null;
            Track track = null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long trackId = getLongVal(cursor, "id");
                    // A new Track starts only when the id changes from the previous row.
                    if (currTrackId == null || currTrackId != trackId) {
                        currTrackId = trackId;
                        String countyCode = getStringVal(cursor, "county_code");
                        long startTime = getLongVal(cursor, "start_time");
                        long endTime = getLongVal(cursor, "end_time");
                        int distance2D = getIntVal(cursor, "distance_2d");
                        int distance3D = getIntVal(cursor, "distance_3d");
                        String clientId = getStringVal(cursor, "client_id");
                        track = new Track(trackId, countyCode, startTime, endTime, distance2D, distance3D, new ArrayList<TrackCoordinate>(), clientId);
                        tracks.add(track);
                    }

                    Long coordTrackId = getLongVal(cursor, "track_id");
                    // A joined row whose track_id reads as null carries no point and adds nothing.
                    if (coordTrackId != null) {
                        double lat = getDoubleVal(cursor, "lat");
                        double lon = getDoubleVal(cursor, "lon");
                        int groupId = getIntVal(cursor, "group_id");
                        int orderIndex = getIntVal(cursor, "order_index");
                        Coordinate coordinate = new Coordinate(lat, lon);
                        track.getTrackCoordinates().add(new TrackCoordinate(coordinate, groupId, orderIndex));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a fel nem szinkroniz\u00e1lt nyomvonalak lek\u00e9rdez\u00e9se sor\u00e1n!", e, true);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * Renames each track to the id at the same index in sync_ids, in the track table and its
     * coordinates, inside one transaction.
     */
    public boolean updateSyncItems(Context context, List<Track> tracks, List<Long> sync_ids) {
        SQLiteDatabase teraDB = dbManager.getTeraDB();
        teraDB.beginTransaction();
        try {
            String trackSql = "UPDATE track SET id = ? WHERE id = ?";
            SQLiteStatement trackStmt = teraDB.compileStatement(trackSql);

            String trackCoordinateSql = "UPDATE track_coordinate SET track_id = ? WHERE track_id = ?";
            SQLiteStatement trackCoordStmt = teraDB.compileStatement(trackCoordinateSql);

            // sync_ids needs at least tracks.size() entries; a shorter list throws, which rolls
            // back and returns false.
            for (int i = 0; i < tracks.size(); i++) {
                trackStmt.clearBindings();
                // For a track with id -3 and a sync id of 57, the track and all its points get 57.
                bindValue(trackStmt, 1, sync_ids.get(i));
                bindValue(trackStmt, 2, tracks.get(i).getId());
                trackStmt.execute();

                trackCoordStmt.clearBindings();
                bindValue(trackCoordStmt, 1, sync_ids.get(i));
                bindValue(trackCoordStmt, 2, tracks.get(i).getId());
                trackCoordStmt.execute();
            }
            trackStmt.close();
            trackCoordStmt.close();
            teraDB.setTransactionSuccessful();
        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a nyomvonal azonos\u00edt\u00f3k friss\u00edt\u00e9se sor\u00e1n", e, true);
            return false;
        } finally {
            teraDB.endTransaction();
        }

        return true;
    }
}
