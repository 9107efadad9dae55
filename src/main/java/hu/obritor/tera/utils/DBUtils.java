/*
 * Static helpers for both sides of a SQLite round trip. The bindValue overloads put values into a
 * statement, and the boxed ones bind NULL for null. The get*Val readers return boxed values from
 * the cursor's current row. They share getIndex, which folds a missing column and a NULL value
 * into -1, so callers see null in both cases and cannot tell them apart.
 */
package hu.obritor.tera.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Segédfüggvények az SQL paraméterek beállításához és a lekérdezések
 * eredményének kiolvasásához. A null érték SQL NULL-nak felel meg.
 */
public class DBUtils {

    // ---------------------------------------------------------------
    // Paraméterek beállítása (az index 1-től számít)
    // ---------------------------------------------------------------

    public static void bindValue(SQLiteStatement statement, int index, long value) {
        statement.bindLong(index, value);
    }

    public static void bindValue(SQLiteStatement statement, int index, Long value) {
        // Unboxing happens only in the else branch, so a null Long binds NULL instead of throwing.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    /**
     * The int is widened to long, since SQLiteStatement binds integers only through bindLong.
     */
    public static void bindValue(SQLiteStatement statement, int index, int value) {
        statement.bindLong(index, value);
    }

    public static void bindValue(SQLiteStatement statement, int index, Integer value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    public static void bindValue(SQLiteStatement statement, int index, double value) {
        statement.bindDouble(index, value);
    }

    public static void bindValue(SQLiteStatement statement, int index, Double value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindDouble(index, value);
        }
    }

    public static void bindValue(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    // ---------------------------------------------------------------
    // Értékek kiolvasása oszlopnév alapján
    // (null, ha az érték SQL NULL, vagy nincs ilyen oszlop)
    // ---------------------------------------------------------------

    public static Long getLongVal(Cursor cursor, String column) {
        int index = getIndex(cursor, column);
        // Only SQL NULL maps to null; a stored 0 comes back as 0.
        return index < 0 ? null : Long.valueOf(cursor.getLong(index));
    }

    public static Integer getIntVal(Cursor cursor, String column) {
        int index = getIndex(cursor, column);
        return index < 0 ? null : Integer.valueOf(cursor.getInt(index));
    }

    public static Double getDoubleVal(Cursor cursor, String column) {
        int index = getIndex(cursor, column);
        return index < 0 ? null : Double.valueOf(cursor.getDouble(index));
    }

    public static String getStringVal(Cursor cursor, String column) {
        int index = getIndex(cursor, column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Az oszlop indexe, vagy -1, ha nincs ilyen oszlop, vagy az értéke NULL.
     */
    private static int getIndex(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an unknown name, so isNull is only called with a valid
        // index. The cursor must already be positioned on a row.
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return -1;
        }
        return index;
    }
}
