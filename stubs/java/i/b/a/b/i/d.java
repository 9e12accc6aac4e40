package i.b.a.b.i;

import android.content.Context;

import i.b.a.b.h.f.z;
import i.b.a.b.m.d0;
import i.b.a.b.m.g_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' GeofencingClient (renamed): the geofences registered with Play
 * services, by request id; d = removeGeofences.
 */
public class d extends i.b.a.b.e.k.b {
    public static final Map<String, z> registered = new HashMap<>();

    public d(Context context) {}

    public g_2<Void> d(List<String> ids) {
        return new d0<>(new b0(ids, null, ""));
    }
}
