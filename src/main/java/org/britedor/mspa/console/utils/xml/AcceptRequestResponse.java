/*
 * Plain holder for a key, server id and retcode read from XML; the strings start empty.
 */
package org.britedor.mspa.console.utils.xml;

public class AcceptRequestResponse {

    public String requestKey = "";
    public String serverID = "";
    public long retcode;
}
