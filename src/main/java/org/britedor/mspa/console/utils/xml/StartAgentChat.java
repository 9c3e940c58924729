/*
 * Data holder filled by its adapter; chat_url starts as "", retcode as 0.
 */
package org.britedor.mspa.console.utils.xml;

public class StartAgentChat {
    public String chat_url = "";

    public long retcode;
}
