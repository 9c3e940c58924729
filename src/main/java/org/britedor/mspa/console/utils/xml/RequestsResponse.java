/*
 * Holds the request-list data its type adapter reads and writes. Strings start empty and the list
 * starts empty, so the adapter writes every element unless a field is set to null.
 */
package org.britedor.mspa.console.utils.xml;

import java.util.ArrayList;
import java.util.List;

import sw.viewer.utils.xml.CustomError;

public class RequestsResponse {

    public String requestListTimer = "";

    public String silentlyAccept = "";

    public String secondsToExpire = "";

    public String numberOfSessions = "";

    public long retcode;

    public CustomError customError = new CustomError();

    public List<RequestListItem> requests = new ArrayList<>();
}
