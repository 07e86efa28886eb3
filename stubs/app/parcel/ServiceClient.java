// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the IMeasurementService client interface.
package app.parcel;

import android.os.Bundle;
import android.os.RemoteException;

public interface ServiceClient {
    String getAppInstanceId(AppMetadata metadata) throws RemoteException;

    void sendDefaultParams(Bundle params, AppMetadata metadata) throws RemoteException;
}
