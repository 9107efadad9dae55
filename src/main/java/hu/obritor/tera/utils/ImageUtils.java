package hu.obritor.tera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fényképek utólagos módosítása: koordináta mentése az EXIF adatok közé
 * és felirat rajzolása a képre.
 */
public class ImageUtils {

    /** A felirat betűmérete a (megjelenített) kép szélességéhez képest. */
    private static final float TEXT_SIZE_RATIO = 1f / 40f;

    /** A felirat alatti sáv színe: félig átlátszó fekete. */
    private static final int BAND_COLOR = Color.argb(160, 0, 0, 0);

    /** Az újra tömörített JPEG minősége. */
    private static final int JPEG_QUALITY = 95;

    /**
     * Az újraírás után visszaállított EXIF adatok: dátumok, tájolás,
     * a készülék és a felvétel adatai, valamint az összes GPS adat.
     * (A kép szerkezetét leíró adatok, pl. méret, tömörítés, bélyegkép, nincsenek köztük.)
     */
    private static final String[] EXIF_TAGS_TO_KEEP = {
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_OFFSET_TIME,
            ExifInterface.TAG_OFFSET_TIME_ORIGINAL,
            ExifInterface.TAG_OFFSET_TIME_DIGITIZED,
            ExifInterface.TAG_SUBSEC_TIME,
            ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
            ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
            ExifInterface.TAG_IMAGE_DESCRIPTION,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_ARTIST,
            ExifInterface.TAG_COPYRIGHT,
            ExifInterface.TAG_X_RESOLUTION,
            ExifInterface.TAG_Y_RESOLUTION,
            ExifInterface.TAG_RESOLUTION_UNIT,
            ExifInterface.TAG_COLOR_SPACE,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_PROGRAM,
            ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
            ExifInterface.TAG_SHUTTER_SPEED_VALUE,
            ExifInterface.TAG_APERTURE_VALUE,
            ExifInterface.TAG_BRIGHTNESS_VALUE,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            ExifInterface.TAG_MAX_APERTURE_VALUE,
            ExifInterface.TAG_SUBJECT_DISTANCE,
            ExifInterface.TAG_METERING_MODE,
            ExifInterface.TAG_LIGHT_SOURCE,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_INDEX,
            ExifInterface.TAG_SENSING_METHOD,
            ExifInterface.TAG_CUSTOM_RENDERED,
            ExifInterface.TAG_EXPOSURE_MODE,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_DIGITAL_ZOOM_RATIO,
            ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            ExifInterface.TAG_SCENE_CAPTURE_TYPE,
            ExifInterface.TAG_GAIN_CONTROL,
            ExifInterface.TAG_CONTRAST,
            ExifInterface.TAG_SATURATION,
            ExifInterface.TAG_SHARPNESS,
            ExifInterface.TAG_SUBJECT_DISTANCE_RANGE,
            ExifInterface.TAG_IMAGE_UNIQUE_ID,
            ExifInterface.TAG_CAMERA_OWNER_NAME,
            ExifInterface.TAG_BODY_SERIAL_NUMBER,
            ExifInterface.TAG_LENS_SPECIFICATION,
            ExifInterface.TAG_LENS_MAKE,
            ExifInterface.TAG_LENS_MODEL,
            ExifInterface.TAG_LENS_SERIAL_NUMBER,
            ExifInterface.TAG_GPS_VERSION_ID,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_SATELLITES,
            ExifInterface.TAG_GPS_STATUS,
            ExifInterface.TAG_GPS_MEASURE_MODE,
            ExifInterface.TAG_GPS_DOP,
            ExifInterface.TAG_GPS_SPEED_REF,
            ExifInterface.TAG_GPS_SPEED,
            ExifInterface.TAG_GPS_TRACK_REF,
            ExifInterface.TAG_GPS_TRACK,
            ExifInterface.TAG_GPS_IMG_DIRECTION_REF,
            ExifInterface.TAG_GPS_IMG_DIRECTION,
            ExifInterface.TAG_GPS_MAP_DATUM,
            ExifInterface.TAG_GPS_DEST_LATITUDE_REF,
            ExifInterface.TAG_GPS_DEST_LATITUDE,
            ExifInterface.TAG_GPS_DEST_LONGITUDE_REF,
            ExifInterface.TAG_GPS_DEST_LONGITUDE,
            ExifInterface.TAG_GPS_DEST_BEARING_REF,
            ExifInterface.TAG_GPS_DEST_BEARING,
            ExifInterface.TAG_GPS_DEST_DISTANCE_REF,
            ExifInterface.TAG_GPS_DEST_DISTANCE,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
            ExifInterface.TAG_GPS_AREA_INFORMATION,
            ExifInterface.TAG_GPS_DIFFERENTIAL,
            ExifInterface.TAG_GPS_H_POSITIONING_ERROR
    };

