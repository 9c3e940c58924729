/*
 * Jackson binding that wraps loginAccountOption details; any other JSON keys land in
 * additionalProperties, in arrival order.
 */
package org.britedor.mspa.console.utils.json;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnySetter;

public class AccountOption {

    public AccountOptionDetails loginAccountOption;
    @JsonAnySetter
    public Map<String, Object> additionalProperties = new LinkedHashMap<>();
}
