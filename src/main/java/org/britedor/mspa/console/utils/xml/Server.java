package org.britedor.mspa.console.utils.xml;

/**
 * The <server> of a GeneratePinResponse: the PIN and the install link, with the mail template.
 */
public class Server {
    public Template template = new Template();
    public String IDserver = "";
    public String pinNr = "";
    public String companyName = "";
    public String link = "";
    public String nome = "";
    public String uniqueID = "";
    public String email = "";
}
