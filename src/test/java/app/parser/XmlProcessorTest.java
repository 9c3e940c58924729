package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.britedor.mspa.console.utils.xml.LoginResponse;
import org.britedor.mspa.console.utils.xml.MyPcsResponse;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContent;
import org.britedor.mspa.console.utils.xml.RequestListItem;
import org.britedor.mspa.console.utils.xml.RequestsResponse;
import org.junit.Test;

import sw.viewer.utils.xml.RetcodeResponse;

public class XmlProcessorTest {

    @Test
    public void loginReplyWithTechLimitPermissionsAndError() {
        LoginResponse r = XmlProcessor.parseLogin("<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>\n"
                + "<loginResponse><retcode>0x8FFFFFFE</retcode><techname>Ann</techname><allow_pendo>true</allow_pendo>"
                + "<customerror><errortype>1</errortype><errormsg>Too many technicians</errormsg>"
                + "<errorokurl>https://admin.example/kick?a=1&amp;b=2</errorokurl></customerror>"
                + "<onlinetechlimitreached><techlist>"
                + "<tech><name>Ann</name><username>ann@example.com</username><online>true</online><total>2</total><login_type>1</login_type></tech>"
                + "<tech><name>Bob</name><username>bob@example.com</username><online>false</online><total>0</total><login_type>2</login_type></tech>"
                + "</techlist></onlinetechlimitreached>"
                + "<tech_permissions><show_mycomputers>1</show_mycomputers><groups_add>0</groups_add>"
                + "<new_session_default_queue_policy><default_policy>queue</default_policy></new_session_default_queue_policy>"
                + "</tech_permissions><custom_login_form><url/></custom_login_form></loginResponse>");

        assertEquals(-1879048194, (int) r.retcode);
        assertEquals("Ann", r.techName);
        assertTrue(r.allowPendo);
        assertEquals("1", r.customError.errorType);
        assertEquals("https://admin.example/kick?a=1&b=2", r.customError.errorOkUrl);
        assertEquals(2, r.onlineTechLimitReached.techs.size());
        assertEquals("bob@example.com", r.onlineTechLimitReached.techs.get(1).username);
        assertEquals("true", r.onlineTechLimitReached.techs.get(0).online);
        assertEquals("2", r.onlineTechLimitReached.techs.get(0).total);
        assertEquals("1", r.techPermissions.getShowMycomputers());
        assertEquals("0", r.techPermissions.getGroupsAdd());
        assertEquals("queue", r.techPermissions.newSessionDefaultQueuePolicy.getDefaultPolicy());
        assertEquals("", r.customLoginForm.url);
    }

    @Test
    public void computersTreeWithParentGroupsAndServers() {
        MyPcsResponse r = XmlProcessor.parseMyPcs("<myPcsResponse><retcode>1</retcode><group_content>"
                + "<parent><id>0</id></parent>"
                + "<srv><st>1</st><n>Front desk</n><uid>u1</uid><cd>2024-05-01</cd></srv>"
                + "<group><name>Branch</name><id>7</id><group_content><parent><id>7</id></parent>"
                + "<srv><st>0</st><n>Back office</n><uid>u2</uid></srv></group_content></group>"
                + "<group><name>Empty</name><id>8</id><group_content/></group>"
                + "</group_content></myPcsResponse>");

        assertEquals(1, r.retcode);
        PCGroupContent root = r.groupContent;
        assertEquals("Front desk", root.getServers().get(0).getName());
        assertEquals("1", root.getServers().get(0).getSt());
        assertEquals(2, root.getGroups().size());
        PCGroup branch = root.getGroups().get(0);
        assertEquals("7", branch.getId());
        assertEquals("u2", branch.getGroupContent().getServers().get(0).getUid());
        assertEquals(0, root.getGroups().get(1).getGroupContent().getServers().size());
    }

    @Test
    public void requestsListDecodesEntities() {
        RequestsResponse r = XmlProcessor.parseRequests("<requestsResponse><retcode>1</retcode>"
                + "<requestlisttimer>10</requestlisttimer><requests>"
                + "<request><id>31</id><customername>M&#252;ller &amp; Co</customername><computername>POS-1</computername>"
                + "<requestdescription>Printer &lt;offline&gt; &eacute;t&eacute;</requestdescription>"
                + "<waitingtime>42</waitingtime><hidedetails>0</hidedetails></request>"
                + "<request><id>32</id><waitingtime>5</waitingtime></request>"
                + "</requests></requestsResponse>");

        assertEquals("10", r.requestListTimer);
        assertEquals(2, r.requests.size());
        RequestListItem first = r.requests.get(0);
        assertEquals("31", first.getId());
        assertEquals("Müller & Co", first.getCustomername());
        assertEquals("Printer <offline> été", first.getRequestdescription());
        assertEquals("42", first.getWaitingtime());
        assertEquals("", r.requests.get(1).getCustomername());
    }

    @Test
    public void retcodeReplyWithHexRetcodeAndLogoutFields() {
        RetcodeResponse r = XmlProcessor.parseRetcode("<retcodeResponse><retcode>0x8FFFFFFE</retcode>"
                + "<customerror><errortype>0</errortype><errormsg>Session still open</errormsg></customerror>"
                + "<sso_logout_url>https://login.example/logout?t=1&amp;r=2</sso_logout_url>"
                + "<silent_logout>true</silent_logout></retcodeResponse>");

        assertEquals(0x8FFFFFFEL, r.retcode);
        assertEquals("Session still open", r.customError.errorMsg);
        assertEquals("https://login.example/logout?t=1&r=2", r.ssoLogoutUrl);
        assertEquals("true", r.silentLogout);
    }
}
