/*
 * Holds a keep-alive reply; every field starts non-null, so nested objects and strings are usable
 * even when absent from parsed XML.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class KeepAliveResponse {
    public long retcode;
    public String secondsToExpire = "";
    public String keepAliveTimer = "";
    public String nTickets = "";
    public String id = "";
    public LogRequest logRequest = new LogRequest();
    public CustomError customError = new CustomError();
}
