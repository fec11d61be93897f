/*
 * Builds MainActivity directly, with an asset already in AppDelegate, and drives the drawer menu,
 * the upgrade and recharge links, the logout dialog, the rating stars and the back button. Drawer
 * slides and delayed posts only advance when the main looper runs, so every step that moves the
 * drawer is followed by idle. Stored state is per user: the asset's security code sits in shared
 * preferences under "code", and the rating lives in a preferences file named after that code.
 */
package landefen.ua.ttcprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import landefen.ua.ttcprotect.Fragments.HomeFragment;
import landefen.ua.ttcprotect.Fragments.ProfileFragment;
import landefen.ua.ttcprotect.Fragments.UpgradeWebView;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;

/** The drawer's jobs, with the asset set through AppDelegate as the app's own login sets it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        AssetInfo asset = new AssetInfo();
        asset.securityCode = "12345";
        asset.imei = "356938035643809";
        asset.userCode = "U77";
        asset.smsTimes = "42";
        AppDelegate.getInstance().setCurrentAssetInfo(asset);
        // Saving the asset, as well as setting it, puts its security code under "code", which the
        // logout tests read back.
        AppDelegate.saveCurrentAssetInfo(asset);
        start();
    }

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper for half a second, drawing the drawer's frames as a screen would. */
    private void idle() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll steps the drawer's slide as a drawn frame would; ten 50 ms steps make
            // the half second.
            drawer.computeScroll();
        }
    }

    private void select(int item) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        // performIdentifierAction fires the menu item as a tap would, and idle lets the drawer
        // close and the fragment change.
        navigation.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private String loadedLink() {
        assertTrue(shown() instanceof UpgradeWebView);
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void upgradeCardsOpenPaymentLinksWithTheUserCode() {
        select(R.id.upgratetolive);
        activity.findViewById(R.id.upgrade_cardview_160).performClick();
        idle();
        String link = loadedLink();
        assertTrue(link, link.contains("hosted_button_id=HOSTED_BUTTON_ID_160"));
        // The link must end with os0 set to the asset's user code from setUp.
        assertTrue(link, link.endsWith("os0=U77"));
    }

    @Test
    public void rechargeImagesOpenTheirLinks() {
        select(R.id.rechargecredits);
        activity.findViewById(R.id.renewal50).performClick();
        idle();
        assertTrue(loadedLink().contains("hosted_button_id=PAYPAL_BUTTON_ID_50&on0=KEY&os0=U77"));
    }

    @Test
    public void logoutOkClearsTheCodeAndOpensLogin() {
        select(R.id.logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // An empty string, not the null default, shows that the code was overwritten rather than
        // removed.
        assertEquals("", AppDelegate.getSharedPreferences().getString("code", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutCancelKeepsTheUserOnHome() {
        select(R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick();
        // Cancel dismisses the dialog, keeps Home checked in the menu and leaves the stored code
        // alone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        assertTrue(navigation.getMenu().findItem(R.id.home).isChecked());
        assertEquals("12345", AppDelegate.getSharedPreferences().getString("code", null));
    }

    @Test
    public void lowRatingMailsTheDevelopersAndIsKeptPerUser() {
        ImageView second = (ImageView) activity.findViewById(R.id.rate_app_star_second);
        second.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The app starts a chooser, so the mail intent is read from the chooser's EXTRA_INTENT
        // extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Stars up to the tapped one turn selected and the rest stay plain: a two-star tap selects
        // the second star but not the third.
        assertEquals(R.drawable.reate_app_select_star, shadowOf(second.getDrawable()).getCreatedFromResId());
        ImageView third = (ImageView) activity.findViewById(R.id.rate_app_star_third);
        assertEquals(R.drawable.reate_app_star, shadowOf(third.getDrawable()).getCreatedFromResId());

        // A fresh activity for the same user hides the rating row, since the rating is kept in
        // that user's preferences.
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.rate_ll).getVisibility());
    }

    @Test
    public void highRatingOpensTheMarket() {
        activity.findViewById(R.id.rate_app_star_fifth).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=landefen.ua.quikprotect", market.getDataString());
        // The rating is stored as rateApp in the preferences file named "user." plus the security
        // code, here 5.
        assertEquals(5, activity.getSharedPreferences("user.12345", 0).getInt("rateApp", 0));
    }

    @Test
    public void menuButtonOpensTheDrawerAndBackReturnsHome() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.toolbar_left_button).performClick();
        idle();
        // The toolbar's left button opens the drawer from the left edge.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        select(R.id.profile);
        assertTrue(shown() instanceof ProfileFragment);

        activity.onBackPressed();
        idle();
        // Back from Profile puts Home back in the container.
        assertTrue(shown() instanceof HomeFragment);

        select(R.id.profile);
        activity.onBackPressed();
        activity.onBackPressed();
        // Two backs in a row from Profile still leave Home in the container, and Profile can be
        // chosen again afterwards.
        idle();
        assertTrue(shown() instanceof HomeFragment);
        select(R.id.profile);
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void onHomeTheSecondBackWithinTwoSecondsCloses() {
        List<String> snackbars = Screens.recordSnackbars(activity.findViewById(R.id.snackbarPosition));
        activity.onBackPressed();
        idle();
        // The first back on Home only shows the double_click snackbar.
        assertEquals(Collections.singletonList(activity.getString(R.string.double_click)), snackbars);
        assertFalse(activity.isFinishing());
        // Waiting 2.1 s passes the two-second window, so the next back counts as a first one
        // again. The back after it, inside the window, closes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
