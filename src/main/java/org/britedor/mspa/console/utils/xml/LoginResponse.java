/*
 * Holds the fields of a login reply that LoginResponse$$TypeAdapter fills element by element and
 * writes back. Text fields start as empty strings and the nested objects start as new instances,
 * so after a read, a field whose element was absent keeps that default rather than null.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class LoginResponse {

    public String keepAliveTimer = "";
    public String loginKey = "";
    public String adminAreaLink = "";
    public String historyUrl = "";
    public String paymentHistoryUrl = "";
    public String channel = "";
    public String msgSubscriptionKey = "";
    public String pubnubhost = "";
    public String currencies = "";
    /**
     * Primitive, so the adapter always writes it, and a missing element leaves it false.
     */
    public boolean allowPendo;
    public String alertHcOnPaymentConfirmed = "";
    public String alertTechOnPaymentConfirmed = "";
    public String alertExtraEmailOnPaymentConfirmed = "";
    public String hcEmail = "";
    public String techEmail = "";
    public String ticketInboxUrl = "";
    public String ntickets = "";
    public String allowEditComputerDetails = "";
    public String techmessagechannel = "";
    public String has_supportpower = "";
    public String supportChatStatus = "";
    public String deferredSupportTicketsUrl = "";

    public String supportpowerChatStatus = "";
    public String hasIntrawebChat = "";
    public String intrawebChatStatus = "";
    public String techID = "";
    public String techName = "";
    public String networkStatusUrl = "";
    public String canStartLiveSupportChat = "";
    public String isEndUser = "";
    public String secondstoexpire = "";

    /**
     * Always written by the adapter, even when its element never appeared, in which case it stays
     * 0.
     */
    public long retcode;

    public String tcTier = "";
    /**
     * Replaced, not filled in, when its element is read.
     */
    public OnlineTechLimitReached onlineTechLimitReached = new OnlineTechLimitReached();
    public String twoFactorAuthenticationReq = "";
    public String username = "";
    public String newLoginToken = "";
    public String changepasswdurl = "";
    public String cancel2faurl = "";
    public String accountID = "";
    public String pendoKey = "";
    public CustomError customError = new CustomError();
    public CustomLoginForm customLoginForm = new CustomLoginForm();
    public String timeFormat = "";
    public String timeZone = "";
    public String publicIP = "";

    public TechPermissions techPermissions = new TechPermissions();
}