    /**
     * A pozíciót (szélesség, hosszúság és ha van, magasság) a kép EXIF adatai közé írja.
     *
     * @param location A pozíció (lehet null).
     * @param file     A JPEG fájl.
     * @return true, ha sikerült; false, ha nincs pozíció vagy hiba történt.
     */
    public static boolean saveCoordinateToImage(Location location, File file) {
        if (location == null) {
            LoggerUtils.info(null, "A fotóhoz nem menthető koordináta: nincs pozíció.");
            return false;
        }
        if (file == null) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setLatLong(location.getLatitude(), location.getLongitude());
            if (location.hasAltitude()) {
                exif.setAltitude(location.getAltitude());
            }
            exif.saveAttributes();
            return true;
        } catch (Exception e) {
            LoggerUtils.error(null, "Hiba történt a koordináta fotóba mentése során!", e, true);
            return false;
        }
    }

    /**
     * Feliratot rajzol a kép aljára (fehér szöveg sötét sávon), és a képet
     * ugyanabba a fájlba menti vissza JPEG-ként, az EXIF adatait megtartva.
     * A felirat a kép tájolásának (EXIF orientation) megfelelően, a megjelenített
     * kép aljára kerül; a képpontok tájolása nem változik.
     *
     * @param context Kontextus.
     * @param file    A JPEG fájl.
     * @param text    A felirat.
     * @return true, ha sikerült.
     */
    public static boolean drawTextToImage(Context context, File file, String text) {
        if (file == null || !file.exists()) {
            LoggerUtils.error(context, "A feliratozandó fotó nem létezik: " + file);
            return false;
        }
        if (text == null || text.isEmpty()) {
            return true;
        }

        Bitmap bitmap = null;
        try {
            String path = file.getAbsolutePath();

            // Az EXIF adatok kiolvasása az újraírás előtt:
            ExifInterface oldExif = new ExifInterface(path);
            Map<String, String> attributes = readAttributes(oldExif);
            int rotation = oldExif.getRotationDegrees();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            FileInputStream in = new FileInputStream(file);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                LoggerUtils.error(context, "A fotó nem olvasható be: " + path);
                return false;
            }
            if (!bitmap.isMutable()) {
                Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = mutableBitmap;
                if (bitmap == null) {
                    LoggerUtils.error(context, "A fotó nem másolható: " + path);
                    return false;
                }
            }

            drawText(bitmap, text, rotation);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                LoggerUtils.error(context, "A feliratozott fotó nem tömöríthető: " + path);
                return false;
            }
            bitmap.recycle();
            bitmap = null;

            org.apache.commons.io.FileUtils.writeByteArrayToFile(file, out.toByteArray());

            // Az EXIF adatok visszaírása:
            ExifInterface newExif = new ExifInterface(path);
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                try {
                    newExif.setAttribute(attribute.getKey(), attribute.getValue());
                } catch (Exception e) {
                    LoggerUtils.error(context, "Az EXIF adat nem írható vissza: " + attribute.getKey(), e, false);
                }
            }
            newExif.saveAttributes();

            return true;
        } catch (Exception e) {
            LoggerUtils.error(context, "Hiba történt a fotó feliratozása során!", e, true);
            return false;
        } catch (OutOfMemoryError e) {
            LoggerUtils.error(context, "Nincs elég memória a fotó feliratozásához! (" + e + ")");
            return false;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private static Map<String, String> readAttributes(ExifInterface exif) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        for (String tag : EXIF_TAGS_TO_KEEP) {
            String value = exif.getAttribute(tag);
            if (value != null) {
                attributes.put(tag, value);
            }
        }
        return attributes;
    }

    /**
     * A felirat rajzolása a megjelenített kép aljára.
     *
     * @param bitmap   A módosítható kép.
     * @param text     A felirat.
     * @param rotation Ennyi fokkal kell a képpontokat (óramutató irányába) elforgatni a megjelenítéshez.
     */
    private static void drawText(Bitmap bitmap, String text, int rotation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean sideways = rotation == 90 || rotation == 270;
        int displayWidth = sideways ? height : width;
        int displayHeight = sideways ? width : height;

        Canvas canvas = new Canvas(bitmap);

        // A rajzolás a megjelenített kép koordinátáiban történik:
        switch (rotation) {
            case 90:
                canvas.translate(0, height);
                canvas.rotate(-90);
                break;
            case 180:
                canvas.translate(width, height);
                canvas.rotate(180);
                break;
            case 270:
                canvas.translate(width, 0);
                canvas.rotate(90);
                break;
            default:
                break;
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        float textSize = Math.max(12f, displayWidth * TEXT_SIZE_RATIO);
        textPaint.setTextSize(textSize);
        float padding = textSize * 0.4f;

        // Ha a felirat nem fér ki, kisebb betűmérettel:
        float maxTextWidth = displayWidth - 2 * padding;
        float textWidth = textPaint.measureText(text);
        if (textWidth > maxTextWidth && maxTextWidth > 0) {
            textSize = textSize * maxTextWidth / textWidth;
            textPaint.setTextSize(textSize);
            padding = textSize * 0.4f;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        if (textHeight <= 0) {
            textHeight = textSize;
        }
        float bandHeight = textHeight + 2 * padding;

        Paint bandPaint = new Paint();
        bandPaint.setColor(BAND_COLOR);
        bandPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, displayHeight - bandHeight, displayWidth, displayHeight, bandPaint);

        float baseline = displayHeight - padding - fontMetrics.descent;
        canvas.drawText(text, padding, baseline, textPaint);
    }
}
