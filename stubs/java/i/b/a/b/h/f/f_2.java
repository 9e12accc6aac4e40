package i.b.a.b.h.f;

/**
 * Stand-in for Play services' GeofencingApi implementation (renamed).
 */
public class f_2 implements i.b.a.b.i.c {}
