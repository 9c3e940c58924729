/*
 * Jackson binding for one account's login details, filled by matching JSON keys to these public
 * fields; keys with no field go into additionalProperties in arrival order.
 */
package org.britedor.mspa.console.utils.json;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnySetter;

public class AccountOptionDetails {

    public String label;
    public String email;
    public int tokenRegion;
    public String tokenRegionLabel;
    public String loginToken;
    public int userType;
    public int isMaster;
    public int isAdmin;
    public String region;
    public String regionFriendlyName;
    @JsonAnySetter
    public Map<String, Object> additionalProperties = new LinkedHashMap<>();

}
