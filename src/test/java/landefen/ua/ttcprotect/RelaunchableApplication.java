package landefen.ua.ttcprotect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import landefen.ua.ttcprotect.Tools.AppDelegate;

/**
 * The app's own Application for tests. Robolectric keeps static fields from test to test in one
 * JVM, and AppDelegate.create and Parse.initialize each refuse a second call: this clears both
 * before the app's own onCreate runs again, and the design library's snackbar queue, which would
 * otherwise wait on a snackbar of an earlier test's activity.
 */
public class RelaunchableApplication extends TtcProtectApplication {

    @Override
    public void onCreate() {
        try {
            clear(AppDelegate.class, "instance");
            clear(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager");
            Class<?> plugins = Class.forName("com.parse.ParsePlugins");
            call(plugins, null, "reset");
            Class<?> corePlugins = Class.forName("com.parse.ParseCorePlugins");
            call(corePlugins, call(corePlugins, null, "getInstance"), "reset");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String staticField) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Object call(Class<?> type, Object target, String name) throws ReflectiveOperationException {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
