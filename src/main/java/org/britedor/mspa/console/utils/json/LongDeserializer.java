/*
 * Jackson converter that lets retcode fields arrive as text and turns them into a long.
 */
package org.britedor.mspa.console.utils.json;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.util.Converter;

public class LongDeserializer implements Converter {

    @Override
    public Object convert(Object value) {
        // Long.decode reads the string form, so "42" gives 42, "0x1F" gives 31 and "010" gives 8
        // as octal; text that is not a number throws NumberFormatException.
        return Long.decode(String.valueOf(value));
    }

    @Override
    public JavaType getInputType(TypeFactory typeFactory) {
        return typeFactory.constructType(String.class);
    }

    @Override
    public JavaType getOutputType(TypeFactory typeFactory) {
        return typeFactory.constructType(Long.class);
    }
}
