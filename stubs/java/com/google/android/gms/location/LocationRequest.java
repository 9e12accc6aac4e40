package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest under its renamed members: z = create, B = priority,
 * A = interval, C = fastest interval (o, with p = set explicitly), s = smallest displacement.
 */
public class LocationRequest {
    public int priority = 102;
    public long interval = 3600000;
    public long o;
    public boolean p;
    public float s;

    public static LocationRequest z() {
        return new LocationRequest();
    }

    public void B(int priority) {
        this.priority = priority;
    }

    public void A(long interval) {
        this.interval = interval;
    }

    public void C(long fastestInterval) {
        o = fastestInterval;
        p = true;
    }
}
