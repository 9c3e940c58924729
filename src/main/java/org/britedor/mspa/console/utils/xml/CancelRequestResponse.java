/*
 * Holds the single long retcode, which stays 0 unless the XML supplies one.
 */
package org.britedor.mspa.console.utils.xml;

public class CancelRequestResponse
{
    public long retcode;
}
