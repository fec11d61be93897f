package landefen.ua.ttcprotect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.network.NetworkConsts;
import tracking.TrackingServer;

/** Test helpers: the tracking server's stand-in with the sample data, and the app's screens. */
final class Screens {
    static final String CODE = "64380";
    static final String IMEI = "356938035643809";
    static final String CODE_WITHOUT_REPORTS = "23751";

    private Screens() {
    }

    /** The stand-in, with the sample data, on the port that tracking.url names. */
    static TrackingServer startServer() throws IOException {
        TrackingServer server = new TrackingServer(Paths.get("stubs/server/sample-data.properties"));
        server.listen(URI.create(NetworkConsts.BASE_URL).getPort());
        return server;
    }

    /** Runs the main looper, as the app's network replies come in, until done holds. */
    static void await(String what, BooleanSupplier done) {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the screen that from opens, and opens it. */
    static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        await("a screen after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from LaunchActivity with the code stored, as a returning user does. */
    static Activity launchWithStoredCode(String code) {
        AppDelegate.getSharedPreferences().edit().putString("code", code).commit();
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
    }

    /**
     * The texts of the snackbars that are shown in the given parent from now on. A snackbar can
     * come and go within one step of the looper, so it is recorded as it is added.
     */
    static List<String> recordSnackbars(View parent) {
        List<String> texts = new ArrayList<>();
        ((ViewGroup) parent).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = (TextView) child.findViewById(android.support.design.R.id.snackbar_text);
                texts.add(text.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
