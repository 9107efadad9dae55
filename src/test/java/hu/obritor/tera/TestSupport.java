package hu.obritor.tera;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.control.service.LocationService;
import hu.obritor.tera.control.service.PositionService_;
import hu.obritor.tera.db.DBManager_;
import hu.obritor.tera.gui.map.MapActivity_;
import hu.obritor.tera.gui.map.dialog.download.CountyDataDialogLayout;
import hu.obritor.tera.gui.map.dialog.download.InitDataDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stand-in server, the device settings and waiting for background work. */
public final class TestSupport {

    /**
     * Each class listed must have a static field named instance_. Otherwise getDeclaredField
     * throws and every test that resets fails.
     */
    private static final String[] SINGLETONS = {
            "hu.obritor.tera.control.preferences.PreferencesManager_", "hu.obritor.tera.db.DBManager_",
            "hu.obritor.tera.thrift.RequestManager_", "hu.obritor.tera.control.upload.UploadManager_",
            "hu.obritor.tera.db.dao.NoteDAO_", "hu.obritor.tera.db.dao.TrackDAO_", "hu.obritor.tera.db.dao.SplitDAO_",
            "hu.obritor.tera.db.dao.PointObjectDAO_", "hu.obritor.tera.db.dao.LinearObjectDAO_"};

    private TestSupport() {
    }

    /**
     * The AA singletons outlive a test's application in Robolectric: each test starts with new ones, and the
     * application takes its beans again, as in a new process.
     */
    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance_");
            field.setAccessible(true);
            // A null instance_ makes the next getInstance_ build a new bean.
            field.set(null, null);
        }
        // init_ is private, so it is invoked by reflection. It makes the application take its
        // beans from the new singletons.
        Method init = TeraApplication_.class.getDeclaredMethod("init_");
        init.setAccessible(true);
        init.invoke(RuntimeEnvironment.getApplication());
    }

    /** Location permission granted and GPS on, as a user sets them. */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Robolectric does not create a service that an activity binds: create the app's services as Android would
     * and hand their binders to the bindings. Returns the position service.
     */
    public static PositionService_ startServices() {
        // The location service is registered first, so its binder is in place when the position
        // service is created and binds to it.
        bindTo(Robolectric.setupService(LocationService.class));
        return bindTo(Robolectric.setupService(PositionService_.class));
    }

    private static <T extends Service> T bindTo(T service) {
        Application app = RuntimeEnvironment.getApplication();
        // The binder is registered for an intent naming only the class, so any bind to that
        // service receives it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service.getClass()),
                new ComponentName(app, service.getClass()), service.onBind(null));
        return service;
    }

    public static TeraStubServer startServer() throws Exception {
        // The path is relative to the working directory, so tests must run from the project root,
        // as mvn does.
        return startServer(new File("stubs/server/data"));
    }

    /** A copy of the stand-in's data in the given folder, for a test to add its own rows to. */
    public static File copyOfServerData(File dir) throws IOException {
        // listFiles gives null if the folder is missing. Files.copy throws if dir already holds a
        // file of the same name.
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        return dir;
    }

    /** Adds rows to a data file of the stand-in. */
    public static void append(File dir, String name, String rows) throws IOException {
        // Without CREATE, the file must already exist. The rows must bring their own line breaks.
        Files.write(new File(dir, name).toPath(), rows.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    public static TeraStubServer startServer(File dataDir) throws Exception {
        // The port is fixed and matches the URLs the tests use, so only one server can run at a
        // time.
        TeraStubServer server = new TeraStubServer(8090, dataDir);
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (background requests answer on it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 20 s. Idling the main looper delivers results that background work posts
        // to it, and the sleep gives that work time to run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs in on the login screen as the stand-in's demo user and opens the map screen that it starts. */
    public static MapActivity_ openMapScreen() throws Exception {
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.fieldUserName)).setText("demo_user");
        ((EditText) login.findViewById(R.id.fieldPassword)).setText("<password>");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishes once the server has accepted the login.
        waitUntil(login::isFinishing);
        // The services are set up before the map screen is built, so that its bindings find them.
        startServices();
        // The map screen is built from the intent the login screen started.
        MapActivity_ map = Robolectric.buildActivity(MapActivity_.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        // The map screen is ready once the init data dialog has closed.
        waitUntil(() -> shownDialogWith(InitDataDialogLayout.class) == null);
        return map;
    }

    /** Ticks the county of the given row in the county dialog (menu 1) and waits for its data download. */
    public static void chooseCounty(MapActivity_ map, int row) throws InterruptedException {
        // Index 0 is the first menu item.
        clickMenu(map, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup countyBox = dialog.findViewById(R.id.countyBox);
        // A click on the row's label ticks that county.
        countyBox.getChildAt(row).findViewById(R.id.labelTV).performClick();
        dialog.findViewById(R.id.btnSet).performClick();
        waitUntil(() -> shownDialogWith(CountyDataDialogLayout.class) == null);
    }

    /** Clicks the menu item at the given place of the map screen's menu. */
    public static void clickMenu(MapActivity_ map, int index) {
        ViewGroup menuBox = map.findViewById(R.id.menuBox);
        menuBox.getChildAt(index).findViewById(R.id.menuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map screen's map (the GoogleMap stand-in: markers, polylines, tile overlays). */
    public static GoogleMap googleMap(MapActivity_ map) {
        // An array is used because the callback cannot assign a local variable. The result is null
        // if the callback has not run by the time of return.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> googleMap[0] = m);
        return googleMap[0];
    }

    /** The rows of a query on the app's SQLite database, each as its columns joined by '|'. */
    public static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = DBManager_.getInstance_(RuntimeEnvironment.getApplication()).getTeraDB().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column is appended as the text "null".
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** A GPS fix as the device gives it: accurate and moving (PositionService ignores others). */
    public static void gpsFix(double lat, double lon) {
        // 10 m/s counts as moving, so PositionService takes the fix.
        gpsFix(lat, lon, 10);
    }

    /** An accurate GPS fix at the given speed (m/s). */
    public static void gpsFix(double lat, double lon, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // An accuracy of 5 m passes PositionService's accuracy check.
        location.setAccuracy(5);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(location);
        // Idling the main looper makes listeners see the fix before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog whose content holds a view of the given type, or null. */
    public static Dialog shownDialogWith(Class<? extends View> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were later dismissed, so isShowing filters
            // those out.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), type) != null) {
                return dialog;
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // The search is depth first and checks the view itself before its children. The first
        // match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
