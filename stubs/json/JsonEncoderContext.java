// Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext (package-private): writes a value as JSON to a Writer.
package json;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import org.json.JSONObject;

public class JsonEncoderContext {
    public final Writer writer;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final Object fallbackEncoder;
    private final boolean ignoreNulls;

    public JsonEncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNulls) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    /**
     * This stub ignores the stored encoders and ignoreNulls and writes org.json's wrap output,
     * while the library encodes objects through its registered encoders.
     */
    public JsonEncoderContext add(Object value) throws IOException {
        Object wrapped = JSONObject.wrap(value);
        writer.write(wrapped == null ? "null" : (wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString()));
        return this;
    }

    public void finish() throws IOException {
        writer.flush();
    }
}
