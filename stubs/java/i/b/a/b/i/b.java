package i.b.a.b.i;

import i.b.a.b.h.f.z;

/**
 * Stand-in for Play services' Geofence (renamed): u = getRequestId; a = its Builder (a_4 request
 * id, b transition types, b(..) circular region, c expiration, a() build). Geofences here never
 * expire.
 */
public interface b {
    String u();

    class a {
        public String a_4;
        public int b;
        private double latitude;
        private double longitude;
        private float radius;

        public void b(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }

        public void c(long expiration) {}

        public b a() {
            return new z(a_4, latitude, longitude, radius);
        }
    }
}
