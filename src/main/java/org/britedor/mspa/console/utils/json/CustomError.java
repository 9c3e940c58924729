/*
 * Holds five error strings mapped from lowercase JSON keys such as "errormsg"; each starts as an
 * empty string, so a missing key reads as "" rather than null.
 */
package org.britedor.mspa.console.utils.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomError {

    @JsonProperty("errortype") public String errorType = "";
    @JsonProperty("errormsg") public String errorMsg = "";
    @JsonProperty("errorokurl") public String errorOkUrl = "";
    @JsonProperty("erroryesurl") public String errorYesUrl = "";
    @JsonProperty("errornourl") public String errorNoUrl = "";
}
