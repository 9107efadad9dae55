package hu.obritor.tera.utils;

import android.content.Context;
import android.util.Log;

import hu.obritor.tera.control.constant.LogLevel;

/**
 * Naplózás az Android rendszernaplóba (logcat), "TERA" címkével. Az init() előtt minden szint naplózásra kerül.
 */
public class LoggerUtils {

    public static final String TAG = "TERA";

    /** A legalacsonyabb naplózott szint; null - minden szint naplózásra kerül. */
    private static LogLevel logLevel;

    public static void init(Context context, LogLevel level) {
        logLevel = level;
    }

    public static void info(Context context, String message) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(TAG, message);
        }
    }

    /**
     * Hiba naplózása.
     *
     * @param withStackTrace true - a kivétel teljes veremképe is a naplóba kerül; false - csak a kivétel szövege.
     */
    public static void error(Context context, String message, Exception e, boolean withStackTrace) {
        if (!isLoggable(LogLevel.ERROR)) {
            return;
        }
        if (withStackTrace) {
            Log.e(TAG, message, e);
        } else {
            Log.e(TAG, e == null ? message : message + " (" + e + ")");
        }
    }

    public static void error(Context context, String message) {
        error(context, message, null, false);
    }

    private static boolean isLoggable(LogLevel level) {
        return logLevel == null || level.ordinal() >= logLevel.ordinal();
    }
}
