/*
 * Converts retcode text to Long with Long.decode, so decimal, 0x hex and leading-zero octal all
 * parse, and writes decimal back.
 */
package sw.viewer.utils.xml;

import com.tickaroo.tikxml.TypeConverter;

public class RetcodeConverter implements TypeConverter<Long> {
    @Override
    public Long read(String input) {
        return Long.decode(input);
    }

    @Override
    public String write(Long obj) {
        return String.valueOf(obj);
    }
}
