package landefen.ua.ttcprotect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import landefen.ua.ttcprotect.Tools.AppDelegate;

/**
 * The app's own Application for tests. Robolectric keeps static fields from test to test in one
 * JVM, and AppDelegate.create and Parse.initialize each refuse a second call: this clears both
 * before the app's own onCreate runs again.
 */
public class RelaunchableApplication extends TtcProtectApplication {

    @Override
    public void onCreate() {
        try {
            Field instance = AppDelegate.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Class<?> plugins = Class.forName("com.parse.ParsePlugins");
            call(plugins, null, "reset");
            Class<?> corePlugins = Class.forName("com.parse.ParseCorePlugins");
            call(corePlugins, call(corePlugins, null, "getInstance"), "reset");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static Object call(Class<?> type, Object target, String name) throws ReflectiveOperationException {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
