// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement preferences (consent state and stored app instance id).
package app.parcel;

import java.util.EnumSet;
import java.util.Set;

public class AppSettings {
    public final Consent consentState = new Consent();
    public final AppIds appIds = new AppIds();

    public Consent consent() {
        return consentState;
    }

    public static class Consent {
        public final Set<ConsentType> granted = EnumSet.allOf(ConsentType.class);

        public boolean isGranted(ConsentType type) {
            return granted.contains(type);
        }
    }

    public static class AppIds {
        public String appInstanceId;

        public void setAppInstanceId(String id) {
            appInstanceId = id;
        }
    }
}
