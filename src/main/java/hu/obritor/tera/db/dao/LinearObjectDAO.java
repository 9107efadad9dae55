/*
 * Stores and reads linear road objects in the linear_object table through the shared DBManager
 * connection. insertItems writes a whole list in one transaction, and deleteByCountyCode removes
 * one county's rows. getNearObjects returns the objects on a split's street and way that lie ahead
 * of or behind its kilometre/metre position. Errors are logged, and failure is reported through
 * the return value rather than thrown.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import hu.obritor.tera.db.DBManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.LinearObject;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.utils.DBUtils;
import hu.obritor.tera.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class LinearObjectDAO {

    DBManager dbManager;

    /**
     * A null or empty list returns true without touching the database. Any exception, including
     * one from a null start or end segment, leaves the transaction unmarked, so every row is
     * rolled back and false is returned.
     */
    public boolean insertItems(Context context, List<LinearObject> items) {
        if (CollectionUtils.isEmpty(items)) {
            return true;
        }

        boolean result = true;

        SQLiteDatabase db = dbManager.getTeraDB();

        db.beginTransaction();

        try {
            SQLiteStatement stmt = db.compileStatement(
                    "INSERT INTO linear_object" +
                            "(id, county_code, name, pictogram_name, street_number, " +
                            "start_segment_km,start_segment_m, end_segment_km, end_segment_m, " +
                            "start_coord_lat, start_coord_lon, end_coord_lat,end_coord_lon," +
                            " way_code, type) " +
                            "VALUES" +
                            "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            );

            for (LinearObject item : items) {
                // Resets all parameters to NULL before the next item is bound, so nothing carries
                // over from the previous item.
                stmt.clearBindings();

                DBUtils.bindValue(stmt, 1, item.getId());
                DBUtils.bindValue(stmt, 2, item.getCountyCode());
                DBUtils.bindValue(stmt, 3, item.getName());
                DBUtils.bindValue(stmt, 4, item.getPictogramName());
                DBUtils.bindValue(stmt, 5, item.getStreetNumber());
                DBUtils.bindValue(stmt, 6, item.getStartSegment().getKilometer());
                DBUtils.bindValue(stmt, 7, item.getStartSegment().getMeter());
                DBUtils.bindValue(stmt, 8, item.getEndSegment().getKilometer());
                DBUtils.bindValue(stmt, 9, item.getEndSegment().getMeter());
                // A missing coordinate is stored as NULL lat and lon; getNearObjects rebuilds a
                // coordinate only when both columns are non-null.
                DBUtils.bindValue(stmt, 10, item.getStartCoordinate() != null ? item.getStartCoordinate().getLat() : null);
                DBUtils.bindValue(stmt, 11, item.getStartCoordinate() != null ? item.getStartCoordinate().getLon() : null);
                DBUtils.bindValue(stmt, 12, item.getEndCoordinate() != null ? item.getEndCoordinate().getLat() : null);
                DBUtils.bindValue(stmt, 13, item.getEndCoordinate() != null ? item.getEndCoordinate().getLon() : null);
                DBUtils.bindValue(stmt, 14, item.getWayCode());
                DBUtils.bindValue(stmt, 15, item.getType());

                stmt.execute();
            }

            stmt.close();
            db.setTransactionSuccessful();

        } catch (Exception e) {
            result = false;
            LoggerUtils.error(context, "Hiba történt a vonalszerű objektum lista beszúrása során!", e, true);
        } finally {
            db.endTransaction();
        }

        return result;
    }


    /**
     * The deleted row count is ignored, so true is returned even when no row matched.
     */
    public boolean deleteByCountyCode(Context context, String countyCode) {
        try {
            SQLiteDatabase db = dbManager.getTeraDB();

            db.delete("linear_object", "county_code = ?", new String[]{countyCode});

            return true;
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a vonalszerű objektumok törlése során!", e, true);

            return false;
        }
    }

    /**
     * Positions compare by kilometre, then by metre. With direction 1 a row matches when its start
     * or end is at or after the split; any other value matches rows whose start or end is at or
     * before it. Example: a split at km 12 m 300 with direction 1 matches an object from 12+250 to
     * 12+400 through its end.
     */
    public List<LinearObject> getNearObjects(Context context, Split split, int direction) {
        List<LinearObject> list = new ArrayList<LinearObject>();

        SQLiteDatabase db = dbManager.getTeraDB();

        Cursor c = null;

        try {
            String sql = "";
            if (direction == 1) {
                sql += "SELECT * FROM linear_object WHERE street_number = ? AND way_code = ? AND " +
                        "( (start_segment_km > ? OR (start_segment_km = ? AND start_segment_m >= ?))" +
                        " OR (end_segment_km > ? OR (end_segment_km = ? AND end_segment_m >= ?))" +
                        ")";
            } else {
                sql += "SELECT * FROM linear_object WHERE street_number = ? AND way_code = ? AND " +
                        "( (start_segment_km < ? OR (start_segment_km = ? AND start_segment_m <= ?))" +
                        " OR  (end_segment_km < ? OR (end_segment_km = ? AND end_segment_m <= ?))" +
                        ")";
            }

            String streetNumber = split.getStreetNumber();
            // Numbers are passed as text, and the eight arguments follow the placeholder order:
            // street, way, then km, km, m for the start test and km, km, m for the end test.
            String wayCode = "" + split.getWayCode();
            String km = "" + split.getSegment().getKilometer();
            String m = "" + split.getSegment().getMeter();

            c = db.rawQuery(sql, new String[]{streetNumber, wayCode, km, km, m, km, km, m});

            if (c != null && c.moveToFirst()) {
                LinearObject item;

                do {
                    item = new LinearObject();
                    item.setId(DBUtils.getLongVal(c, "id"));
                    item.setCountyCode(DBUtils.getStringVal(c, "county_code"));
                    item.setName(DBUtils.getStringVal(c, "name"));
                    item.setPictogramName(DBUtils.getStringVal(c, "pictogram_name"));
                    item.setStreetNumber(DBUtils.getStringVal(c, "street_number"));
                    int startKm = DBUtils.getIntVal(c, "start_segment_km");
                    int startM = DBUtils.getIntVal(c, "start_segment_m");
                    item.setStartSegment(new Segment(startKm, startM));
                    int endKm = DBUtils.getIntVal(c, "end_segment_km");
                    int endM = DBUtils.getIntVal(c, "end_segment_m");
                    item.setEndSegment(new Segment(endKm, endM));
                    Double startLat = DBUtils.getDoubleVal(c, "start_coord_lat");
                    Double startLon = DBUtils.getDoubleVal(c, "start_coord_lon");
                    if (startLat != null && startLon != null) {
                        item.setStartCoordinate(new Coordinate(startLat, startLon));
                    }
                    Double endLat = DBUtils.getDoubleVal(c, "end_coord_lat");
                    Double endLon = DBUtils.getDoubleVal(c, "end_coord_lon");
                    if (endLat != null && endLon != null) {
                        item.setEndCoordinate(new Coordinate(endLat, endLon));
                    }
                    item.setWayCode(DBUtils.getIntVal(c, "way_code"));
                    item.setType(DBUtils.getIntVal(c, "type"));

                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before an error stay in the returned list, so the result can be partial;
            // the cursor is closed in finally.
            LoggerUtils.error(context, "Hiba történt a vonalszerű objektumok lekérdezése során!", e, true);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }
}
