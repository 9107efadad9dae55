/*
 * Tests the photo flow started by the map screen's photo button: the GPS check, the camera
 * permission, CameraX binding in CustomCameraActivity, the shutter sound, the captioned JPEG, the
 * back-camera size settings, and the result sent back to the map screen. Each test registers a
 * back camera with addBackCamera, gives a fix, and opens the photo screen through
 * allowCameraAndOpen, which waits until ImageCapture has a resolution. deliverCapture then stands
 * in for the missing capture: it inserts into MediaStoreProvider, writes a JPEG to the mapped file
 * and calls the callback that find digs out of ImageCapture by reflection. tearDown shuts the
 * camera provider down before it stops the server.
 */
package hu.obritor.tera.gui.map.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import hu.obritor.tera.R;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.gui.map.MapActivity_;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.utils.ImageUtils;
import hu.obritor.tera.utils.ImageUtilsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo screen on a phone (1080x2400 display; CameraX sizes the preview after the display) with a back camera
 * and an accelerometer. CameraX opens the camera and asks for the picture, but Robolectric's camera session never
 * delivers a captured image: the test then hands a JPEG over as the capture would (MediaStore row, file, the
 * app's onImageSaved callback). NATIVE graphics: the caption is compared pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomCameraActivityTest {

    /**
     * These are the three sizes the settings dialog lists, as HD, FULL HD and 4K.
     */
    private static final Size HD = new Size(1280, 720);
    private static final Size FULL_HD = new Size(1920, 1080);
    private static final Size UHD = new Size(3840, 2160);

    private final Application app = RuntimeEnvironment.getApplication();
    private TeraStubServer server;
    private MapActivity_ map;
    /**
     * Holds the last MediaPlayer created, set by the create listener in setUp; the shutter sound
     * is checked on it.
     */
    private MediaPlayer shutter;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // ShadowMediaPlayer needs a MediaInfo for each data source it plays, so the shutter
        // resource gets a 300 ms length here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://hu.obritor.tera/" + R.raw.camera_shutter_sound),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shutter = player);
        map = TestSupport.openMapScreen();
        TestSupport.chooseCounty(map, 0);
    }

    @After
    public void tearDown() throws Exception {
        // This releases the process-wide camera provider so the next test initializes CameraX
        // anew; idle runs what the shutdown posted.
        ProcessCameraProvider.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void photoIsSavedWithPositionAndCaptionIntoTheGallery() throws Exception {
        addBackCamera(HD, FULL_HD, UHD);
        map.findViewById(R.id.btnPhoto).performClick();
        // Without a fix, the button only shows a toast and starts no activity.
        assertEquals("A funkci\u00f3 haszn\u00e1lat\u00e1hoz GPS-jel sz\u00fcks\u00e9ges!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());

        TestSupport.gpsFix(47.38561, 19.34725);
        map.findViewById(R.id.btnPhoto).performClick();
        // With a fix, the button first asks for the camera permission.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(map).getLastRequestedPermission().requestedPermissions);
        CustomCameraActivity_ camera = allowCameraAndOpen();
        // From HD, FULL HD and 4K, the capture runs at FULL HD when no size has been chosen.
        assertEquals(FULL_HD, imageCapture(camera).getResolutionInfo().getResolution());
        // A non-empty view finder shows the preview view was attached.
        assertTrue(((ViewGroup) camera.findViewById(R.id.viewFinder)).getChildCount() > 0);

        camera.findViewById(R.id.btnTakePhoto).performClick();
        // The save-in-progress overlay stays visible from the click until deliverCapture's
        // callback hides it.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.viewBgSaveInProgress).getVisibility());
        assertEquals(DataSource.toDataSource("android.resource://hu.obritor.tera/" + R.raw.camera_shutter_sound),
                shadowOf(shutter).getDataSource());
        assertTrue(shutter.isPlaying());

        File photo = deliverCapture(camera);
        assertEquals(View.GONE, camera.findViewById(R.id.viewBgSaveInProgress).getVisibility());
        // The fix is 5 m past split 1004 (028+0300), so the road text reads 028+0305 in both the
        // name and the caption.
        assertNamedAndCaptioned(photo, "4 (0) 028+0305", "4 (0) 028+0305");
        ExifInterface exif = new ExifInterface(photo.getPath());
        assertEquals(47.38561, exif.getLatLong()[0], 1e-6);
        assertEquals(19.34725, exif.getLatLong()[1], 1e-6);
        // The rotate-90 orientation of the delivered JPEG is still in the saved file.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));

        // Back after a photo gives RESULT_OK, and the map screen then shows its done toast.
        assertEquals(Activity.RESULT_OK, pressBack(camera));
        assertEquals("A f\u00e9nyk\u00e9p elk\u00e9sz\u00fclt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsListTheBackCamerasSizesAndRestartTheCameraWithTheChosenOne() throws Exception {
        // 640x480 is offered by the camera but does not appear among the three listed sizes.
        addBackCamera(new Size(640, 480), HD, FULL_HD, UHD);
        TestSupport.gpsFix(47.38561, 19.34725);
        map.findViewById(R.id.btnPhoto).performClick();
        CustomCameraActivity_ camera = allowCameraAndOpen();

        camera.findViewById(R.id.btnSettings).performClick();
        ViewGroup elements = ShadowDialog.getLatestDialog().findViewById(R.id.elements);
        assertEquals(3, elements.getChildCount());
        assertEquals("HD (1280x720)", label(elements, 0));
        assertEquals("FULL HD (1920x1080)", label(elements, 1));
        assertEquals("4K (3840x2160)", label(elements, 2));
        // The size in use, FULL HD, is preselected.
        assertTrue(elements.getChildAt(1).isSelected());
        elements.getChildAt(2).findViewById(R.id.labelTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        // The camera restarts asynchronously, so the test polls until ImageCapture reports UHD.
        TestSupport.waitUntil(() -> UHD.equals(resolution(camera)));

        // The stored preference is the chosen element's index in the dialog, 2 for 4K.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref.key.camera.size", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsWithoutReadableSizesSaySo() throws Exception {
        // A 16:9 camera (it starts) without a JPEG size of HD, FULL HD or 4K.
        addBackCamera(new Size(1600, 900), new Size(640, 480));
        TestSupport.gpsFix(47.38561, 19.34725);
        map.findViewById(R.id.btnPhoto).performClick();
        CustomCameraActivity_ camera = allowCameraAndOpen();

        camera.findViewById(R.id.btnSettings).performClick();

        // Instead of the dialog, a toast says the supported sizes could not be determined.
        assertEquals("Nem siker\u00fclet a be\u00e1ll\u00edt\u00e1sokat megnyitni: a h\u00e1ts\u00f3 kamera t\u00e1mogatott "
                + "k\u00e9pfelbont\u00e1sai nem meg\u00e1llap\u00edthat\u00f3ak!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithoutPhotoGivesThreeAndAfterAFailedOneCanceled() throws Exception {
        addBackCamera(HD, FULL_HD);
        TestSupport.gpsFix(47.38561, 19.34725);
        map.findViewById(R.id.btnPhoto).performClick();
        CustomCameraActivity_ camera = allowCameraAndOpen();
        int toasts = ShadowToast.shownToastCount();
        // Back without a photo gives result code 3, and the map screen shows no toast for it.
        assertEquals(3, pressBack(camera));
        assertEquals(toasts, ShadowToast.shownToastCount());

        map.findViewById(R.id.btnPhoto).performClick();
        // The permission is already granted, so the second click starts the photo screen directly.
        CustomCameraActivity_ second = Robolectric.buildActivity(CustomCameraActivity_.class, shadowOf(map).getNextStartedActivity())
                .setup().get();
        TestSupport.waitUntil(() -> resolution(second) != null);
        second.findViewById(R.id.btnTakePhoto).performClick();
        // The capture's error path is reached through the callback held by ImageCapture's pending
        // request.
        find(imageCapture(second), ImageCapture.OnImageSavedCallback.class)
                .onError(new ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "capture failed", null));
        assertEquals(Activity.RESULT_CANCELED, pressBack(second));
        assertEquals("Hiba t\u00f6rt\u00e9nt a f\u00e9nyk\u00e9p k\u00e9sz\u00edt\u00e9se k\u00f6zben!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offTheRoadNetworkTheCaptionAddsTheCoordinates() throws Exception {
        addBackCamera(HD, FULL_HD);
        // This fix lies off the road network.
        TestSupport.gpsFix(47.39, 19.36);
        map.findViewById(R.id.btnPhoto).performClick();
        CustomCameraActivity_ camera = allowCameraAndOpen();
        camera.findViewById(R.id.btnTakePhoto).performClick();

        File photo = deliverCapture(camera);

        String road = "Nem Magyar K\u00f6z\u00fat \u00e1ltal kezelt \u00faton";
        // The name carries only the road text, while the caption adds the coordinates with six
        // decimals separated by ';'.
        assertNamedAndCaptioned(photo, road, road + " (47.390000;19.360000)");
    }

    /** A back camera whose JPEG, YUV and preview (implementation-defined) outputs have the given sizes. */
    private void addBackCamera(Size... sizes) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        // The sensor orientation of 90 is why the delivered JPEG and the reference both use
        // ORIENTATION_ROTATE_90.
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder outputs = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) {
            // Every size is added under all three formats, so the JPEG, YUV and preview outputs
            // offer the same list.
            outputs.addOutputSize(0x21, size).addOutputSize(0x22, size).addOutputSize(0x23, size);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, outputs.build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    /** The user allows the camera; the photo screen that the map screen starts, once its camera runs. */
    private CustomCameraActivity_ allowCameraAndOpen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Feeding a granted result to the map screen makes it start the photo screen.
        map.onRequestPermissionsResult(4, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(CustomCameraActivity_.class.getName(), intent.getComponent().getClassName());
        CustomCameraActivity_ camera = Robolectric.buildActivity(CustomCameraActivity_.class, intent).setup().get();
        // setup() returns before CameraX has bound, so the test waits until ImageCapture reports a
        // resolution.
        TestSupport.waitUntil(() -> resolution(camera) != null);
        return camera;
    }

    /**
     * What the capture would do with the picture: a MediaStore row with the app's name and values, the JPEG (of the
     * capture's size, turned by the sensor's 90 degrees) at its place, and the app's callback. Returns the file.
     */
    private File deliverCapture(CustomCameraActivity_ camera) throws Exception {
        // Registering under MediaStore.AUTHORITY makes the options' content resolver insert land
        // in this provider.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ImageCapture imageCapture = imageCapture(camera);
        // After takePicture, ImageCapture's pending request holds the app's OutputFileOptions,
        // which find digs out.
        ImageCapture.OutputFileOptions options = find(imageCapture, ImageCapture.OutputFileOptions.class);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, options.getSaveCollection());
        assertEquals("image/jpeg", options.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // Inserting as the capture would gives a row URI ending in an id, 1 for the first insert.
        Uri uri = options.getContentResolver().insert(options.getSaveCollection(), options.getContentValues());
        File photo = mediaStore.files.get(uri);
        Size size = imageCapture.getResolutionInfo().getResolution();
        // The JPEG has the capture's resolution, which is FULL HD in both caption tests, matching
        // the reference built in assertNamedAndCaptioned.
        Files.copy(ImageUtilsTest.jpeg("capture.jpg", size.getWidth(), size.getHeight(), ExifInterface.ORIENTATION_ROTATE_90)
                .toPath(), photo.toPath());
        // The app's callback receives the row URI, just as a real save would report it.
        find(imageCapture, ImageCapture.OnImageSavedCallback.class).onImageSaved(new ImageCapture.OutputFileResults(uri));
        return photo;
    }

    /** MediaStore as the device keeps it: an inserted image gets its file in Pictures, named after DISPLAY_NAME. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Files are kept by row URI, and the field is package-private so deliverCapture can read
         * the path back.
         */
        final Map<Uri, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            // Row ids count from 1 in insert order.
            Uri row = ContentUris.withAppendedId(uri, files.size() + 1);
            // The file name is DISPLAY_NAME plus ".jpg", so the name checked later is the one the
            // app put into the ContentValues.
            files.put(row, new File(pictures, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME) + ".jpg"));
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // The cursor has one row with the file path in the DATA column.
            cursor.addRow(new Object[] {files.get(uri).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // update and delete change nothing and report zero rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Named after the road text and the time; the picture is the capture with "time - caption" drawn by ImageUtils. */
    private static void assertNamedAndCaptioned(File photo, String road, String caption) throws Exception {
        // For example, road "4 (0) 028+0305" gives the prefix "4_(0)_028+0305_-_".
        String prefix = road.replace(' ', '_') + "_-_";
        // The time is the part between the prefix and ".jpg".
        String time = photo.getName().substring(prefix.length(), photo.getName().length() - ".jpg".length());
        assertTrue(photo.getName(), photo.getName().startsWith(prefix) && time.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
        // The time is reformatted from the file-name pattern into the pattern the caption shows.
        String label = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").parse(time));
        // The reference has the capture's size and orientation and is captioned by the same
        // ImageUtils call, so a pixel comparison (which needs NATIVE graphics) can match.
        File reference = ImageUtilsTest.jpeg("reference.jpg", FULL_HD.getWidth(), FULL_HD.getHeight(), ExifInterface.ORIENTATION_ROTATE_90);
        assertTrue(ImageUtils.drawTextToImage(RuntimeEnvironment.getApplication(), reference, label + " - " + caption));
        assertTrue(ImageUtilsTest.decode(photo).sameAs(ImageUtilsTest.decode(reference)));
    }

    /** Back on the photo screen; its result goes to the map screen. Returns the result code. */
    private int pressBack(CustomCameraActivity_ camera) {
        camera.onBackPressed();
        // Back finishes the photo screen and sets its result code.
        assertTrue(camera.isFinishing());
        int result = shadowOf(camera).getResultCode();
        // The photo screen was built on its own, so its result is handed to the map screen by
        // hand; idle then runs the map screen's handling, such as its toast.
        shadowOf(map).receiveResult(new Intent(map, CustomCameraActivity_.class), result, null);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String label(ViewGroup elements, int index) {
        return ((TextView) elements.getChildAt(index).findViewById(R.id.labelTV)).getText().toString();
    }

    private static Size resolution(CustomCameraActivity_ camera) {
        ImageCapture imageCapture = imageCapture(camera);
        // This stays null until the field is set and CameraX has bound it with a resolution.
        return imageCapture == null || imageCapture.getResolutionInfo() == null ? null : imageCapture.getResolutionInfo().getResolution();
    }

    private static ImageCapture imageCapture(CustomCameraActivity camera) {
        try {
            // The field is declared on CustomCameraActivity, the type the camera instance is
            // received as, so it is looked up there.
            Field field = CustomCameraActivity.class.getDeclaredField("imageCapture");
            field.setAccessible(true);
            return (ImageCapture) field.get(camera);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first object of the type held by CameraX's objects reachable from the root (its pending requests). */
    private static <T> T find(Object root, Class<T> type) throws IllegalAccessException {
        // The search is breadth-first, starting from the root.
        Deque<Object> todo = new ArrayDeque<>(Collections.singleton(root));
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        while (!todo.isEmpty()) {
            Object object = todo.poll();
            // The type is tested before the seen check, so a match is returned even if it is
            // reached a second time.
            if (type.isInstance(object)) {
                return type.cast(object);
            } else if (!seen.add(object)) {
                continue;
            } else if (object instanceof Object[]) {
                todo.addAll(Arrays.asList((Object[]) object));
            } else if (object instanceof Collection || object instanceof Map) {
                // Maps contribute only their values.
                todo.addAll(object instanceof Map ? ((Map<?, ?>) object).values() : (Collection<?>) object);
            } else if (object.getClass().getName().startsWith("androidx.camera")) {
                // The walk climbs superclasses for as long as they are still androidx.camera
                // classes.
                for (Class<?> c = object.getClass(); c.getName().startsWith("androidx.camera"); c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        // Static fields are skipped, and primitive fields are skipped because they
                        // cannot hold an object of the type.
                        if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                            field.setAccessible(true);
                            Object value = field.get(object);
                            if (value != null) {
                                todo.add(value);
                            }
                        }
                    }
                }
            }
        }
        // Reached when nothing of the type can be reached from the root, which fails the test.
        throw new AssertionError("no " + type.getSimpleName() + " held by " + root);
    }
}
