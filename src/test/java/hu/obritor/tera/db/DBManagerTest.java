/*
 * Checks that the app upgrades the database of an earlier version when it starts, using db_version
 * in the preferences as the current version. Each test writes an old schema into the app's
 * database file and sets db_version. It then lets a fresh DBManager_ open the file. The first test
 * compares the result, by table, column and index names, with the bundled tera_db.db of a new
 * install. The second test makes an upgrade step fail and shows that the data and the version
 * survive until the next start.
 */
package hu.obritor.tera.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.preferences.PreferencesManager_;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The database of an earlier app version brought up to date at start (db_version in the preferences). */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The DBManager_ singleton must be created anew in each test, so that it opens and
        // upgrades the file this test prepared.
        TestSupport.resetSingletons();
    }

    @Test
    public void version2DatabaseGetsTheSchemaOfANewInstall() throws Exception {
        // The asset is copied to a file because SQLiteDatabase opens databases by path.
        File newInstall = new File(context.getCacheDir(), "new.db");
        try (InputStream asset = context.getAssets().open("tera_db.db")) {
            Files.copy(asset, newInstall.toPath());
        }
        SQLiteDatabase expected = SQLiteDatabase.openDatabase(newInstall.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Version 2: note, track and track_coordinate as now, photo and split without their later columns.
        SQLiteDatabase old = oldDatabase(2);
        // The three tables that have not changed since version 2 are copied from the new schema,
        // so only photo and split need upgrading.
        try (Cursor tables = expected.rawQuery("SELECT sql FROM sqlite_master WHERE name IN ('note', 'track', 'track_coordinate')", null)) {
            while (tables.moveToNext()) {
                old.execSQL(tables.getString(0));
            }
        }
        old.execSQL("CREATE TABLE photo (id INT NOT NULL PRIMARY KEY, county_code TEXT)");
        old.execSQL("CREATE TABLE split (id INT NOT NULL, street_number TEXT NOT NULL, lat DOUBLE NOT NULL, lon DOUBLE NOT NULL, "
                + "segment_km INTEGER NOT NULL, segment_m INTEGER NOT NULL, line_code INTEGER NOT NULL)");
        // The handle is closed so that DBManager_ opens the file itself.
        old.close();

        // schema compares names only, not column types, so the upgrade must produce exactly the
        // same tables, columns and indexes.
        assertEquals(schema(expected), schema(DBManager_.getInstance_(context).getTeraDB()));
        assertEquals(6, (int) PreferencesManager_.getInstance_(context).getInt("db_version"));
    }

    @Test
    public void aFailedChangeKeepsTheDataAndRunsAgainAtTheNextStart() throws Exception {
        // Version 4: the split table has no primary key yet, and holds a split downloaded twice.
        SQLiteDatabase old = oldDatabase(4);
        old.execSQL("CREATE TABLE split (id INT NOT NULL, street_number TEXT NOT NULL, lat DOUBLE NOT NULL, lon DOUBLE NOT NULL, "
                + "segment_km INTEGER NOT NULL, segment_m INTEGER NOT NULL, line_code INTEGER NOT NULL, county_code TEXT NOT NULL)");
        // The same split appears twice, and this makes the upgrade step fail.
        old.execSQL("INSERT INTO split VALUES (1, '4', 47.4, 19.3, 28, 0, 0, 'PE'), (1, '4', 47.4, 19.3, 28, 0, 0, 'PE')");
        old.close();

        DBManager_ dbManager = DBManager_.getInstance_(context);
        // After the failed start both rows are still there and db_version is still 4.
        assertEquals(Arrays.asList("1|4", "1|4"), TestSupport.rows("SELECT id, street_number FROM split"));
        assertEquals(4, (int) PreferencesManager_.getInstance_(context).getInt("db_version"));

        // Removing the duplicate by rowid lets the step succeed. Stopping the manager and
        // resetting the singletons stands for the next start.
        dbManager.getTeraDB().execSQL("DELETE FROM split WHERE rowid = 2");
        dbManager.stop();
        TestSupport.resetSingletons();
        assertEquals(Arrays.asList("1|4"), TestSupport.rows("SELECT id, street_number FROM split"));
        assertEquals(6, (int) PreferencesManager_.getInstance_(context).getInt("db_version"));
    }

    /** The database file of the app, empty, with the given db_version in the preferences. */
    private SQLiteDatabase oldDatabase(int version) {
        // The version is set before the file is opened, so DBManager_ finds both together.
        PreferencesManager_.getInstance_(context).set("db_version", version);
        File file = context.getDatabasePath("tera_db.db");
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    /** Each table with its columns and each index, by name. */
    private static List<String> schema(SQLiteDatabase db) {
        List<String> schema = new ArrayList<>();
        // SQLite's internal entries and android_metadata are filtered out, so only the app's own
        // tables and indexes are compared.
        try (Cursor entries = db.rawQuery("SELECT type, name FROM sqlite_master WHERE name NOT LIKE 'sqlite_%' "
                + "AND name != 'android_metadata' ORDER BY name", null)) {
            while (entries.moveToNext()) {
                StringBuilder entry = new StringBuilder(entries.getString(0) + " " + entries.getString(1));
                try (Cursor columns = db.rawQuery("PRAGMA table_info(" + entries.getString(1) + ")", null)) {
                    while (columns.moveToNext()) {
                        // Column 1 of table_info is the column name, listed in declaration order.
                        entry.append(" ").append(columns.getString(1));
                    }
                }
                schema.add(entry.toString());
            }
        }
        return schema;
    }
}
