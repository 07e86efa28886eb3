// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): the DataEncoder built by JsonDataEncoderBuilder (holds its config).
package common;

public class EncoderHolder {
    public Object config;

    public EncoderHolder(Object config) {
        this.config = config;
    }
}
