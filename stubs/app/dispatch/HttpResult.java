// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): CctTransportBackend.HttpResponse: status, redirect URL and next-request wait.
package app.dispatch;

import java.net.URL;

public class HttpResult {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public HttpResult(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
