package i.b.a.b.e;

/**
 * Stand-in for Play services' ConnectionResult (renamed): the result of a failed connection.
 */
public class b {}
