package i.b.a.b.e.l;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play services' ClientSettings (renamed): d = the optional API settings.
 */
public class d {
    public final Map<?, ?> d;

    public d(Object account, Set<?> scopes, Map<?, ?> optionalApiSettings, int gravity, Object view,
             String packageName, String className, Object signInOptions) {
        this.d = optionalApiSettings;
    }
}
