// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder fields (private): encoders per type, the fallback and ignoreNulls.
package json;

import java.util.HashMap;
import java.util.Map;

public class EncoderConfig {
    public final Map<Class<?>, Object> objectEncoders = new HashMap<>();
    public final Map<Class<?>, Object> valueEncoders = new HashMap<>();
    public Object fallbackEncoder;
    public boolean ignoreNulls;
}
