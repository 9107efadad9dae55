/*
 * Reads, bulk-inserts and deletes rows of the split table, mapping each row to a Split with a
 * Coordinate from lat/lon and a Segment from segment_km/segment_m. Two read methods select by a
 * bounding box around a point; the other matches street number, line code and a meter window.
 * Every method gets its database from dbManager.getTeraDB(), so dbManager must be set before any
 * call. Inserts run off the calling thread through the SplitDAO_ subclass and report back through
 * a SplitListener on the UI thread; read failures are logged and yield whatever rows were mapped
 * before the error.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import hu.obritor.tera.db.DBManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import static hu.obritor.tera.utils.DBUtils.bindValue;
import static hu.obritor.tera.utils.DBUtils.getDoubleVal;
import static hu.obritor.tera.utils.DBUtils.getIntVal;
import static hu.obritor.tera.utils.DBUtils.getLongVal;
import static hu.obritor.tera.utils.DBUtils.getStringVal;
import static hu.obritor.tera.utils.LoggerUtils.error;
import static org.apache.commons.lang3.StringUtils.lowerCase;

@EBean
public class SplitDAO {

    /**
     * Source of the SQLite database for every method here; SplitDAO_.init_ assigns it when the
     * single instance is built.
     */
    @Bean
    DBManager dbManager;

    /**
     * Returns splits inside a rectangle of about meter around (lat, lon), built field by field
     * through the Split setters; an empty list if none match or the query fails early.
     */
    public List<Split> getNearestSplits(Context context, double lat, double lon, int meter) {
        List<Split> splits = new ArrayList<>();

        SQLiteDatabase teraDB = dbManager.getTeraDB();

        // Latitude half-height uses oneMeterToDegree and longitude half-width uses
        // oneMeterLatitudeToDegree, exactly as the next lines apply them.
        double oneMeterToDegree = 0.00001;
        double oneMeterLatitudeToDegree = 0.000009;

        double minLat = lat - (oneMeterToDegree * meter);
        double maxLat = lat + (oneMeterToDegree * meter);

        // Longitude span is divided by cos(lat) to widen the box with latitude: at lat 47.5 and
        // meter 100, latitude gets ±0.001 and longitude ±0.0009/0.6756, about ±0.00133.
        double minLon = lon - (oneMeterLatitudeToDegree * meter) / Math.cos(Math.toRadians(lat));
        double maxLon = lon + (oneMeterLatitudeToDegree * meter) / Math.cos(Math.toRadians(lat));

        Cursor cursor = null;
        try {
            // The filter is a rectangle, not a circle, so rows near the corners lie farther than
            // meter from the centre.
            String whereClause = "lat >= ? AND lat <= ? AND lon >= ? AND lon <= ?";
            String[] whereArgs = new String[]{"" + minLat, "" + maxLat, "" + minLon, "" + maxLon};

            cursor = teraDB.query("split", new String[]{"*"}, whereClause, whereArgs, null, null, null);

            // An empty result leaves moveToFirst false and the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Split split = new Split();
                    split.setId(getLongVal(cursor, "id"));
                    split.setCountyCode(getStringVal(cursor, "county_code"));
                    split.setStreetNumber(getStringVal(cursor, "street_number"));

                    double latitude = getDoubleVal(cursor, "lat");
                    double longitude = getDoubleVal(cursor, "lon");
                    split.setCoordinate(new Coordinate(latitude, longitude));

                    int km = getIntVal(cursor, "segment_km");
                    int m = getIntVal(cursor, "segment_m");
                    split.setSegment(new Segment(km, m));

                    split.setWayCode(getIntVal(cursor, "line_code"));
                    splits.add(split);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Splits already added before an exception stay in the returned list.
            error(context, "Hiba t\u00f6rt\u00e9nt a split keres\u00e9se sor\u00e1n!", e, true);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return splits;
    }

    /**
     * Finds splits on one street number and line code whose segment meter is within 4 of the given
     * segment's meter, in the same kilometre.
     */
    public List<Split> searchSplit(Context context, String streetNumber, Segment segment, int lineCode) {
        List<Split> splits = new ArrayList<>();

        SQLiteDatabase teraDB = dbManager.getTeraDB();

        Cursor cursor = null;
        try {
            // Lowercasing the argument and LOWER() on the column makes the street number match
            // case-insensitive.
            String sn = lowerCase(streetNumber);
            int km = segment.getKilometer();
            // For a segment of 12 km 120 m the window is segment_m 116 to 124 inclusive; it never
            // spills into a neighbouring kilometre, so 2 m gives -2 to 6 within km 12.
            int minM = segment.getMeter() - 4;
            int maxM = segment.getMeter() + 4;
            String whereClause;
            String[] whereArgs;

            whereClause = "LOWER(street_number) = ? AND segment_km = ? " +
                    "AND segment_m >= ? AND segment_m <= ? AND line_code = ?";
            whereArgs = new String[]{sn, "" + km, "" + minM, "" + maxM, "" + lineCode};

            cursor = teraDB.query("split", new String[]{"*"}, whereClause, whereArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = getLongVal(cursor, "id");
                    String code = getStringVal(cursor, "county_code");
                    double latitude = getDoubleVal(cursor, "lat");
                    double longitude = getDoubleVal(cursor, "lon");
                    Coordinate coordinate = new Coordinate(latitude, longitude);
                    Segment segmentMeter = new Segment(getIntVal(cursor, "segment_km"), getIntVal(cursor, "segment_m"));
                    // Street number and line code come from the arguments, not the row, so the
                    // result keeps the caller's casing of the street number.
                    splits.add(new Split(id, code, streetNumber, coordinate, segmentMeter, lineCode));
                }
                while (cursor.moveToNext());
            }

        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a split adatok szelv\u00e9nyes keres\u00e9se sor\u00e1n!", e, true);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return splits;
    }

    /**
     * Uses the same bounding box as getNearestSplits around the given coordinate, but builds each
     * Split through its full constructor with every field read from the row.
     */
    public List<Split> searchSplit(Context context, Coordinate coordinate, int meter) {
        List<Split> splits = new ArrayList<>();

        SQLiteDatabase teraDB = dbManager.getTeraDB();

        double oneMeterToDegree = 0.00001;
        double oneMeterLatitudeToDegree = 0.000009;

        Cursor cursor = null;
        try {
            double minLat = coordinate.getLat() - (oneMeterToDegree * meter);
            double maxLat = coordinate.getLat() + (oneMeterToDegree * meter);
            double minLon = coordinate.getLon() - (oneMeterLatitudeToDegree * meter) / Math.cos(Math.toRadians(coordinate.getLat()));
            double maxLon = coordinate.getLon() + (oneMeterLatitudeToDegree * meter) / Math.cos(Math.toRadians(coordinate.getLat()));

            String whereClause;
            String[] whereArgs;

            whereClause = "lat >= ? AND lat <= ? AND lon >= ? AND lon <= ?";
            whereArgs = new String[]{"" + minLat, "" + maxLat, "" + minLon, "" + maxLon};

            cursor = teraDB.query("split", new String[]{"*"}, whereClause, whereArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = getLongVal(cursor, "id");
                    String code = getStringVal(cursor, "county_code");
                    String streetNumber = getStringVal(cursor, "street_number");
                    Coordinate coord = new Coordinate(getDoubleVal(cursor, "lat"), getDoubleVal(cursor, "lon"));
                    Segment segmentMeter = new Segment(getIntVal(cursor, "segment_km"), getIntVal(cursor, "segment_m"));
                    int lineCode = getIntVal(cursor, "line_code");
                    splits.add(new Split(id, code, streetNumber, coord, segmentMeter, lineCode));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a split adatok list\u00e1t keres\u00e9se sor\u00e1n!", e, true);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return splits;
    }

    /**
     * Inserts all items in one transaction and reports success or failure to the listener; in
     * SplitDAO_ this body runs on a background executor.
     */
    @Background
    public void insertItems(Context context, List<Split> items, SplitListener listener) {
        SQLiteDatabase teraDB = dbManager.getTeraDB();
        // The statement is compiled once and re-executed per item with fresh bindings.
        SQLiteStatement stmt = teraDB.compileStatement("INSERT INTO split(id, street_number, lat, lon, segment_km, segment_m, line_code, " +
                "county_code) VALUES(?,?,?,?,?,?,?,?)");

        // If any item fails, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch.
        teraDB.beginTransaction();
        try {
            for (int i = 0; i < items.size(); i++) {
                Split item = items.get(i);
                stmt.clearBindings();
                bindValue(stmt, 1, item.getId());
                bindValue(stmt, 2, item.getStreetNumber());
                bindValue(stmt, 3, item.getCoordinate().getLat());
                bindValue(stmt, 4, item.getCoordinate().getLon());
                bindValue(stmt, 5, item.getSegment().getKilometer());
                bindValue(stmt, 6, item.getSegment().getMeter());
                bindValue(stmt, 7, item.getWayCode());
                bindValue(stmt, 8, item.getCountyCode());
                stmt.execute();
            }
            teraDB.setTransactionSuccessful();
            // Success is reported inside the try, before endTransaction in the finally block runs.
            onFinishedInsert(true, listener);
        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a split lista ment\u00e9se sor\u00e1n!", e, true);
            onFinishedInsert(false, listener);
        } finally {
            teraDB.endTransaction();
            stmt.close();
        }
    }

    /**
     * Delivers the insert result to the listener; SplitDAO_ overrides it to post the call to the
     * UI thread.
     */
    @UiThread
    void onFinishedInsert(Boolean result, SplitListener listener) {
        listener.onFinishedInsert(result);
    }

    /**
     * Returns true whenever the delete runs, even if no row has that county code; false only after
     * an exception.
     */
    public boolean deleteByCountyCode(Context context, String countyCode) {
        try {
            SQLiteDatabase teraDB = dbManager.getTeraDB();
            String whereClause = "county_code = ?";
            String[] whereArgs = new String[]{countyCode};
            teraDB.delete("split", whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            error(context, "Hiba t\u00f6rt\u00e9nt a t\u00f6rl\u00e9s sor\u00e1n!", e, true);
        }

        return false;
    }
}
