// Stand-in for datatransport's R8-renamed com.google.android.datatransport.cct.internal.LogResponse: parses with it.
package model;

import java.io.IOException;
import java.io.Reader;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public static LogResponse fromJson(Reader reader) throws IOException {
        return new LogResponse(com.google.android.datatransport.cct.internal.LogResponse.fromJson(reader).getNextRequestWaitMillis());
    }
}
