package sw.viewer.utils.xml;

import com.tickaroo.tikxml.TypeConverter;

/**
 * Reads "true" (any case) or "1" as true, anything else as false; writes "true" or "false".
 */
public class BooleanConverter implements TypeConverter<Boolean> {
    @Override
    public Boolean read(String input) {
        return "1".equals(input) || Boolean.parseBoolean(input);
    }

    @Override
    public String write(Boolean obj) {
        return String.valueOf(obj);
    }
}
