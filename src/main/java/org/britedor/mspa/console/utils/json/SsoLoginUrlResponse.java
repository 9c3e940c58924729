/*
 * Jackson binding for a url and token pair, a retcode parsed by LongDeserializer, and a
 * customerror block that defaults to empty strings.
 */
package org.britedor.mspa.console.utils.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

public class SsoLoginUrlResponse {

    public String url = "";
    public String token = "";
    @JsonDeserialize(converter = LongDeserializer.class)
    public long retcode;
    @JsonProperty("customerror") public CustomError customError = new CustomError();
}
