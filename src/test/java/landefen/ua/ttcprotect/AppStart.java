package landefen.ua.ttcprotect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app as the launcher does, in Robolectric, follows the screens that it opens by itself
 * and prints the one it reached. With -Dlogin.code=CODE it types that code on the login screen and
 * taps Login. Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("opened " + type.getSimpleName());
            if (screen instanceof LoginActivity && System.getProperty("login.code") != null) {
                ((EditText) screen.findViewById(R.id.login_login)).setText(System.getProperty("login.code"));
                screen.findViewById(R.id.login_button).performClick();
            }
            intent = shadowOf(screen).getNextStartedActivity();
            for (int wait = 0; wait < 40 && intent == null && !screen.isFinishing(); wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screen reached: " + screen.getClass().getSimpleName());
    }
}
