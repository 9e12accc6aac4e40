package i.b.a.b.k;

/**
 * Stand-in for Play services' SignIn (renamed): c = client builder, e = API.
 */
public class d {
    public static final i.b.a.b.e.k.a.a_2<b.a, a> c = new i.b.a.b.e.k.a.a_2<>();
    public static final i.b.a.b.e.k.a<a> e = new i.b.a.b.e.k.a<>("SignIn.API");
}
