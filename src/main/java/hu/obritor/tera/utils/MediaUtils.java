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
     * (a típusát a médiakereső a kiterjesztésből állapítja meg).
     */
    public static void addMediaToGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
