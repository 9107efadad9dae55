package hu.obritor.tera.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Média (fotó, videó) fájlokkal kapcsolatos segédfüggvények.
 */
public class MediaUtils {

    /**
     * A fájlt átadja a rendszer médiakeresőjének, hogy megjelenjen a galériában
     * (a típusát a médiakereső a kiterjesztésből állapítja meg). Nem dob kivételt.
     *
     * @param context Kontextus.
     * @param file    A fotó vagy videó fájl.
     * @return true, ha a fájl létezik és a beolvasása el lett indítva.
     */
    public static boolean addMediaToGallery(Context context, File file) {
        try {
            if (file == null || !file.exists()) {
                LoggerUtils.error(context, "Nem létező fájl nem adható a galériához: " + file);
                return false;
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return true;
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a fájl galériához adása során!", e, true);
            return false;
        }
    }
}
