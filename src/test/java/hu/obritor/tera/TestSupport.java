package hu.obritor.tera;

import android.Manifest;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import hu.obritor.tera.stub.TeraStubServer;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stand-in server, the device settings and waiting for background work. */
public final class TestSupport {

    private static final String[] SINGLETONS = {
            "hu.obritor.tera.control.preferences.PreferencesManager_", "hu.obritor.tera.db.DBManager_",
            "hu.obritor.tera.thrift.RequestManager_", "hu.obritor.tera.control.upload.UploadManager_",
            "hu.obritor.tera.db.dao.NoteDAO_", "hu.obritor.tera.db.dao.TrackDAO_", "hu.obritor.tera.db.dao.SplitDAO_",
            "hu.obritor.tera.db.dao.PointObjectDAO_", "hu.obritor.tera.db.dao.LinearObjectDAO_"};

    private TestSupport() {
    }

    /** The AA singletons outlive a test's application in Robolectric: each test starts with new ones. */
    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance_");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Location permission granted and GPS on, as a user sets them. */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static TeraStubServer startServer() throws Exception {
        return startServer(new File("stubs/server/data"));
    }

    public static TeraStubServer startServer(File dataDir) throws Exception {
        TeraStubServer server = new TeraStubServer(8090, dataDir);
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (background requests answer on it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
