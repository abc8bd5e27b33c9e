package nordebex.smartdinein;

/**
 * Permission name constants, each prefixed with the app package nordebex.smartdinein.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nordebex.smartdinein.permission.C2D_MESSAGE";
    }
}
