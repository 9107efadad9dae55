/*
 * Stores and reads notes in the local note table and tracks which notes still await upload through
 * the sign of their id. insertItems gives a negative id to notes that have none, getUnsyncNotes
 * reads back exactly those negative-id rows, updateSyncItems replaces each negative id with the id
 * supplied for it, and deleteSyncedItems clears positive-id rows of one county. Each write runs
 * inside one transaction, both read methods rebuild Note objects through readNote, and errors
 * raised in the try blocks are logged and turned into a false or partial result rather than
 * rethrown.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import hu.obritor.tera.db.DBManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Note;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.utils.DBUtils;
import hu.obritor.tera.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class NoteDAO {

    /**
     * Left unset here and supplied by NoteDAO_.init_; every method calls getTeraDB on it, so it
     * must be set before any call.
     */
    DBManager dbManager;

    /**
     * Wraps the note in a one-element list, so it follows the same transaction, id and error rules
     * as insertItems.
     */
    public boolean insertItem(Context context, Note note) {
        return insertItems(context, Collections.singletonList(note));
    }

    /**
     * A null or empty list returns true without touching the database. Otherwise all notes go in
     * one transaction: if any bind or insert throws, setTransactionSuccessful is skipped,
     * endTransaction in finally rolls back every row from this call and false is returned, so a
     * batch is stored completely or not at all.
     */
    public boolean insertItems(Context context, List<Note> notes){
        if (CollectionUtils.isEmpty(notes)) {
            return true;
        }

        final SQLiteDatabase db = this.dbManager.getTeraDB();
        db.beginTransaction();

        try {
            // One compiled statement is reused for all rows; the thirteen placeholders match the
            // thirteen listed columns in order, and the bind indexes below must follow that order.
            SQLiteStatement stat = db.compileStatement(
                        "INSERT INTO " +
                                "note" +
                                "(" +
                                    "id, " +
                                    "county_code, " +
                                    "coord1_lat, " +
                                    "coord1_lon, " +
                                    "coord2_lat, " +
                                    "coord2_lon, " +
                                    "content, " +
                                    "date_time, " +
                                    "client_id, " +
                                    "street_number, " +
                                    "segment_km, " +
                                    "segment_m, " +
                                    "way_code" +
                                ")" +
                            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            );

            for (Note note : notes) {
                // Resets all placeholders so each note starts from an empty binding set.
                stat.clearBindings();

                // Notes without an id get a negative local id until they are synced
                DBUtils.bindValue(stat, 1, note.getId() == 0 ? this.dbManager.generateNegativeId("note") : note.getId());
                DBUtils.bindValue(stat, 2, note.getCountyCode());
                // Position1 and its coordinate are required: a missing one throws here, which
                // aborts and rolls back the whole batch.
                DBUtils.bindValue(stat, 3, note.getPosition1().getCoordinate().getLat());
                DBUtils.bindValue(stat, 4, note.getPosition1().getCoordinate().getLon());
                // The second coordinate is optional; without it both columns are bound null, and
                // readNote rebuilds it only when both columns hold values.
                DBUtils.bindValue(stat, 5, note.getCoordinate2() != null ? note.getCoordinate2().getLat() : null);
                DBUtils.bindValue(stat, 6, note.getCoordinate2() != null ? note.getCoordinate2().getLon() : null);
                DBUtils.bindValue(stat, 7, note.getContent());
                DBUtils.bindValue(stat, 8, note.getDateTime());
                DBUtils.bindValue(stat, 9, note.getClientId());
                DBUtils.bindValue(stat, 10, note.getPosition1().getStreetNumber());
                // Kilometre, metre and way code are taken only when position1 has a segment, so a
                // way code on a position without a segment is not stored and readNote later
                // returns it as -1.
                DBUtils.bindValue(stat, 11, note.getPosition1().getSegment() != null ? note.getPosition1().getSegment().getKilometer() : null);
                DBUtils.bindValue(stat, 12, note.getPosition1().getSegment() != null ? note.getPosition1().getSegment().getMeter() : null);
                DBUtils.bindValue(stat, 13, note.getPosition1().getSegment() != null ? note.getPosition1().getWayCode() : null);

                stat.execute();
            }

            // Marks the transaction for commit; the commit itself happens in endTransaction.
            stat.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a jegyzet lista beszúrása során!", e, true);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Reads every note with the highest id first: ids 7, 3, -1 and -2 come back in that order, so
     * synced notes precede local ones. On a query or read error the error is logged and the notes
     * read so far are returned, possibly none.
     */
    public List<Note> getNotes(Context context) {
        List<Note> result = new ArrayList<Note>();

        final SQLiteDatabase db = this.dbManager.getTeraDB();

        Cursor cr = null;

        try {
            cr = db.query(
                    "note",
                    new String[] {"*"},
                    null,
                    null,
                    null,
                    null,
                    "id DESC"
            );

            if (cr != null && cr.moveToFirst()) {
                do {
                    result.add(readNote(cr));
                } while (cr.moveToNext());
            }

        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a jegyzetek lekérdezése során!", e, true);
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return result;
    }

    /**
     * Selects only negative ids, the ones insertItems assigned to notes that had no id; ordering
     * and error handling are the same as in getNotes, so -1 comes before -2.
     */
    public List<Note> getUnsyncNotes(Context context) {
        List<Note> result = new ArrayList<Note>();

        final SQLiteDatabase db = this.dbManager.getTeraDB();

        Cursor cr = null;

        try {
            cr = db.query(
                    "note",
                    new String[] {"*"},
                    "id < 0",
                    null,
                    null,
                    null,
                    "id DESC"
            );

            if (cr != null && cr.moveToFirst()) {
                do {
                    result.add(readNote(cr));
                } while (cr.moveToNext());
            }

        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a fel nem szinkronizált jegyzetek lekérdezése során!", e, true);
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return result;
    }

    /**
     * Builds a Note from the cursor's current row without moving the cursor. The Split reuses the
     * note's id and county code; a segment is created only when both kilometre and metre are
     * non-null, and a null way code becomes -1. For a row with segment_km 4, segment_m null and
     * way_code null, the position gets no segment and way code -1.
     */
    private Note readNote(Cursor cr) {
        long id = DBUtils.getLongVal(cr, "id");
        String countyCode = DBUtils.getStringVal(cr, "county_code");
        // The first coordinate is read into primitives, matching insertItems, which always writes
        // it.
        double coord1Lat = DBUtils.getDoubleVal(cr, "coord1_lat");
        double coord1Lon = DBUtils.getDoubleVal(cr, "coord1_lon");
        Coordinate coord1 = new Coordinate(coord1Lat, coord1Lon);

        Double coord2Lat = DBUtils.getDoubleVal(cr, "coord2_lat");
        Double coord2Lon = DBUtils.getDoubleVal(cr, "coord2_lon");
        String content = DBUtils.getStringVal(cr, "content");
        long dateTime = DBUtils.getLongVal(cr, "date_time");

        String clientId = DBUtils.getStringVal(cr, "client_id");

        String streetNumber = DBUtils.getStringVal(cr, "street_number");
        Integer km = DBUtils.getIntVal(cr, "segment_km");
        Integer m = DBUtils.getIntVal(cr, "segment_m");
        Integer wayCode = DBUtils.getIntVal(cr, "way_code");

        Segment segment = km != null && m != null ? new Segment(km, m) : null;
        int wc = wayCode != null ? wayCode : -1;

        Split position = new Split(id, countyCode, streetNumber, coord1, segment, wc);

        Note result = new Note(id, countyCode, position, content, dateTime, clientId);

        result.setCoordinate2(coord2Lat != null && coord2Lon != null ? new Coordinate(coord2Lat, coord2Lon) : null);

        return result;
    }

    /**
     * Rewrites ids pairwise by position: with items holding ids -1 and -2 and newIds 10 and 11,
     * row -1 becomes 10 and row -2 becomes 11. newIds needs at least as many entries as items; a
     * shorter list throws on get, and like any other failure this skips setTransactionSuccessful,
     * so no id in the batch changes and false is returned.
     */
    public boolean updateSyncItems(Context context, List<Note> items, List<Long> newIds) {
        final SQLiteDatabase db = this.dbManager.getTeraDB();

        try {
            db.beginTransaction();

            SQLiteStatement stmt;
            stmt = db.compileStatement("UPDATE note SET id = ? WHERE id = ?");
            for (int i = 0; i < items.size(); i++) {
                stmt.clearBindings();
                DBUtils.bindValue(stmt, 1, newIds.get(i));
                DBUtils.bindValue(stmt, 2, items.get(i).getId());

                stmt.execute();
            }

            stmt.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a jegyzet azonosítók frissítése során", e, true);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Removes only rows with a positive id in the given county, so notes still carrying a negative
     * local id are kept until they are synced; rows of other counties are untouched.
     */
    public boolean deleteSyncedItems(Context context, String countyCode) {
        try {
            final SQLiteDatabase db = this.dbManager.getTeraDB();
            db.delete("note",  "id > 0 AND county_code = ?", new String[]{countyCode});

            return true;
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a jegyzetek törlése során!", e, true);

            return false;
        }
    }
}
