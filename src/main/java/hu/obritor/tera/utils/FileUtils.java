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
     * Az adatfolyam tartalmát a célfájlba másolja, a hiányzó szülő mappákat létrehozza.
     * Az adatfolyamot minden esetben lezárja.
     *
     * @param context   Kontextus.
     * @param in        A másolandó adatfolyam.
     * @param target    A célfájl.
     * @param overwrite true - a létező célfájl felülírása; false - létező célfájl esetén nem másol.
     * @return true, ha a másolás megtörtént; false, ha a célfájl már létezett és nem írtuk felül.
     * @throws IOException Ha a másolás nem sikerült.
     */
    public static boolean copyFile(Context context, InputStream in, File target, boolean overwrite) throws IOException {
        try {
            if (target.exists() && !overwrite) {
                return false;
            }

            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Nem sikerült létrehozni a mappát: " + parent.getPath());
            }

            // a commons-io lezárja az adatfolyamot
            org.apache.commons.io.FileUtils.copyInputStreamToFile(in, target);
            return true;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            // nem érdekes
        }
    }
}
