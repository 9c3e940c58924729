/*
 * Plain holder for its XML adapter; objects start non-null, strings start empty and retcode starts
 * at 0, and each default is kept when the XML omits that child.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class ConnectToPCResponse 
{
    public ConnectToPCResponseRequest request = new ConnectToPCResponseRequest();

    public String secondsToExpire = "";

    public CustomError customError = new CustomError();

    public long retcode;

    public String silentlyAccept = "";

    public String numberOfSessions = "";
}
