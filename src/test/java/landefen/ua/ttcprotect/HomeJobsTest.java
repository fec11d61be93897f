/*
 * Runs the app from LaunchActivity with a stored code against the tracking server and checks what
 * Home, Status, Position and Profile show and send. start waits until HomeFragment fills the
 * container before any check. Server-side records live in server.assets, keyed by IMEI. A test can
 * change a record after Home has loaded and watch the app fetch it again, or read back what a save
 * wrote.
 */
package landefen.ua.ttcprotect;

import static landefen.ua.ttcprotect.Screens.CODE;
import static landefen.ua.ttcprotect.Screens.CODE_WITHOUT_REPORTS;
import static landefen.ua.ttcprotect.Screens.IMEI;
import static landefen.ua.ttcprotect.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import landefen.ua.ttcprotect.Fragments.HomeFragment;
import landefen.ua.ttcprotect.Fragments.ProfileFragment;
import landefen.ua.ttcprotect.Fragments.StatusFragment;
import landefen.ua.ttcprotect.Fragments.TrackFragment;
import landefen.ua.ttcprotect.Models.StatusInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.Tools.DeserializerStatus;
import tracking.TrackingServer;

/** Home, status, position, profile and push registration, from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private TrackingServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * launchWithStoredCode writes the code to shared preferences and opens whatever LaunchActivity
     * starts; the cast assumes that a known code reaches MainActivity.
     */
    private void start(String code) {
        main = (MainActivity) Screens.launchWithStoredCode(code);
        Screens.await("Home", () -> shown() instanceof HomeFragment);
    }

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Home splits the SMS count over four one-digit views, so the sample count 42 reads back as
     * "0042".
     */
    private String smsDigits() {
        return text(main, R.id.home_numeric1) + text(main, R.id.home_numeric2)
                + text(main, R.id.home_numeric3) + text(main, R.id.home_numeric4);
    }

    private void saveProfileAndAwait(int message) {
        Fragment profile = shown();
        // The recorder hooks the profile fragment's own snackbar parent before the tap, because a
        // snackbar can be added and removed within one looper step.
        List<String> snackbars = Screens.recordSnackbars(profile.getView().findViewById(R.id.snackbarPosition));
        main.findViewById(R.id.profile_save_button).performClick();
        Screens.await("a snackbar", () -> snackbars.contains(main.getString(message)));
    }

    private void openProfile() {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.profile, 0);
        Screens.await("Profile", () -> shown() instanceof ProfileFragment);
    }

    @Test
    public void homeShowsTheAssetAndRefreshesOnReturn() {
        start(CODE);
        assertEquals(CODE, text(main, R.id.home_security_tv));
        assertEquals(IMEI, text(main, R.id.home_imei_tv));
        assertEquals("0042", smsDigits());

        // The record changes only on the server after Home has loaded, so "1234" can appear only
        // if returning from Profile makes Home fetch the asset again.
        server.assets.get(IMEI).put("SMSTimes", "1234");
        openProfile();
        main.onBackPressed();
        Screens.await("the refreshed Home", () -> shown() instanceof HomeFragment && smsDigits().equals("1234"));
    }

    @Test
    public void emptySmsCountShowsZeros() {
        server.assets.get(IMEI).put("SMSTimes", "");
        start(CODE);
        assertEquals("0000", smsDigits());
    }

    @Test
    public void statusShowsTheNineValues() {
        start(CODE);
        main.findViewById(R.id.status_button).performClick();
        // The blur overlay covers the screen while the status request is in flight and is hidden
        // once the fragment is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_blur_rl).getVisibility());
        Screens.await("Status", () -> shown() instanceof StatusFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_blur_rl).getVisibility());
        assertEquals(IMEI, text(main, R.id.status_imei_tv));
        assertEquals("On", text(main, R.id.status_acc));
        assertEquals("95%", text(main, R.id.status_battery));
        assertEquals("Online", text(main, R.id.status_gprs));
        assertEquals(CODE, text(main, R.id.toolbar_title));
        ImageView arrow = (ImageView) main.findViewById(R.id.toolbar_left_button);
        // On Status the toolbar's left button holds the back arrow; the shadow's resource id tells
        // which drawable was set.
        assertEquals(R.drawable.icon_arrow_back, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void statusReplyDeserializes() {
        // Registering DeserializerStatus as the adapter makes Gson map the reply's Imei and Acc
        // keys onto the imei and acc fields.
        Gson gson = new GsonBuilder().registerTypeAdapter(StatusInfo.class, new DeserializerStatus()).create();
        StatusInfo status = gson.fromJson("{\"Imei\":\"" + IMEI + "\",\"Acc\":\"On\"}", StatusInfo.class);
        assertEquals(IMEI, status.imei);
        assertEquals("On", status.acc);
    }

    @Test
    public void positionShowsTheCarOnTheMapInLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // The report time is formatted while Position opens, so the zone is set to GMT+2 first. It
        // is restored in finally so later tests keep the JVM's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            start(CODE);
            main.findViewById(R.id.position_button).performClick();
            Screens.await("Position", () -> shown() instanceof TrackFragment);
        } finally {
            TimeZone.setDefault(zone);
        }
        GoogleMap map = ((MapView) main.findViewById(R.id.mapview)).getMap();
        LatLng car = map.getMarkers().get(0).getPosition();
        // The marker sits on the reported position, and the camera checked below is centred on it.
        assertEquals(50.4501, car.latitude, 1e-9);
        assertEquals(30.5234, car.longitude, 1e-9);
        assertEquals(50.4501, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("57 km/h", text(main, R.id.traking_tv_speed_info));
        assertEquals("01/12/2026 12:15", text(main, R.id.traking_tv_date_info));
        assertEquals("NE", text(main, R.id.traking_tv_direct_info));

        main.onBackPressed();
        Screens.await("Home", () -> shown() instanceof HomeFragment);
        // Leaving Position clears the marker from the same map object.
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void missingReportsShowNoDataFound() {
        start(CODE_WITHOUT_REPORTS);
        // Both taps stay on Home, so one recorder on the activity's snackbar parent catches both
        // messages, in order.
        List<String> snackbars = Screens.recordSnackbars(main.findViewById(R.id.snackbarPosition));
        String noData = main.getString(R.string.no_data_found);
        main.findViewById(R.id.status_button).performClick();
        // Matching the whole list proves that the status tap showed exactly one snackbar and
        // nothing else.
        Screens.await("the status snackbar", () -> snackbars.equals(Collections.singletonList(noData)));
        main.findViewById(R.id.position_button).performClick();
        Screens.await("the position snackbar", () -> snackbars.equals(Arrays.asList(noData, noData)));
        // With no report, neither screen opens and the blur overlay does not stay up.
        assertEquals(View.GONE, main.findViewById(R.id.main_blur_rl).getVisibility());
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void profileShowsAndSavesTheOwnerFields() {
        start(CODE);
        openProfile();
        assertEquals("12 Khreshchatyk St", text(main, R.id.profile_address_field));
        assertEquals("Kyiv", text(main, R.id.profile_city_field));
        assertEquals("Kyiv Oblast", text(main, R.id.profile_state_field));
        ((EditText) main.findViewById(R.id.profile_name_field)).setText("Olha");
        ((EditText) main.findViewById(R.id.profile_zip_field)).setText("01024");
        saveProfileAndAwait(R.string.success_save);
        // The zip field is saved as Address3 on the server, and the first name reaches both the
        // server record and the in-memory asset.
        assertEquals("Olha", server.assets.get(IMEI).get("FirstName"));
        assertEquals("01024", server.assets.get(IMEI).get("Address3"));
        assertEquals("Olha", AppDelegate.getInstance().getCurrentAssetInfo().firstName);
    }

    @Test
    public void profileSaveDeniedOrFailed() throws Exception {
        start(CODE);
        openProfile();
        // The in-memory asset now carries a different user code, and the save that sends it must
        // end in the denial message.
        AppDelegate.getInstance().getCurrentAssetInfo().userCode = "U0000";
        saveProfileAndAwait(R.string.save_denial);
        // With the server down the save request fails, which must show the failure message.
        server.stop();
        saveProfileAndAwait(R.string.fail_save);
        // Restarted so that tearDown has a running server to stop.
        server = Screens.startServer();
    }

    @Test
    public void pushInstallationCarriesTheImei() {
        start(CODE);
        // server.installations holds the Parse installation bodies the app posted; one of them
        // must carry the asset's IMEI as a JSON field.
        Screens.await("the Parse installation", () -> server.installations.values().stream()
                .anyMatch(body -> body.contains("\"imei\":\"" + IMEI + "\"")));
    }
}
