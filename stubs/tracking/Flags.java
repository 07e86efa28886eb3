// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): a feature flag.
package tracking;

public final class Flags {
    public static final Flags ENGAGEMENT_FLAG = new Flags("measurement.engagement_time_main_thread");
    public final String name;

    private Flags(String name) {
        this.name = name;
    }
}
