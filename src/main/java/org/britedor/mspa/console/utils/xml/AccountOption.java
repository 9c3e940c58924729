package org.britedor.mspa.console.utils.xml;

/**
 * One <loginAccountOption> of a PreLoginResponse; the tags are the field names.
 */
public class AccountOption {
    public String isMaster = "";
    public String loginToken = "";
    public String label = "";
    public String userType = "";
    public String isAdmin = "";
    public String region = "";
    public String regionFriendlyName = "";
}
