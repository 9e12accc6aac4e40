package app.push.core.beacon;

/** An iBeacon seen by the device. */
public class Beacon {
    public final String uuid;
    public final int major;
    public final int minor;

    public Beacon(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }
}
