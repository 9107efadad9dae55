/*
 * Keeps the point objects of each county in the point_object table and finds those lying ahead of
 * or behind a position on the same street and way. insertItems writes a batch in one transaction
 * with the ids exactly as given, and deleteByCountyCode removes all rows of a county.
 * getNearObjects compares kilometre and metre pairs to pick the rows on one side of the position.
 */
package hu.obritor.tera.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import hu.obritor.tera.db.DBManager;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.PointObject;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;
import hu.obritor.tera.utils.DBUtils;
import hu.obritor.tera.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class PointObjectDAO {

    /**
     * Injected by PointObjectDAO_.init_; must be set before any method is called.
     */
    DBManager dbManager;

    /**
     * Null or empty input returns true with no database work. All rows share one transaction, so
     * an exception on any item rolls back the whole call and returns false.
     */
    public boolean insertItems(Context context, List<PointObject> items){
        if (CollectionUtils.isEmpty(items)) {
            return true;
        }

        final SQLiteDatabase db = this.dbManager.getTeraDB();
        db.beginTransaction();

        try {
            // Ten placeholders match the ten columns in listed order, and the bind indexes below
            // follow that order.
            SQLiteStatement stat = db.compileStatement(
                        "INSERT INTO " +
                                    "point_object" +
                                    "(" +
                                        "id, " +
                                        "county_code, " +
                                        "name, " +
                                        "pictogram_name, " +
                                        "street_number, " +
                                        "segment_km," +
                                        "segment_m, " +
                                        "coord_lat, " +
                                        "coord_lon, " +
                                        "way_code" +
                                    ") " +
                               "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            );

            for (PointObject item : items) {
                stat.clearBindings();

                // Ids are stored as given; unlike notes, no negative local id is generated here.
                DBUtils.bindValue(stat, 1,  item.getId());
                DBUtils.bindValue(stat, 2,  item.getCountyCode());
                DBUtils.bindValue(stat, 3,  item.getName());
                DBUtils.bindValue(stat, 4,  item.getPictogramName());
                DBUtils.bindValue(stat, 5,  item.getStreetNumber());
                // The segment is required: an item without one throws here and aborts the batch.
                DBUtils.bindValue(stat, 6,  item.getSegment().getKilometer());
                DBUtils.bindValue(stat, 7,  item.getSegment().getMeter());
                // The coordinate is optional and stored as two nulls when absent; getNearObjects
                // restores it only when both columns hold values.
                DBUtils.bindValue(stat, 8,  item.getCoordinate() != null ? item.getCoordinate().getLat() : null);
                DBUtils.bindValue(stat, 9,  item.getCoordinate() != null ? item.getCoordinate().getLon() : null);
                DBUtils.bindValue(stat, 10, item.getWayCode());

                stat.execute();
            }

            stat.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a vonalszerű objektum lista beszúrása során!", e, true);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Deletes every point object of the county regardless of id; true means the delete ran, not
     * that any row matched.
     */
    public boolean deleteByCountyCode(Context context, String countyCode) {
        try {
            final SQLiteDatabase db = this.dbManager.getTeraDB();
            db.delete("point_object",  "county_code = ?", new String[]{countyCode});

            return true;
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a pontszerű objektumok törlése során!", e, true);

            return false;
        }
    }

    /**
     * Orders positions by kilometre, then metre, and includes an object at the exact position in
     * both directions. With the position at km 3 m 200 and direction 1, rows at km 3 m 200 and km
     * 4 m 0 match but km 3 m 150 does not; with any other direction, km 3 m 150 and km 2 m 900
     * match. Only rows with the same street number and way code qualify, and the result is not
     * sorted.
     */
    public List<PointObject> getNearObjects(Context context, Split position, int direction) {
        List<PointObject> result = new ArrayList<PointObject>();

        final SQLiteDatabase db = this.dbManager.getTeraDB();

        Cursor cr = null;

        try {
            // direction 1 looks ahead along the way, anything else looks back
            String query = direction == 1 ?
                    "SELECT * FROM point_object WHERE street_number = ? AND way_code = ? AND (segment_km > ? OR (segment_km = ? AND segment_m >= ?))" :
                    "SELECT * FROM point_object WHERE street_number = ? AND way_code = ? AND (segment_km < ? OR (segment_km = ? AND segment_m <= ?))";
            String streetNumber = position.getStreetNumber();
            int wc = position.getWayCode();
            // The position must carry a segment; without one this throws, the error is logged and
            // an empty list is returned.
            int km = position.getSegment().getKilometer();
            int m = position.getSegment().getMeter();

            cr = db.rawQuery(
                    query,
                    new String[] {streetNumber, wc + "", km + "", km + "", m + ""}
            );

            if (cr != null && cr.moveToFirst()) {
                do {
                    PointObject item = new PointObject();

                    item.setId(DBUtils.getLongVal(cr, "id"));
                    item.setCountyCode(DBUtils.getStringVal(cr, "county_code"));
                    item.setName(DBUtils.getStringVal(cr, "name"));
                    item.setPictogramName(DBUtils.getStringVal(cr, "pictogram_name"));

                    item.setStreetNumber(DBUtils.getStringVal(cr, "street_number"));

                    int segmentKm = DBUtils.getIntVal(cr, "segment_km");
                    int segmentM = DBUtils.getIntVal(cr, "segment_m");
                    Segment segment = new Segment(segmentKm, segmentM);
                    item.setSegment(segment);

                    Double coordLat = DBUtils.getDoubleVal(cr, "coord_lat");
                    Double coordLon = DBUtils.getDoubleVal(cr, "coord_lon");
                    // A coordinate is set only when both columns are non-null; otherwise the item
                    // is left without one.
                    if (coordLat != null && coordLon != null) {
                        item.setCoordinate(new Coordinate(coordLat, coordLon));
                    }

                    item.setWayCode(DBUtils.getIntVal(cr, "way_code"));

                    result.add(item);
                } while (cr.moveToNext());
            }

        } catch (Exception e) {
            // On any error, the items read before it are still returned.
            LoggerUtils.error(context, "Hiba történt a pontszerű objektumok lekérdezése során!", e, true);
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return result;
    }
}
