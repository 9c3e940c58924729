/*
 * Jackson binding for a status string, a retcode read through LongDeserializer, and a customerror
 * object that is non-null by default.
 */
package org.britedor.mspa.console.utils.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

public class CancelLoginTokenResponse {

    public String status = "";
    @JsonDeserialize(converter = LongDeserializer.class)
    public long retcode;
    @JsonProperty("customerror") public CustomError customError = new CustomError();
}
