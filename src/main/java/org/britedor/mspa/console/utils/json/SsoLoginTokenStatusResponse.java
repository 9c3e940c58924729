/*
 * Jackson binding for a status reply with a retcode read through LongDeserializer, a list of
 * account options, and unknown keys kept in additionalProperties.
 */
package org.britedor.mspa.console.utils.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnySetter;

public class SsoLoginTokenStatusResponse {

    public String status = "";
    @JsonDeserialize(converter = LongDeserializer.class)
    public long retcode;
    /**
     * Unlike the other responses, this stays null when the key is absent.
     */
    @JsonProperty("customerror") public CustomError customError;
    /**
     * Stays 5 when the JSON has no check_interval_seconds key.
     */
    @JsonProperty("check_interval_seconds") public int checkIntervalSeconds = 5;
    public ArrayList<AccountOption> loginAccountOptions;
    @JsonAnySetter
    public Map<String, Object> additionalProperties = new LinkedHashMap<>();
}
