package i.b.a.b.i;

import i.b.a.b.h.f.s0;

/**
 * Stand-in for Play services' LocationServices (renamed): a = API, b = FusedLocationApi, c =
 * GeofencingApi.
 */
public class g_2 {
    public static final i.b.a.b.e.k.a<i.b.a.b.e.k.a.d.c> a = new i.b.a.b.e.k.a<>("LocationServices.API");
    public static final s0 b = new s0();
    public static final c c = new i.b.a.b.h.f.f_2();
}
