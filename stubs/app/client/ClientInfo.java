// Stand-in for datatransport's R8-renamed com.google.android.datatransport.runtime.time.UptimeClock: the served class under this name.
package app.client;

import com.google.android.datatransport.runtime.time.UptimeClock;

public final class ClientInfo extends UptimeClock {
}
