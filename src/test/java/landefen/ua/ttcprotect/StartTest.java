package landefen.ua.ttcprotect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutStoredCodeOpensLogin() {
        Typeface before = Typeface.MONOSPACE;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("landefen.ua.ttcprotect", LaunchActivity.class.getName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("font replaced: " + (before != Typeface.MONOSPACE));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }
}
