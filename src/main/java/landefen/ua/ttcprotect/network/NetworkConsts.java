/*
 * Holds the base URL, which the tracking.url system property can override, and a 60-second
 * timeout.
 */
package landefen.ua.ttcprotect.network;

public class NetworkConsts {
    public static final String BASE_URL = System.getProperty("tracking.url", "https://tracker.example");
    public static final int TIMEOUT_IN_MILLIS = 60_000;
}
