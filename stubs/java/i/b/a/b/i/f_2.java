package i.b.a.b.i;

import i.b.a.b.h.f.z;

import java.util.List;

/**
 * Stand-in for Play services' GeofencingRequest (renamed): a = its geofences.
 */
public class f_2 {
    public final List<z> a;

    public f_2(List<z> geofences, int initialTrigger, String tag, String attributionTag) {
        a = geofences;
    }
}
