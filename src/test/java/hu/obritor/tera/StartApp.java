package hu.obritor.tera;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import hu.obritor.tera.stub.TeraStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): the TERA server stand-in beside the app, and the launcher activity of the
 * manifest in Robolectric, with location permission granted and GPS on. Prints what the screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The launcher activity of the manifest, created, started and resumed. */
    public static Activity launch() throws Exception {
        // Singletons from an earlier test would keep that test's application and data, so they are
        // renewed before each launch.
        TestSupport.resetSingletons();
        TestSupport.grantLocation();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows a change of
        // start screen.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, and the activity is then on screen.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        TeraStubServer server = TestSupport.startServer();
        try {
            Activity activity = launch();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.println("Title: " + ((TextView) activity.findViewById(R.id.titleTV)).getText());
            System.out.println("User name: [" + ((EditText) activity.findViewById(R.id.fieldUserName)).getText() + "]");
            System.out.println("Password: [" + ((EditText) activity.findViewById(R.id.fieldPassword)).getText() + "]");
        } finally {
            // Stopped in finally so that port 8090 is free for the next test, even when this one
            // fails.
            server.stop();
        }
    }
}
