package json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads a JSON reply into its model with Jackson, so the models' annotations apply. Keys a model
 * doesn't declare are ignored: the server may add some.
 */
public class JsonParser {
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public <T> T fromJson(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }
}
