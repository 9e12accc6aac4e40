package i.b.a.b.i;

/**
 * Stand-in for Play services' GeofencingApi (renamed).
 */
public interface c {}
