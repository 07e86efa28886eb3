// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the in-memory user state.
package app.parcel;

import java.util.concurrent.atomic.AtomicReference;

public class UserState {
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
}
