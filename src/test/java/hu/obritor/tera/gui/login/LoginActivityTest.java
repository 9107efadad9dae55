package hu.obritor.tera.gui.login;

import android.app.Activity;
import android.widget.TextView;

import hu.obritor.tera.R;
import hu.obritor.tera.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsLoginScreenWithServerAndVersion() throws Exception {
        Activity activity = StartApp.launch();

        assertEquals(LoginActivity_.class, activity.getClass());
        assertEquals("Terepi Alkalmaz\u00e1s - MK \u00e9les (1.0)", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
    }
}
