/*
 * Plain holder for the single id value carried under log_request.
 */
package org.britedor.mspa.console.utils.xml;

public class LogRequest {
    public String id = "";
}
