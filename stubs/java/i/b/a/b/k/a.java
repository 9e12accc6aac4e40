package i.b.a.b.k;

/**
 * Stand-in for Play services' SignInOptions (renamed): b = the default options.
 */
public class a {
    public static final a b = new a();
}
