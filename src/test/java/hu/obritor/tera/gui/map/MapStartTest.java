/*
 * Drives the map screen's start-up under Robolectric, with a TeraStubServer started before each
 * test and stopped after it. One test makes the six-row init data download fail and then resumes
 * it. The other follows a self-upgrade from its first progress message to the error dialog. Both
 * tests log in through the login screen first and build MapActivity_ from the intent that login
 * starts. Requests run as AndroidAnnotations background tasks whose answers arrive on the main
 * looper, so the helpers either hold those tasks back (holdingRequests) or step the looper one
 * task at a time (runTasks) to catch each dialog state. Stopping and starting the server between
 * steps is how a chosen request is made to fail.
 */
package hu.obritor.tera.gui.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import hu.obritor.tera.R;
import hu.obritor.tera.StartApp;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.TeraApplication_;
import hu.obritor.tera.gui.common.dialog.message.MessageDialogLayout;
import hu.obritor.tera.gui.map.dialog.download.InitDataDialogLayout;
import hu.obritor.tera.stub.TeraStubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's start: the init data download and the self-upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MapStartTest {

    /**
     * The server the app's requests go to; the tests stop it to make the next request fail and
     * start it again to let requests through.
     */
    private TeraStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Resets the executor in case a test failed inside holdingRequests while the collecting
        // executor was set; otherwise later background tasks would be collected and never run.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        server.stop();
    }

    @Test
    public void initDataRunsSixStepsAndDownloadAgainResumesTheFailedStep() throws Exception {
        Intent mapIntent = logIn();
        // The server stops right after login, so the map screen's first init request fails: the
        // first row shows FAIL and the other five stay not done.
        server.stop();
        TestSupport.startServices();
        // setup() takes the activity through create, start and resume, which opens the init dialog
        // and starts the download.
        Robolectric.buildActivity(MapActivity_.class, mapIntent).setup();
        Dialog dialog = TestSupport.shownDialogWith(InitDataDialogLayout.class);
        View again = dialog.findViewById(R.id.btnDownloadAgain);
        // Download again appears only after the failing step has finished, so waiting for it keeps
        // the row assertion from racing the background request.
        TestSupport.waitUntil(() -> again.getVisibility() == View.VISIBLE);
        assertEquals("FAIL - - - - -", rowStates(dialog));

        // Back again: the counties step runs again; the server stops before the base layers are asked for.
        server.start();
        again.performClick();
        runTasks(() -> rowStates(dialog).startsWith("OK OK "));
        // Tasks submitted while the action runs are collected, not executed, so the request issued
        // after the third row turns OK waits until the server has stopped and then fails, giving
        // OK OK OK FAIL - -.
        holdingRequests(() -> {
            runTasks(() -> rowStates(dialog).startsWith("OK OK OK "));
            server.stop();
        });
        // The failure answer is delivered on the main looper, which has to be stepped until
        // Download again shows again.
        runTasks(() -> again.getVisibility() == View.VISIBLE);
        assertEquals("OK OK OK FAIL - -", rowStates(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorTV).getVisibility());

        // Clearing the recorded calls leaves only the resumed run's requests for the next
        // assertion: two getMapLayers and one getPhotoSideMaxSize, with no call for the three
        // finished steps.
        server.getService().clearReceived();
        server.start();
        again.performClick();
        // The dialog closes by itself once all six steps have succeeded.
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("OK OK OK OK OK OK", rowStates(dialog));
        assertEquals(Arrays.asList("getMapLayers", "getMapLayers", "getPhotoSideMaxSize"), server.getService().getCalls());
        // The labels are only printed to the test log; nothing is asserted on them.
        System.out.println("Init rows: " + rowLabels(dialog));
    }

    @Test
    public void newAppVersionDownloadsThePackageInChunksAndRefusesOneNotSignedLikeTheApp() throws Exception {
        // The update package: the app's own resource package (package hu.obritor.tera, not signed), 700 kB.
        File apk = File.createTempFile("tera-update", ".apk");
        apk.deleteOnExit();
        // REPLACE_EXISTING is needed because createTempFile has already created the target file.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The stub serves this file as the application package and reports version 1.1, which
        // leads the app into the upgrade.
        server.getService().setApplicationFile(apk);
        server.getService().setAppVersion("1.1");

        Intent mapIntent = logIn();
        TestSupport.startServices();
        // A one-element array lets the lambda passed to holdingRequests hand back the built
        // activity.
        MapActivity_[] map = new MapActivity_[1];
        // Start-up requests are held until setup() has returned, so none of their answers is
        // handled during setup, and runTasks below sees each dialog state as it arrives.
        holdingRequests(() -> map[0] = Robolectric.buildActivity(MapActivity_.class, mapIntent).setup().get());
        String waitText = "Az alkalmaz\u00e1s friss\u00edt\u00e9se folyamatban\u2026";
        // Records each distinct upgrade message until the error dialog shows; the two
        // getApplication calls in the call list match the 71% and 100% steps.
        List<String> shown = runTasks(() -> upgradeMessage(waitText),
                () -> TestSupport.shownDialogWith(MessageDialogLayout.class) != null);

        // The list starts and ends with "" because upgradeMessage gives "" while no matching
        // progress dialog is showing, and runTasks drops repeats, so each percentage appears once.
        assertEquals(Arrays.asList("", waitText, waitText + "    71%", waitText + "    100%", ""), shown);
        assertEquals(Arrays.asList("login", "getCounties", "getSplitVersion", "getAppVersion", "getMapLayers",
                "getMapLayers", "getPhotoSideMaxSize", "getAppLength", "getApplication", "getApplication"),
                server.getService().getCalls());
        // Under Robolectric the package has no signature to compare: the check refuses it, deletes it, says so.
        assertFalse(new File(TeraApplication_.getInstance().getInstallFolder(), "Tera.apk").exists());
        Dialog error = TestSupport.shownDialogWith(MessageDialogLayout.class);
        assertEquals("Hiba", ((TextView) error.findViewById(R.id.title)).getText().toString());
        assertEquals("Nem siker\u00fclt friss\u00edteni az alkalmaz\u00e1st!",
                ((TextView) error.findViewById(R.id.message)).getText().toString());
        // After the package is refused, the map screen starts no further activity.
        assertNull(shadowOf(map[0]).getNextStartedActivity());
    }

    /** Runs the action while the app's requests (AA background tasks) wait; then lets them run. */
    private static void holdingRequests(Action action) throws Exception {
        List<Runnable> held = new ArrayList<>();
        // The list's add method serves as the executor, so each submitted Runnable is stored
        // without running.
        BackgroundExecutor.setExecutor(held::add);
        action.run();
        // The default executor is restored before the held tasks are handed to it, so tasks they
        // submit in turn run normally; if action throws, tearDown resets the executor instead.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, which the runTasks calls inside the
     * held actions need.
     */
    private interface Action {
        void run() throws Exception;
    }

    /** The message of the shown upgrade progress dialog, or "". */
    private static String upgradeMessage(String waitText) {
        // The latest dialog may be dismissed already or be of another kind, hence the type and
        // isShowing checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            // ProgressDialog has no getter for its message, so the mMessageView field is read by
            // reflection.
            String text = ((TextView) ReflectionHelpers.getField(dialog, "mMessageView")).getText().toString();
            // Any other message counts as none, so only the upgrade's progress text is recorded.
            return text.startsWith(waitText) ? text : "";
        }
        return "";
    }

    /** Logs in on the login screen as the stand-in's demo user; returns the intent of the map screen it starts. */
    private static Intent logIn() throws Exception {
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.fieldUserName)).setText("demo_user");
        ((EditText) login.findViewById(R.id.fieldPassword)).setText("<password>");
        login.findViewById(R.id.buttonLogin).performClick();
        // Waiting for the login screen to finish ensures the map screen's intent has been started
        // before it is read.
        TestSupport.waitUntil(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The state of each row of the init dialog: OK, FAIL or - (not done). */
    private static String rowStates(Dialog dialog) {
        // Each child of contentBox is one step row; OK is checked before FAIL, and a row showing
        // neither gives -, so six rows with only the first failed read FAIL - - - - -.
        ViewGroup contentBox = dialog.findViewById(R.id.contentBox);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < contentBox.getChildCount(); i++) {
            View row = contentBox.getChildAt(i);
            states.add(row.findViewById(R.id.imgOk).getVisibility() == View.VISIBLE ? "OK"
                    : row.findViewById(R.id.imgFail).getVisibility() == View.VISIBLE ? "FAIL" : "-");
        }
        return String.join(" ", states);
    }

    /**
     * One label per step row, in the rows' order.
     */
    private static List<String> rowLabels(Dialog dialog) {
        ViewGroup contentBox = dialog.findViewById(R.id.contentBox);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < contentBox.getChildCount(); i++) {
            labels.add(((TextView) contentBox.getChildAt(i).findViewById(R.id.labelTV)).getText().toString());
        }
        return labels;
    }

    /** Runs the main looper's tasks one at a time until the condition holds. */
    static void runTasks(BooleanSupplier done) throws InterruptedException {
        // A probe that always gives "" keeps the seen list at one element, which these callers
        // ignore.
        runTasks(() -> "", done);
    }

    /**
     * Runs the main looper's tasks one at a time (background requests answer on it) until the condition holds;
     * returns each value the probe showed, as it changed.
     */
    static List<String> runTasks(Supplier<String> probe, BooleanSupplier done) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // A 20-second limit overall; once it has passed, the assertion below fails with timed out.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            String value = probe.get();
            // A value is added only when it differs from the last one recorded, so repeats
            // collapse: "", a, a, "" becomes "", a, "".
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(value)) {
                seen.add(value);
            }
            // The probe is read before the condition, so the state that satisfies the condition is
            // recorded too.
            if (done.getAsBoolean()) {
                return seen;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // An idle looper means the answer is still on a background thread, so the loop sleeps
            // briefly; otherwise it runs exactly one task and checks the probe and the condition
            // again before the next.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
