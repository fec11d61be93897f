/*
 * Holds the fully qualified C2D_MESSAGE permission name as a constant.
 */
package landefen.ua.ttcprotect;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "landefen.ua.ttcprotect.permission.C2D_MESSAGE";
    }
}
