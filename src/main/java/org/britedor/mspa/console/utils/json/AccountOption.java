package org.britedor.mspa.console.utils.json;

import java.util.LinkedHashMap;
import java.util.Map;

import w0.o_2;

/**
 * One entry of SsoLoginTokenStatusResponse.loginAccountOptions, wrapping its details object.
 */
public class AccountOption {

    public AccountOptionDetails loginAccountOption;
    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    @o_2
    public Map<String, Object> additionalProperties = new LinkedHashMap<>();
}
