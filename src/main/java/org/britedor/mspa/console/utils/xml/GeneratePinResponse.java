/*
 * Holds a reply's return code, server data and error details.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class GeneratePinResponse {

    public long retcode;

    public Server server = new Server();

    public CustomError customError = new CustomError();

}
