// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the callback of a network fetch.
package app.parcel;

import java.io.IOException;
import java.util.Map;

public interface UploadCallback {
    void onUploadResult(int status, IOException error, byte[] body, Map headers);
}
