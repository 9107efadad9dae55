package hu.obritor.tera.utils;

import android.content.Context;
import android.util.Log;

import hu.obritor.tera.control.constant.LogLevel;

/**
 * Naplózás az Android rendszernaplóba (logcat), "TERA" címkével.
 * Az init() előtt minden szint naplózásra kerül.
 * A függvények soha nem dobnak kivételt.
 */
public class LoggerUtils {

    public static final String TAG = "TERA";

    /** A legalacsonyabb naplózott szint; null - minden szint naplózásra kerül. */
    private static volatile LogLevel logLevel;

    /**
     * A naplózás szintjének beállítása.
     *
     * @param context  Kontextus.
     * @param level    A legalacsonyabb szint, ami még a naplóba kerül.
     */
    public static void init(Context context, LogLevel level) {
        logLevel = level;
    }

    /**
     * Információ naplózása.
     */
    public static void info(Context context, String message) {
        try {
            if (isLoggable(LogLevel.INFO)) {
                Log.i(TAG, text(message));
            }
        } catch (Throwable t) {
            // a naplózás hibája nem akaszthatja meg az alkalmazást
        }
    }

    /**
     * Hiba naplózása.
     *
     * @param context        Kontextus.
     * @param message        Hibaüzenet.
     * @param e              A hibát okozó kivétel (lehet null).
     * @param withStackTrace true - a kivétel teljes veremképe is a naplóba kerül;
     *                       false - csak a kivétel szövege.
     */
    public static void error(Context context, String message, Exception e, boolean withStackTrace) {
        try {
            if (!isLoggable(LogLevel.ERROR)) {
                return;
            }
            if (e == null) {
                Log.e(TAG, text(message));
            } else if (withStackTrace) {
                Log.e(TAG, text(message), e);
            } else {
                Log.e(TAG, text(message) + " (" + e + ")");
            }
        } catch (Throwable t) {
            // a naplózás hibája nem akaszthatja meg az alkalmazást
        }
    }

    /**
     * Hiba naplózása kivétel nélkül.
     */
    public static void error(Context context, String message) {
        error(context, message, null, false);
    }

    private static boolean isLoggable(LogLevel level) {
        LogLevel current = logLevel;
        return current == null || level.ordinal() >= current.ordinal();
    }

    /** A Log nem fogad el null üzenetet. */
    private static String text(String message) {
        return message != null ? message : "null";
    }
}
