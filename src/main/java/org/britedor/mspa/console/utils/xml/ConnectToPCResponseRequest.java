package org.britedor.mspa.console.utils.xml;

/**
 * The <request> of a ConnectToPCResponse. Strings start as "", since PcDetails calls isEmpty on
 * them.
 */
public class ConnectToPCResponseRequest {
    public String customerNumber = "";
    public String creationDate = "";
    public String customerEmail = "";
    public String computerDomain = "";
    public String requestKey = "";
    public String computerName = "";
    public String requestState = "";
    public String id = "";
    public String requestDescription = "";
    public String waitingTime = "";
    public String customerName = "";
    public String serverID = "";
}
