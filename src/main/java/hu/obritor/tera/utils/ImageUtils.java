package hu.obritor.tera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fényképek utólagos módosítása: koordináta mentése az EXIF adatok közé
 * és felirat rajzolása a képre.
 */
public class ImageUtils {

    /**
     * A felirat rajzolása után visszaírt EXIF adatok: amit a kamera és a saveCoordinateToImage ír
     * (a kép méretét és szerkezetét leírók nélkül).
     */
    private static final String[] EXIF_TAGS_TO_KEEP = {
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED, ExifInterface.TAG_SUBSEC_TIME, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
            ExifInterface.TAG_SUBSEC_TIME_DIGITIZED, ExifInterface.TAG_OFFSET_TIME, ExifInterface.TAG_OFFSET_TIME_ORIGINAL,
            ExifInterface.TAG_OFFSET_TIME_DIGITIZED, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_APERTURE_VALUE,
            ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD
    };

    /**
     * A pozíciót (szélesség, hosszúság) a kép EXIF adatai közé írja.
     *
     * @param location A pozíció (lehet null).
     * @return true, ha sikerült; false, ha nincs pozíció vagy hiba történt.
     */
    public static boolean saveCoordinateToImage(Location location, File file) {
        if (location == null) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setLatLong(location.getLatitude(), location.getLongitude());
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            LoggerUtils.error(null, "Hiba történt a koordináta fotóba mentése során!", e, true);
            return false;
        }
    }

    /**
     * Feliratot rajzol a megjelenített kép aljára (fehér szöveg sötét sávon), és a képet
     * ugyanabba a fájlba menti vissza JPEG-ként, az EXIF adatait megtartva.
     *
     * @return true, ha sikerült.
     */
    public static boolean drawTextToImage(Context context, File file, String text) {
        try {
            ExifInterface oldExif = new ExifInterface(file.getAbsolutePath());
            Map<String, String> attributes = new LinkedHashMap<String, String>();
            for (String tag : EXIF_TAGS_TO_KEEP) {
                if (oldExif.getAttribute(tag) != null) {
                    attributes.put(tag, oldExif.getAttribute(tag));
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap bitmap;
            try (InputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            drawText(bitmap, text, oldExif.getRotationDegrees());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }

            ExifInterface newExif = new ExifInterface(file.getAbsolutePath());
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                newExif.setAttribute(attribute.getKey(), attribute.getValue());
            }
            newExif.saveAttributes();
            return true;
        } catch (IOException e) {
            LoggerUtils.error(context, "Hiba történt a fotó feliratozása során!", e, true);
            return false;
        }
    }

    /**
     * A felirat rajzolása a megjelenített kép aljára.
     *
     * @param rotation Ennyi fokkal kell a képpontokat (óramutató irányába) elforgatni a megjelenítéshez.
     */
    private static void drawText(Bitmap bitmap, String text, int rotation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean sideways = rotation == 90 || rotation == 270;
        int displayWidth = sideways ? height : width;
        int displayHeight = sideways ? width : height;

        // A rajzolás a megjelenített kép koordinátáiban történik:
        Canvas canvas = new Canvas(bitmap);
        if (rotation == 90) {
            canvas.translate(0, height);
            canvas.rotate(-90);
        } else if (rotation == 180) {
            canvas.translate(width, height);
            canvas.rotate(180);
        } else if (rotation == 270) {
            canvas.translate(width, 0);
            canvas.rotate(90);
        }

        // Betűméret a kép szélességének negyvenede; ha a felirat így nem fér ki, kisebb:
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(displayWidth / 40f);
        float textWidth = textPaint.measureText(text);
        if (textWidth > displayWidth * 0.98f) {
            textPaint.setTextSize(textPaint.getTextSize() * displayWidth * 0.98f / textWidth);
        }
        float padding = textPaint.getTextSize() * 0.4f;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        Paint bandPaint = new Paint();
        bandPaint.setColor(Color.argb(160, 0, 0, 0));
        float bandTop = displayHeight - (fontMetrics.descent - fontMetrics.ascent) - 2 * padding;
        canvas.drawRect(0, bandTop, displayWidth, displayHeight, bandPaint);
        canvas.drawText(text, padding, displayHeight - padding - fontMetrics.descent, textPaint);
    }
}
