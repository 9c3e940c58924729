/*
 * Turns raw XML response text into typed response objects, with one static method per response
 * type. Every method follows the same path: build a default instance, pass the text and target
 * class to app.util.XmlProcessor.deserialize, cast the result and return it. Any exception,
 * including a failed cast, is caught and logged through Logger.error with a method-specific tag,
 * and the caller receives the default instance instead. No state is shared between calls, so the
 * methods can be called in any order.
 */
package app.parser;

import logging.Logger;

import org.britedor.mspa.console.utils.xml.AcceptRequestResponse;
import org.britedor.mspa.console.utils.xml.AddComputerResponse;
import org.britedor.mspa.console.utils.xml.CancelRequestResponse;
import org.britedor.mspa.console.utils.xml.ConnectToPCResponse;
import org.britedor.mspa.console.utils.xml.DepartmentsTechsResponse;
import org.britedor.mspa.console.utils.xml.GeneratePinResponse;
import org.britedor.mspa.console.utils.xml.KeepAliveResponse;
import org.britedor.mspa.console.utils.xml.LoginResponse;
import org.britedor.mspa.console.utils.xml.MyPcsResponse;
import org.britedor.mspa.console.utils.xml.RequestsResponse;
import org.britedor.mspa.console.utils.xml.StartAgentChat;

import sw.viewer.utils.xml.RetcodeResponse;

/**
 * Shares its simple name with app.util.XmlProcessor, so the delegate has to be written fully
 * qualified; an import would clash with this class.
 */
public class XmlProcessor {
    public static AcceptRequestResponse parseAcceptRequest(String rawResponse) {
        // Built before the try so that a throwing deserialize still leaves a non-null value to
        // return; on success it is replaced and discarded.
        AcceptRequestResponse response = new AcceptRequestResponse();
        try {
            // Input that makes deserialize throw lands in the catch block, and a result of another
            // type raises ClassCastException, which is caught there too.
            response = (AcceptRequestResponse) app.util.XmlProcessor.deserialize(rawResponse, AcceptRequestResponse.class);
        } catch (Exception e) {
            // getLocalizedMessage can return null, in which case the log line ends in the text
            // null.
            Logger.error("[XmlProcessor] ParseAcceptRequest - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * Same fallback pattern, so the caller cannot tell from the returned AddComputerResponse alone
     * that parsing failed.
     */
    public static AddComputerResponse parseAddComputer(String rawResponse) {
        AddComputerResponse response = new AddComputerResponse();
        try {
            response = (AddComputerResponse) app.util.XmlProcessor.deserialize(rawResponse, AddComputerResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseAddComputer - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * A failure is visible only in the log under the ParseCancelRequest tag; the return value is
     * then a default CancelRequestResponse.
     */
    public static CancelRequestResponse parseCancelRequest(String rawResponse) {
        CancelRequestResponse response = new CancelRequestResponse();
        try {
            response = (CancelRequestResponse) app.util.XmlProcessor.deserialize(rawResponse, CancelRequestResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseCancelRequest - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * Logs under ParseConnectToPc, which differs in case and suffix from the method name, so
     * search logs by that string.
     */
    public static ConnectToPCResponse parseConnectToPCResponse(String rawResponse) {
        ConnectToPCResponse response = new ConnectToPCResponse();
        try {
            response = (ConnectToPCResponse) app.util.XmlProcessor.deserialize(rawResponse, ConnectToPCResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseConnectToPc - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * Errors are swallowed after logging, so callers never see the exception and get a default
     * DepartmentsTechsResponse.
     */
    public static DepartmentsTechsResponse parseDepartmentsTechs(String rawResponse) {
        DepartmentsTechsResponse response = new DepartmentsTechsResponse();
        try {
            response = (DepartmentsTechsResponse) app.util.XmlProcessor.deserialize(rawResponse, DepartmentsTechsResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseDepartmentsTechs - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * The log tag ParseGeneratePin drops the Response suffix that the method name carries.
     */
    public static GeneratePinResponse parseGeneratePinResponse(String rawResponse) {
        GeneratePinResponse response = new GeneratePinResponse();
        try {
            response = (GeneratePinResponse) app.util.XmlProcessor.deserialize(rawResponse, GeneratePinResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseGeneratePin - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * A parse error yields a default KeepAliveResponse rather than an exception.
     */
    public static KeepAliveResponse parseKeepAlive(String rawResponse) {
        KeepAliveResponse response = new KeepAliveResponse();
        try {
            response = (KeepAliveResponse) app.util.XmlProcessor.deserialize(rawResponse, KeepAliveResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseKeepAlive - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * A failed login parse returns a default LoginResponse rather than an exception.
     */
    public static LoginResponse parseLogin(String rawResponse) {
        LoginResponse response = new LoginResponse();
        try {
            response = (LoginResponse) app.util.XmlProcessor.deserialize(rawResponse, LoginResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseLogin - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * The log tag ParseMyPcsResponse carries a suffix that the method name lacks.
     */
    public static MyPcsResponse parseMyPcs(String rawResponse) {
        MyPcsResponse response = new MyPcsResponse();
        try {
            response = (MyPcsResponse) app.util.XmlProcessor.deserialize(rawResponse, MyPcsResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseMyPcsResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * Logs failures under ParseRequestsResponse and falls back to a default RequestsResponse.
     */
    public static RequestsResponse parseRequests(String rawResponse) {
        RequestsResponse response = new RequestsResponse();
        try {
            response = (RequestsResponse) app.util.XmlProcessor.deserialize(rawResponse, RequestsResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseRequestsResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * RetcodeResponse is the one target type imported from a different package than the rest; the
     * handling is identical.
     */
    public static RetcodeResponse parseRetcode(String rawResponse) {
        RetcodeResponse response = new RetcodeResponse();
        try {
            response = (RetcodeResponse) app.util.XmlProcessor.deserialize(rawResponse, RetcodeResponse.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseRetcode - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * StartAgentChat is the one target type without a Response suffix; the handling is otherwise
     * identical.
     */
    public static StartAgentChat parseStartAgentChat(String rawResponse) {
        StartAgentChat response = new StartAgentChat();
        try {
            response = (StartAgentChat) app.util.XmlProcessor.deserialize(rawResponse, StartAgentChat.class);
        } catch (Exception e) {
            Logger.error("[XmlProcessor] ParseStartAgentChat - Error: " + e.getLocalizedMessage());
        }
        return response;
    }
}
