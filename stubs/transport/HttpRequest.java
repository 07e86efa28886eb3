// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): CctTransportBackend.HttpRequest.
package transport;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import java.net.URL;

public class HttpRequest {
    public final URL url;
    public final BatchedLogRequest body;
    public final String apiKey;

    public HttpRequest(URL url, BatchedLogRequest body, String apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}
