/*
 * Plain holder filled by its XML adapter; both nested objects start non-null and retcode starts at
 * 0.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class AddComputerResponse
{
    public InstallSettings installSettings = new InstallSettings();

    public CustomError customErrorMsg = new CustomError();

    public long retcode;
}
