package i.b.a.b.h.f;

import i.b.a.b.i.b;

/**
 * Stand-in for Play services' geofence made by Geofence.Builder (renamed): a circle.
 */
public class z implements b {
    public final String id;
    public final double latitude;
    public final double longitude;
    public final float radius;

    public z(String id, double latitude, double longitude, float radius) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public String u() {
        return id;
    }
}
