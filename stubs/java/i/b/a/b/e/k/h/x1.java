package i.b.a.b.e.k.h;

import i.b.a.b.e.k.a;

/**
 * Stand-in for Play services' per-API connection callback (renamed).
 */
public class x1 {
    public x1(a<?> api, boolean optional) {}
}
