/*
 * Checks where LaunchActivity sends the user. With no stored code it goes to Login, and with a
 * stored code known to the server it goes to MainActivity. It goes back to Login when the code is
 * unknown or the server is not running.
 */
package landefen.ua.ttcprotect;

import static landefen.ua.ttcprotect.Screens.CODE;
import static landefen.ua.ttcprotect.Screens.IMEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import landefen.ua.ttcprotect.Tools.AppDelegate;
import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void withoutStoredCodeSetsTheFontAndOpensLogin() {
        // Keeping the old reference lets assertNotSame show that the static MONOSPACE field now
        // holds another typeface.
        Typeface before = Typeface.MONOSPACE;
        Activity next = Screens.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertTrue(next instanceof LoginActivity);
        assertNotSame(before, Typeface.MONOSPACE);
    }

    @Test
    public void storedCodeLogsInAndOpensMain() throws Exception {
        TrackingServer server = Screens.startServer();
        try {
            assertTrue(Screens.launchWithStoredCode(CODE) instanceof MainActivity);
            // A successful stored-code login leaves the sample asset in AppDelegate.
            assertEquals(IMEI, AppDelegate.getInstance().getCurrentAssetInfo().imei);
        } finally {
            server.stop();
        }
    }

    @Test
    public void unknownStoredCodeOpensLogin() throws Exception {
        TrackingServer server = Screens.startServer();
        try {
            assertTrue(Screens.launchWithStoredCode("00000") instanceof LoginActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedLoginShowsUnableToLoginAndOpensLogin() {
        // No server is started here, so the login request fails and the unable_to_login toast is
        // the latest one.
        assertTrue(Screens.launchWithStoredCode(CODE) instanceof LoginActivity);
        assertEquals(AppDelegate.getContext().getString(R.string.unable_to_login), ShadowToast.getTextOfLatestToast());
    }
}
