/*
 * Checks that ImageUtils writes a location into a photo's EXIF GPS tags and draws a caption along
 * the bottom of the picture as it is shown. Each test builds a solid blue JPEG with jpeg(), then
 * reads the file back through ExifInterface and decode(). The caption test stores a position
 * before drawing, so it can check that redrawing the pixels keeps the GPS, orientation and maker
 * tags.
 */
package hu.obritor.tera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The photo's EXIF position and caption. NATIVE graphics: the LEGACY mode draws no pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void positionIsWrittenIntoTheExifAndNoPositionGivesFalse() throws Exception {
        // At this point the EXIF has no GPS tags, and the null case below relies on that.
        File photo = jpeg("photo.jpg", 320, 240, ExifInterface.ORIENTATION_NORMAL);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.38561);
        location.setLongitude(19.34725);

        // A null location gives false and must leave the file unchanged, so the latitude tag stays
        // absent.
        assertFalse(ImageUtils.saveCoordinateToImage(null, photo));
        assertNull(new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_GPS_LATITUDE));

        assertTrue(ImageUtils.saveCoordinateToImage(location, photo));
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Degrees, minutes and seconds as rationals: 0.38561 degrees is 23.1366 minutes, and
        // 0.1366 × 60 gives 8.196 seconds, stored as 81960000/10000000.
        assertEquals("47/1,23/1,81960000/10000000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        // Same split for 19.34725 degrees: 0.34725 × 60 is 20.835 minutes, and 0.835 × 60 is 50.1
        // seconds.
        assertEquals("19/1,20/1,501000000/10000000", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    }

    @Test
    public void captionGoesUnderThePictureAsShownAndTheExifStays() throws Exception {
        // Both an unrotated and a 90-degree photo, since the caption must follow the shown bottom
        // edge, not the stored one.
        for (int orientation : new int[] {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90}) {
            File photo = jpeg("caption" + orientation + ".jpg", 320, 240, orientation);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(47.38561);
            location.setLongitude(19.34725);
            ImageUtils.saveCoordinateToImage(location, photo);

            assertTrue(ImageUtils.drawTextToImage(RuntimeEnvironment.getApplication(), photo, "2026.03.04. 05:06:07 - 4 (0) 028+0300"));

            ExifInterface exif = new ExifInterface(photo.getPath());
            assertEquals(orientation, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            assertEquals("TeraCam", exif.getAttribute(ExifInterface.TAG_MAKE));
            assertEquals(47.38561, exif.getLatLong()[0], 1e-6);
            assertEquals(19.34725, exif.getLatLong()[1], 1e-6);
            // Rotated 90 degrees for showing, the bottom of the shown picture is the right edge of the pixels.
            Bitmap pixels = decode(photo);
            // In the 320 by 240 pixels, (160, 238) is the middle of the bottom edge and (318, 120)
            // is the middle of the right edge.
            int bottomX = orientation == ExifInterface.ORIENTATION_NORMAL ? 160 : 318;
            int bottomY = orientation == ExifInterface.ORIENTATION_NORMAL ? 238 : 120;
            // Where the caption is drawn, the blue channel drops well below the fill, while the
            // corner at (2, 2), away from the caption, keeps the near-full blue of the original.
            assertTrue(Color.blue(pixels.getPixel(bottomX, bottomY)) < 120);
            assertTrue(Color.blue(pixels.getPixel(2, 2)) > 240);
        }
    }

    /** A JPEG of one colour (blue) as a camera gives it: with orientation and maker in its EXIF. */
    public static File jpeg(String name, int width, int height, int orientation) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The tags are added after compressing because the JPEG is written without them;
        // saveAttributes writes them into the file.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.setAttribute(ExifInterface.TAG_MAKE, "TeraCam");
        exif.saveAttributes();
        return file;
    }

    /**
     * Reads back the stored pixels so the tests can see where the caption landed.
     */
    public static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
