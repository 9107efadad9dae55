package hu.obritor.tera.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fájlkezelő segédfüggvények.
 */
public class FileUtils {

    /**
     * Az adatfolyam tartalmát a célfájlba másolja (a szülő mappákat létrehozza, az adatfolyamot lezárja).
     *
     * @param overwrite true - a létező célfájl felülírása; false - létező célfájl esetén nem másol.
     * @return true, ha a másolás megtörtént.
     */
    public static boolean copyFile(Context context, InputStream in, File target, boolean overwrite) throws IOException {
        if (target.exists() && !overwrite) {
            in.close();
            return false;
        }
        org.apache.commons.io.FileUtils.copyInputStreamToFile(in, target);
        return true;
    }
}
