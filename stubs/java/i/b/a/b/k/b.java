package i.b.a.b.k;

/**
 * Stand-in for Play services' SignInClient (renamed); a = its client type.
 */
public class b {
    public static class a {}
}
