package i.b.a.b.e;

/**
 * Stand-in for Play services' GoogleApiAvailability (renamed): d = its instance.
 */
public class e {
    public static final e d = new e();
}
