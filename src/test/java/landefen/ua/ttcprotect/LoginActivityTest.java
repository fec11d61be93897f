/*
 * Tests the login screen with Robolectric. A code known to the server opens MainActivity and keeps
 * the asset. An unknown code or a failed call shows one and the same toast and stays on the
 * screen. A tap on the background hides the keyboard, and the activation button starts
 * ActivationActivity.
 */
package landefen.ua.ttcprotect;

import static landefen.ua.ttcprotect.Screens.CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String code) {
        ((EditText) login.findViewById(R.id.login_login)).setText(code);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void typedCodeKeepsTheAssetAndOpensMain() throws Exception {
        TrackingServer server = Screens.startServer();
        try {
            logIn(CODE);
            assertTrue(Screens.next(login) instanceof MainActivity);
        } finally {
            server.stop();
        }
        // These values are read after the server is stopped, so they come from the asset
        // AppDelegate kept in memory.
        AssetInfo asset = AppDelegate.getInstance().getCurrentAssetInfo();
        assertEquals("U1001", asset.userCode);
        assertEquals("Olena", asset.firstName);
        // The code is stored under "code", the same key Screens.launchWithStoredCode writes for
        // LaunchActivity.
        assertEquals(CODE, AppDelegate.getSharedPreferences().getString("code", ""));
    }

    @Test
    public void unknownCodeOrFailedCallShowsUnableToLogin() throws Exception {
        String message = login.getString(R.string.unable_to_login1);
        TrackingServer server = Screens.startServer();
        try {
            logIn("00000");
            Screens.await("the unknown code's toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
            // The blind view covers the screen during the request and must be hidden again after
            // the reply.
            assertEquals(View.GONE, login.findViewById(R.id.login_blind_view).getVisibility());
        } finally {
            server.stop();
        }
        // Clearing the latest toast keeps the next wait from passing on the first attempt's
        // identical message.
        ShadowToast.reset();
        // The server is stopped now, so this attempt fails at the network level.
        logIn(CODE);
        Screens.await("the failed call's toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.login_blind_view).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backgroundTapHidesTheKeyboard() {
        EditText code = (EditText) login.findViewById(R.id.login_login);
        code.requestFocus();
        // The shadow's current focus is set by hand so the activity sees the field as focused when
        // it hides the keyboard.
        shadowOf(login).setCurrentFocus(code);
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(code, 0);
        login.findViewById(R.id.login_main_rl).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void activationButtonOpensActivation() {
        login.findViewById(R.id.activation_button).performClick();
        assertEquals(ActivationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
