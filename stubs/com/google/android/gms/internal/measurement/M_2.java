// Stand-in for play-services-measurement internals (not served): the callback that receives the app instance id.
package com.google.android.gms.internal.measurement;

public interface M_2 {
    void onResult(String appInstanceId);
}
