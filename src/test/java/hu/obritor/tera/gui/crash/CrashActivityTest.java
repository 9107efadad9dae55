/*
 * Covers the crash handling. The app's default uncaught-exception handler starts CrashActivity_ in
 * a new task, with the stack trace in MESSAGE_EXTRA and the user in USER_NAME_EXTRA. A crash on
 * the main thread also kills the process. The crash screen binds the location service and, on
 * Send, sends a Log to the stub server with user, device id, app version, location, message,
 * description and time. It finishes on success, shows a toast on failure and finishes without
 * sending on Exit. The tests cover a crash on the map screen and one before login, a failed and
 * then repeated send, a missing location and a crash on the main thread.
 */
package hu.obritor.tera.gui.crash;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import hu.obritor.tera.R;
import hu.obritor.tera.StartApp;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.preferences.PreferencesManager_;
import hu.obritor.tera.control.service.LocationService;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.thrift.object.Log;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

    private TeraStubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        // The app installs its own default handler during the test, so it is cleared here and
        // cannot catch exceptions in later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop();
    }

    @Test
    public void crashOnMapScreenIsReportedToTheServer() throws Exception {
        TestSupport.openMapScreen();
        // This fix is the location expected in the log below.
        TestSupport.gpsFix(47.4979, 19.0402);

        Activity crash = openCrashScreen(crashInBackground("boom on the map"));
        ((EditText) crash.findViewById(R.id.descriptionField)).setText("A t\u00e9rk\u00e9p lefagyott.");
        // The log's time must lie between the moment before the click and the moment after the
        // send.
        long before = System.currentTimeMillis();
        crash.findViewById(R.id.buttonSend).performClick();
        TestSupport.waitUntil(crash::isFinishing);

        List<Log> logs = server.getService().getReceivedLogs();
        assertEquals(1, logs.size());
        Log log = logs.get(0);
        // The user of the opened map screen.
        assertEquals("demo_user", log.getUserName());
        assertEquals(PreferencesManager_.getInstance_(crash).getString("device_id"), log.getDeviceId());
        assertEquals("1.0", log.getAppVersion());
        assertEquals(47.4979, log.getLocation().getLat(), 1e-9);
        assertEquals(19.0402, log.getLocation().getLon(), 1e-9);
        assertTrue(log.getMessage().startsWith("java.lang.IllegalStateException: boom on the map\n\tat "));
        assertEquals("A t\u00e9rk\u00e9p lefagyott.", log.getDescription());
        assertTrue(log.getTime() >= before && log.getTime() <= System.currentTimeMillis());
    }

    @Test
    public void crashOnLoginScreenIsReportedBeforeAnyLoginAndExitCloses() throws Exception {
        StartApp.launch();

        Intent intent = crashInBackground("boom on login");
        // Before any login the user name is a fixed unknown-user text.
        assertEquals("Ismeretlen felhaszn\u00e1l\u00f3", intent.getStringExtra(CrashActivity_.USER_NAME_EXTRA));
        // Started here only because the crash screen binds the location service.
        TestSupport.startServices();
        Activity crash = openCrashScreen(intent);
        crash.findViewById(R.id.buttonSend).performClick();
        TestSupport.waitUntil(crash::isFinishing);
        // Sending the log makes no other call, and no login either.
        assertEquals(Arrays.asList("insertLog"), server.getService().getCalls());
        assertEquals("Ismeretlen felhaszn\u00e1l\u00f3", server.getService().getReceivedLogs().get(0).getUserName());

        // Reopening the same report and pressing Exit finishes the screen without sending a second
        // log.
        Activity again = openCrashScreen(intent);
        again.findViewById(R.id.buttonExit).performClick();
        assertTrue(again.isFinishing());
        assertEquals(1, server.getService().getReceivedLogs().size());
    }

    @Test
    public void failedSendIsToldAndCanBeRepeatedWithoutLocation() throws Exception {
        TestSupport.openMapScreen();
        Activity crash = openCrashScreen(crashInBackground("boom"));

        // With the server down, Send shows the problem toast and keeps the screen open so it can
        // be tried again.
        server.stop();
        crash.findViewById(R.id.buttonSend).performClick();
        TestSupport.waitUntil(() -> crash.getString(R.string.problem_in_log_sending).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(crash.isFinishing());

        server.start();
        crash.findViewById(R.id.buttonSend).performClick();
        TestSupport.waitUntil(crash::isFinishing);
        // No GPS fix was given in this test, so the log goes without a location.
        assertNull(server.getService().getReceivedLogs().get(0).getLocation());
    }

    @Test
    public void sendBeforeTheLocationServiceIsConnectedSendsWithoutLocation() throws Exception {
        StartApp.launch();
        Intent intent = crashInBackground("boom");
        // The crash screen's binding of the location service has not connected.
        Application app = RuntimeEnvironment.getApplication();
        // Declaring the service unbindable means the binding never connects, yet Send still goes
        // through, without a location.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationService.class));
        Activity crash = openCrashScreen(intent);
        crash.findViewById(R.id.buttonSend).performClick();
        TestSupport.waitUntil(crash::isFinishing);
        assertNull(server.getService().getReceivedLogs().get(0).getLocation());
    }

    @Test
    public void crashOnTheMainThreadOpensTheReportAndEndsTheProcess() throws Exception {
        StartApp.launch();
        // What the runtime does with an exception that nothing on the main thread catches.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(),
                new IllegalStateException("boom on the main thread"));
        // From the main thread the handler both starts the crash screen and kills the process.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** An exception that nothing catches, on a thread of its own; returns the activity that the handler started. */
    private static Intent crashInBackground(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        // join makes sure the handler has run before the started activity is read.
        thread.join();
        // A crash on another thread leaves the process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(intent.getStringExtra(CrashActivity_.MESSAGE_EXTRA).contains("boom"));
        return intent;
    }

    /** The crash screen binds the location service: the app's services must have been started (openMapScreen does). */
    private static Activity openCrashScreen(Intent intent) {
        return Robolectric.buildActivity(CrashActivity_.class, intent).setup().get();
    }
}
