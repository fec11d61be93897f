/*
 * Drives the activation form through Robolectric against the tracking server that
 * Screens.startServer brings up with its sample data. Each test fills the IMEI and owner fields,
 * taps the activation button and runs the main looper until a result shows. An IMEI unknown to the
 * server leads to MainActivity with a newly issued code. The sample asset's IMEI and a five-digit
 * IMEI each end in their own toast.
 */
package landefen.ua.ttcprotect;

import static landefen.ua.ttcprotect.Screens.IMEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import landefen.ua.ttcprotect.Tools.AppDelegate;
import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    private TrackingServer server;
    private ActivationActivity activation;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Screens.startServer listens on the one port taken from BASE_URL, so each test must stop
        // it for the next one to bind.
        server.stop();
    }

    private void activate(String imei) {
        ((EditText) activation.findViewById(R.id.activation_imei_field)).setText(imei);
        ((EditText) activation.findViewById(R.id.activation_firstname_field)).setText("Ivan");
        ((EditText) activation.findViewById(R.id.activation_surname_field)).setText("Shevchenko");
        ((EditText) activation.findViewById(R.id.activation_email_field)).setText("ivan@mail.example");
        activation.findViewById(R.id.activation_button).performClick();
    }

    private void awaitToast(int message) {
        // ShadowToast keeps only the latest toast's text, so this waits until that text matches
        // the given string resource.
        Screens.await("a toast", () -> activation.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newImeiIsActivatedAndHomeOpens() {
        activate("861234567890123");
        Activity main = Screens.next(activation);
        assertTrue(main instanceof MainActivity);
        Screens.await("Home", () -> main.findViewById(R.id.home_security_tv) != null);
        // The code the server issued shows on Home and is the same one stored under "code" below.
        assertEquals("89012", Screens.text(main, R.id.home_security_tv));
        assertEquals("0", Screens.text(main, R.id.home_numeric4));
        assertEquals("89012", AppDelegate.getSharedPreferences().getString("code", ""));
        assertEquals("Ivan", server.assets.get("861234567890123").get("FirstName"));
    }

    @Test
    public void knownImeiCannotBeActivated() {
        activate(IMEI);
        awaitToast(R.string.imei_cant_aciv);
    }

    @Test
    public void malformedImeiIsRefused() {
        activate("12345");
        awaitToast(R.string.unable_to_aciv);
    }
}
