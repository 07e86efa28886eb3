// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): CctTransportBackend's read timeout and data encoder.
package transport;

import common.EncoderHolder;

public class TransportBackend {
    public int readTimeout = 40000;
    public EncoderHolder encoderHolder;

    public TransportBackend(EncoderHolder encoderHolder) {
        this.encoderHolder = encoderHolder;
    }
}
