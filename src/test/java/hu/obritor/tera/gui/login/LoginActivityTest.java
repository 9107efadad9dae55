/*
 * Robolectric tests of the login screen, each run against a TeraStubServer started before the test
 * and stopped after it. Each test launches the app through StartApp and drives the screen by
 * typing into its fields and clicking its buttons, either directly or through the login and
 * chooseServer helpers. Results are read from the screen's views, the latest toast, the next
 * started activity, the PreferencesManager_ singleton and the list of calls the server's service
 * recorded. Work that finishes on a background thread is awaited with TestSupport.waitUntil, which
 * polls a condition instead of sleeping for a fixed time.
 */
package hu.obritor.tera.gui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import hu.obritor.tera.R;
import hu.obritor.tera.StartApp;
import hu.obritor.tera.TestSupport;
import hu.obritor.tera.control.preferences.PreferencesManager;
import hu.obritor.tera.control.preferences.PreferencesManager_;
import hu.obritor.tera.gui.common.dialog.message.MessageDialogLayout;
import hu.obritor.tera.gui.common.dialog.question.QuestionDialogLayout;
import hu.obritor.tera.gui.login.settings.SettingsDialogLayout;
import hu.obritor.tera.gui.map.MapActivity_;
import hu.obritor.tera.stub.TeraStubServer;
import hu.obritor.tera.thrift.RequestListener;
import hu.obritor.tera.thrift.RequestManager_;
import hu.obritor.tera.thrift.object.ExceptionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Replaced before every test, so each test's recorded calls and sessions start from a new
     * server.
     */
    private TeraStubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsLoginScreenWithServerAndVersion() throws Exception {
        // StartApp.launch returns the activity the launcher opens, and the first assertion checks
        // that this is the generated LoginActivity_.
        Activity activity = StartApp.launch();

        assertEquals(LoginActivity_.class, activity.getClass());
        // With no server chosen, the title shows the label that chooseServer's assertion lists
        // last, followed by the version in parentheses.
        assertEquals("Terepi Alkalmaz\u00e1s - MK \u00e9les (1.0)", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
        // Its notification leads back to the login screen by the intent that the screen gave it.
        PendingIntent back = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1).contentIntent;
        // Intent.filterEquals compares action, data, type, component and categories but not
        // extras, so this checks only that notification 1 targets the login screen the same way
        // LoginActivity_.intent does.
        assertTrue(LoginActivity_.intent(activity).get().filterEquals(shadowOf(back).getSavedIntent()));
    }

    @Test
    public void loginOpensMapScreenAndStoresCredentials() throws Exception {
        Activity login = StartApp.launch();

        // The click only starts the login request, so the test waits for the screen to finish,
        // which happens after it starts the map screen.
        login(login, "demo_user", "<password>");
        TestSupport.waitUntil(login::isFinishing);

        // getNextStartedActivity takes the intent the screen started, here the map screen.
        assertEquals(MapActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PreferencesManager prefs = PreferencesManager_.getInstance_(login);
        assertEquals("demo_user", prefs.getString("username"));
        assertEquals("<password>", prefs.getString("password"));
        // The device id must be stored under both the resource key and "device_id", and the two
        // values must be equal.
        assertEquals(prefs.getString(login.getString(R.string.pref_key_device_id)), prefs.getString("device_id"));
        // The stored key must be a session the server itself handed out.
        assertTrue(server.getService().isValidSession(prefs.getString("session_key")));
    }

    @Test
    public void failedLoginsShowTheirToastAndStay() throws Exception {
        Activity login = StartApp.launch();

        // A username of only spaces is rejected as missing, so validation looks past whitespace.
        login(login, "  ", "<password>");
        assertEquals(login.getString(R.string.username_required), ShadowToast.getTextOfLatestToast());
        login(login, "demo_user", "");
        assertEquals(login.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());
        // Neither validation failure reaches the server, because its call list is still empty.
        assertTrue(server.getService().getCalls().isEmpty());

        login(login, "demo_user", "wrong");
        // A wrong password does go to the server, and the toast arrives asynchronously.
        TestSupport.waitUntil(() -> login.getString(R.string.authentication_error).equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the request fails to connect, which shows a different toast
        // from a rejected password.
        server.stop();
        login(login, "demo_user", "<password>");
        TestSupport.waitUntil(() -> login.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No login in this test succeeded, so no session key was ever stored.
        assertNull(PreferencesManager_.getInstance_(login).getString("session_key"));
    }

    @Test
    public void forgottenSessionIsRenewedByTheNextRequest() throws Exception {
        Activity login = StartApp.launch();
        login(login, "demo_user", "<password>");
        TestSupport.waitUntil(login::isFinishing);
        PreferencesManager prefs = PreferencesManager_.getInstance_(login);
        String firstKey = prefs.getString("session_key");

        // After this, the session key stored by the login above is no longer valid on the server.
        server.getService().invalidateSessions();
        List<Object> answer = new ArrayList<>();
        RequestManager_.getInstance_(login).getCounties(login, new RequestListener() {
            @Override
            public void onFinishedRequest(boolean success, Object result, ExceptionType exceptionType) {
                // The list receives the result on success or the exception type on failure, so its
                // single element shows which of the two happened.
                answer.add(success ? result : exceptionType);
            }
        });
        TestSupport.waitUntil(() -> !answer.isEmpty());

        assertTrue(answer.get(0) instanceof List);
        // Trace: the screen's login, then getCounties rejected for the stale key, then an
        // automatic login, then getCounties repeated with the new key.
        assertEquals(Arrays.asList("login", "getCounties", "login", "getCounties"), server.getService().getCalls());
        assertNotEquals(firstKey, prefs.getString("session_key"));
        assertTrue(server.getService().isValidSession(prefs.getString("session_key")));
    }

    @Test
    public void storedCredentialsLogInByThemselves() throws Exception {
        // The credentials are written into preferences before launch, so the screen finds them as
        // it starts.
        TestSupport.resetSingletons();
        PreferencesManager prefs = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        prefs.set("username", "demo_user");
        prefs.set("password", "<password>");

        Activity login = StartApp.launch();
        TestSupport.waitUntil(login::isFinishing);

        assertEquals("demo_user", ((EditText) login.findViewById(R.id.fieldUserName)).getText().toString());
        assertEquals(MapActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Only one login call is recorded and no button was clicked, so the screen logged in by
        // itself with the stored credentials.
        assertEquals(Arrays.asList("login"), server.getService().getCalls());
    }

    @Test
    public void localServersPrefilledFieldsLogIn() throws Exception {
        // The first launched screen is used only to store the server choice; the second launch
        // then reads it.
        chooseServer(StartApp.launch(), "Helyi (fejleszt\u0151i)");
        Activity login = StartApp.launch();
        // Choosing the local server prefills the username, and the click succeeds without the test
        // typing anything.
        assertEquals("demo_user", ((EditText) login.findViewById(R.id.fieldUserName)).getText().toString());
        login.findViewById(R.id.buttonLogin).performClick();

        TestSupport.waitUntil(login::isFinishing);
        assertEquals(MapActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenServerIsStoredAndShownInTheTitle() throws Exception {
        Activity login = StartApp.launch();
        TextView title = login.findViewById(R.id.titleTV);

        chooseServer(login, "MK teszt");
        // The preference holds an identifier for the server, not the label shown in the dialog.
        assertEquals("MK_TEST", PreferencesManager_.getInstance_(login).getString("pref.key.server"));
        assertEquals("Terepi Alkalmaz\u00e1s - MK teszt (1.0)", title.getText().toString());
        // The title's background colour depends on the chosen server: yellow here, transparent for
        // the server chosen next.
        assertEquals(Color.YELLOW, ((ColorDrawable) title.getBackground()).getColor());

        chooseServer(login, "GeoX");
        assertEquals("Terepi Alkalmaz\u00e1s - GeoX (1.0)", title.getText().toString());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        Activity login = StartApp.launch();

        login.onBackPressed();
        Dialog question = TestSupport.shownDialogWith(QuestionDialogLayout.class);
        assertEquals(login.getString(R.string.confirm_exit), ((TextView) question.findViewById(R.id.question)).getText().toString());
        // The right button declines: the dialog closes and the screen stays open.
        question.findViewById(R.id.btnRight).performClick();
        assertFalse(question.isShowing());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        // The left button confirms, and the screen finishes.
        TestSupport.shownDialogWith(QuestionDialogLayout.class).findViewById(R.id.btnLeft).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void gpsOffPromptOpensLocationSettings() throws Exception {
        Activity login = StartApp.launch();
        // A plain launch shows no GPS prompt.
        assertNull(TestSupport.shownDialogWith(MessageDialogLayout.class));

        // The user turns GPS off and comes back to the app.
        LocationManager locationManager = (LocationManager) login.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The prompt appears only after a pause followed by a resume, so the GPS check runs when
        // the screen resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);

        Dialog prompt = TestSupport.shownDialogWith(MessageDialogLayout.class);
        assertEquals(login.getString(R.string.gps_disabled), ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        // OK starts the system location settings and closes the prompt.
        prompt.findViewById(R.id.btnOk).performClick();
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(prompt.isShowing());
    }

    /**
     * Fills both fields and clicks Login without waiting, so callers wait for the toast or for the
     * screen to finish themselves.
     */
    private static void login(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.fieldUserName)).setText(user);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Opens the settings dialog, picks the server with the given label and presses the dialog's button. */
    private static void chooseServer(Activity login, String label) {
        login.findViewById(R.id.btnSettings).performClick();
        Dialog dialog = TestSupport.shownDialogWith(SettingsDialogLayout.class);
        ViewGroup contentBox = dialog.findViewById(R.id.contentBox);
        List<String> labels = new ArrayList<>();
        // Collects every row's label while clicking the matching one, so the assertion below also
        // checks that all four servers are listed, in that order.
        for (int i = 0; i < contentBox.getChildCount(); i++) {
            TextView labelTV = contentBox.getChildAt(i).findViewById(R.id.labelTV);
            labels.add(labelTV.getText().toString());
            if (labelTV.getText().toString().equals(label)) {
                labelTV.performClick();
            }
        }
        assertEquals(Arrays.asList("Helyi (fejleszt\u0151i)", "GeoX", "MK teszt", "MK \u00e9les"), labels);
        // The dialog's confirm button has the same id as the screen's settings button clicked
        // above, so it is looked up on the dialog.
        dialog.findViewById(R.id.btnSettings).performClick();
        assertFalse(dialog.isShowing());
    }
}
