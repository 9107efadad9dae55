/*
 * Opens the app's SQLite database and brings its schema up to date. On injection the asset file
 * with the database's name is copied to the app's database path and opened read-write. Then each
 * migration step newer than the version stored in preferences is applied, one version at a time.
 * The open handle is shared state: getTeraDB reopens it when it is null or closed, and stop closes
 * it. The DAOs and generateNegativeId all work through this handle.
 */
package hu.obritor.tera.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.utils.DBUtils;
import hu.obritor.tera.utils.FileUtils;
import hu.obritor.tera.utils.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class DBManager {

    PreferencesManager preferencesManager;

    Context context;

    /**
     * Target schema version; the migration loop stops at this value, so a list added under a
     * higher key in getDBChangeQueryMap runs only once this is raised to match.
     */
    private int dbVersion = 6;

    private String dbName;
    private String dbPath;

    private SQLiteDatabase teraDB;

    /**
     * Order matters: the file must be copied and opened before the migrations run against it.
     */
    void onAfterInject() {
        connectDataBase();
        updateDBChanging();
    }

    /**
     * The path comes from the context's database directory, so context must already be set; the
     * file is opened without a create flag, so opening fails if the copy left no file there.
     */
    private void connectDataBase() {
        dbName = "tera_db.db";
        dbPath = context.getDatabasePath(dbName).getPath();

        createDBFileIfNotExist();

        teraDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * An IOException from the copy is only logged, so connectDataBase goes on to open the file
     * either way.
     */
    private void createDBFileIfNotExist() {
        try {
            FileUtils.copyFile(context, context.getAssets().open(dbName), new File(dbPath), false);
        } catch (IOException e) {
            LoggerUtils.error(context, "Error in file copying!", e, true);
        }
    }

    /**
     * When no version is stored, the stored version defaults to dbVersion, so no step runs.
     * Otherwise steps run from the stored version plus one up to dbVersion; e.g. stored 3 with
     * target 6 applies the lists under 4, 5 and 6 in that order, and a version with no list is
     * skipped.
     */
    private void updateDBChanging() {
        int currentVersion = preferencesManager.getInt("db_version", dbVersion);

        if (currentVersion < dbVersion) {

            Map<Integer, List<String>> map = getDBChangeQueryMap();

            for (int i = currentVersion + 1; i <= dbVersion; i++) {

                List<String> sqls = map.get(i);

                if (CollectionUtils.isEmpty(sqls)) {
                    continue;
                }

                // Egy verzió lépései együtt futnak le; hiba esetén a lépés a következő indításkor újra fut.
                SQLiteDatabase db = getTeraDB();
                // If a statement throws, setTransactionSuccessful is never reached, so
                // endTransaction rolls that whole version back; the return then skips storing it,
                // while earlier versions stay stored.
                db.beginTransaction();
                try {
                    for (String sql : sqls) {
                        db.execSQL(sql);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LoggerUtils.error(context, "Hiba történt az adatbázis frissítésekor!", e, true);
                    return;
                } finally {
                    db.endTransaction();
                }
                // Stored after each committed version, so a later failure does not re-run versions
                // already applied.
                preferencesManager.set("db_version", i);
            }

            // Also covers a last version with no statements, which the loop skipped without
            // storing.
            preferencesManager.set("db_version", dbVersion);
        }
    }

    /**
     * Maps each version to the ordered statements that move the schema from the version before it;
     * queries is reassigned before each put, so every version keeps its own list.
     */
    private Map<Integer, List<String>> getDBChangeQueryMap() {
        Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();

        List<String> queries = new ArrayList<String>();

        queries.add("ALTER TABLE note ADD street_number TEXT");
        queries.add("ALTER TABLE note ADD segment_km INTEGER");
        queries.add("ALTER TABLE note ADD segment_m INTEGER");
        queries.add("ALTER TABLE note ADD way_code INTEGER");
        map.put(2, queries);

        queries = new ArrayList<String>();
        queries.add("DELETE FROM split");
        queries.add("ALTER TABLE split ADD county_code TEXT NOT NULL DEFAULT ''");
        queries.add("CREATE TABLE linear_object (" +
                "    id INT NOT NULL PRIMARY KEY," +                    // egyedi azonosító
                "    county_code TEXT NOT NULL," +                      // megyekód
                "    name TEXT," +                                      // objektum elnevezése
                "    pictogram_name TEXT," +                            // pictogram fájl neve
                "    street_number TEXT NOT NULL," +                    // útszám
                "    start_segment_km INTEGER NOT NULL," +              // kezdő KM szelvény
                "    start_segment_m INTEGER NOT NULL," +               // kezdő M szelvény
                "    end_segment_km INTEGER NOT NULL," +                // záró KM szelvény
                "    end_segment_m INTEGER NOT NULL," +                 // záró M szelvény
                "    start_coord_lat DOUBLE," +                         // kezdő szélességi koord.
                "    start_coord_lon DOUBLE," +                         // kezdő hosszúsági koord.
                "    end_coord_lat DOUBLE," +                           // záró szélességi koord.
                "    end_coord_lon DOUBLE," +                           // záró hosszúsági koord.
                "    way_code INTEGER," +                               // pálya kód
                "    type INTEGER NOT NULL)");                          // típusa
        queries.add("CREATE TABLE point_object (" +
                "    id INT NOT NULL PRIMARY KEY," +                    // egyedi azonosító
                "    county_code TEXT NOT NULL," +                      // megyekód
                "    name TEXT," +                                      // objektum elnevezése
                "    pictogram_name TEXT," +                            // pictogram fájl neve
                "    street_number TEXT NOT NULL," +                    // útszám
                "    segment_km INTEGER NOT NULL," +                    // KM szelvény
                "    segment_m INTEGER NOT NULL," +                     // M szelvény
                "    coord_lat DOUBLE," +                               // szélességi koord.
                "    coord_lon DOUBLE," +                               // hosszúsági koord.
                "    way_code INTEGER NOT NULL)");                      // pálya kód
        queries.add("ALTER TABLE photo ADD COLUMN street_number TEXT");
        queries.add("ALTER TABLE photo ADD COLUMN segment_km INTEGER");
        queries.add("ALTER TABLE photo ADD COLUMN segment_m INTEGER");
        queries.add("ALTER TABLE photo ADD COLUMN way_code INTEGER");
        queries.add("CREATE INDEX index_linear_object_county_code ON linear_object(county_code)");
        queries.add("CREATE INDEX index_linear_object_filter ON linear_object(street_number,way_code,start_segment_km,start_segment_m,end_segment_km,end_segment_m)");
        queries.add("CREATE INDEX index_note_county_code ON note(county_code)");
        queries.add("CREATE INDEX index_photo_county_code ON photo(county_code)");
        queries.add("CREATE INDEX index_point_object_county_code ON point_object(county_code)");
        queries.add("CREATE INDEX index_point_object_filter ON point_object(street_number,way_code,segment_km,segment_m)");
        queries.add("CREATE INDEX index_split_county_code ON split(county_code)");
        queries.add("CREATE INDEX index_split_lat_lon ON split(lat,lon)");
        queries.add("CREATE INDEX index_track_county_code ON track(county_code)");
        map.put(3, queries);

        queries = new ArrayList<String>();
        queries.add("ALTER TABLE photo ADD file_name TEXT");
        map.put(4, queries);

        queries = new ArrayList<String>();
        // The table is rebuilt: it is renamed aside, recreated with this definition, refilled from
        // the renamed copy through an explicit column list, and then the copy is dropped, all
        // inside one transaction.
        queries.add("ALTER TABLE split RENAME TO tmp_split");
        queries.add("CREATE TABLE split ( " +
                "  id INT NOT NULL," +
                "   street_number TEXT NOT NULL," +
                "   lat DOUBLE NOT NULL," +
                "   lon DOUBLE NOT NULL," +
                "   segment_km INTEGER NOT NULL," +
                "   segment_m INTEGER NOT NULL," +
                "   line_code   INTEGER NOT NULL," +
                "   county_code TEXT NOT NULL," +
                "   PRIMARY KEY(id));");
        queries.add("INSERT INTO split(id, street_number, lat, lon, segment_km, segment_m, line_code, county_code)" +
                " SELECT id, street_number, lat, lon, segment_km, segment_m, line_code, county_code" +
                " FROM tmp_split");
        queries.add("DROP TABLE tmp_split");
        map.put(5, queries);

        queries = new ArrayList<String>();
        // An index stays with its table through RENAME and is removed by DROP TABLE, so the split
        // lat/lon index from version 3 went away with tmp_split in version 5 and is recreated
        // here.
        queries.add("CREATE INDEX index_split_lat_lon ON split(lat,lon)");
        map.put(6, queries);

        return map;
    }

    /**
     * Errors are logged and swallowed, so the caller gets neither a failure signal nor result
     * rows.
     */
    public void rawQuery(String sql) {
        SQLiteDatabase db = getTeraDB();

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a nyers SQL parancs lefuttatásakor!", e, true);
        }
    }

    /**
     * Egyedi negatív id-t generál.
     *
     * @return Egyedi negatív id-t.
     */
    public long generateNegativeId(String tableName) throws Exception {
        Cursor cursor = null;

        try {
            String sql;

            // The constant 0 row means the inner set is never empty, so the ascending sort with
            // LIMIT 1 gives the smallest negative id, or 0 if there is none. Example: ids -3 and
            // -1 give -3, and -4 is returned; with no negative ids, -1 is returned. tableName is
            // placed into the SQL text as given and must name a table with an id column.
            sql = "SELECT id FROM (";
            sql += "SELECT id FROM " + tableName + " WHERE id < 0";
            sql += " UNION ";
            sql += "SELECT 0 id";
            sql += ") ids ORDER BY id LIMIT 1";

            // Uses teraDB directly rather than getTeraDB, so the connection must already be open.
            cursor = teraDB.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                Long minId = DBUtils.getLongVal(cursor, "id");
                return --minId;
            } else {
                return 0;
            }

        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a negatív id generálás során!", e, true);

            // Unlike the other methods here, this one rethrows after logging, so callers must
            // handle the exception; the cursor is still closed in finally.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * When the handle is null or closed, connectDataBase runs again, redoing the copy and the
     * open, but the migrations do not run again.
     */
    public SQLiteDatabase getTeraDB() {
        if (teraDB == null || !teraDB.isOpen()) {
            stop();
            connectDataBase();
        }
        return teraDB;
    }

    /**
     * Only an open handle is closed and cleared; a closed non-null handle is left as it is, and
     * getTeraDB treats that case as needing a reconnect too.
     */
    public void stop() {
        if (teraDB != null && teraDB.isOpen()) {
            teraDB.close();
            teraDB = null;
        }
    }
}
