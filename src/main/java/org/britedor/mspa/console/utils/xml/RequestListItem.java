package org.britedor.mspa.console.utils.xml;

import java.io.Serializable;

/**
 * One <request> of the <requests> list; the tags are the field names. startTime is not in the XML:
 * RequestsAdapter sets it from waitingtime. It travels in Intent extras, hence Serializable.
 */
public class RequestListItem implements Serializable {
    public String tech = "";
    public String customernumber = "";
    public String creationdate = "";
    public String haspayments = "";
    public String transfer_department_to_id = "";
    public String computergroup = "";
    public String computername = "";
    public String requeststate = "";
    public String transfer_tech_to_id = "";
    public String serverid = "";
    public String session_paused = "";
    public String customeremail = "";
    public String idcomputer = "";
    public String transfer_comment = "";
    public String hidedetails = "";
    public String tech_username = "";
    public String computerdomain = "";
    public String direct_idtech = "";
    public String id = "";
    public String requestdescription = "";
    public String waitingtime = "";
    public String customername = "";

    public long startTime;

    public String getId() {
        return id;
    }

    public String getComputername() {
        return computername;
    }

    public String getComputerdomain() {
        return computerdomain;
    }

    public String getCustomername() {
        return customername;
    }

    public String getCustomeremail() {
        return customeremail;
    }

    public String getCustomernumber() {
        return customernumber;
    }

    public String getHidedetails() {
        return hidedetails;
    }

    public String getRequestdescription() {
        return requestdescription;
    }

    public String getWaitingtime() {
        return waitingtime;
    }
}
