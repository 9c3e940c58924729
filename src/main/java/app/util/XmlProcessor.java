/*
 * Maps XML text to response objects and back through the TikXml library. deserialize builds a new
 * mapper on each call, hands it the text as UTF-8 bytes in an okio Buffer and returns the object
 * it reads. Each parse method calls deserialize with its own class and casts the result. serialize
 * writes an object with a mapper that lacks the reading converters and decodes the bytes as UTF-8.
 * When a parse method fails, it logs the failure and returns a freshly constructed instance of its
 * type.
 */
package app.util;

import logging.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.converter.htmlescape.StringConverter;
import okio.Buffer;

import org.britedor.mspa.console.utils.xml.DepartmentsTechsResponse;

import sw.viewer.utils.xml.CallServerResponse;
import sw.viewer.utils.xml.ClipboardRemoteFiles;
import sw.viewer.utils.xml.LongConverter;
import sw.viewer.utils.xml.MSPASecretResponse;
import sw.viewer.utils.xml.MSPAVaultResponse;
import sw.viewer.utils.xml.MonitorsInfo;
import sw.viewer.utils.xml.PostSessionDetailsResponse;
import sw.viewer.utils.xml.PostSessionEventsResponse;
import sw.viewer.utils.xml.QuickDashboard;
import sw.viewer.utils.xml.Regedit;
import sw.viewer.utils.xml.RemoteAudioEndpoints;
import sw.viewer.utils.xml.RetcodeResponse;
import sw.viewer.utils.xml.SurveysResponse;
import sw.viewer.utils.xml.WtsList;
import sw.viewer.utils.xml.ftp.Drives;
import sw.viewer.utils.xml.ftp.Files;
import sw.viewer.utils.xml.ftp.Folders;
import sw.viewer.utils.xml.systeminfo.SystemInfoApplications;
import sw.viewer.utils.xml.systeminfo.SystemInfoDashboardInfo;
import sw.viewer.utils.xml.systeminfo.SystemInfoDrivers;
import sw.viewer.utils.xml.systeminfo.SystemInfoNetworkAdapters;
import sw.viewer.utils.xml.systeminfo.SystemInfoProcesses;
import sw.viewer.utils.xml.systeminfo.SystemInfoServices;
import sw.viewer.utils.xml.systeminfo.SystemInfoUsers;

public class XmlProcessor {


    public static SurveysResponse parseSurveys(String string) {
        // Built before the call, so a failed parse still returns a non-null SurveysResponse; on
        // success this instance is discarded.
        SurveysResponse surveysResponse = new SurveysResponse();
        try {
            // deserialize catches its own exceptions, so the only Exception that can reach the
            // catch below is the ClassCastException from casting the returned Class object.
            surveysResponse = (SurveysResponse) deserialize(string, SurveysResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] parseSurveys - Error: " + e.getLocalizedMessage());
        }
        return surveysResponse;
    }

    // On failure the Class itself is returned; the callers' casts then fail and they keep their default instance
    public static Object deserialize(String xml, Class responseClass) {
        try {
            // With exceptionOnUnreadXml(false), elements and attributes that the target class does
            // not map are skipped instead of failing the read. String values also pass through the
            // library's HTML-escape StringConverter.
            TikXml xmlMapper = new TikXml.Builder().exceptionOnUnreadXml(false)
                    .addTypeConverter(String.class, new StringConverter())
                    .addTypeConverter(Long.class, new LongConverter()).build();

            // The text reaches the mapper as UTF-8 bytes held in an in-memory buffer.
            Buffer xmlDocument = new Buffer().writeString(xml, Charset.forName("UTF-8"));

            return xmlMapper.read(xmlDocument, responseClass);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] DeserializeXML - Exception: " + e.getLocalizedMessage());
        } catch (AssertionError assertionError) {
            // AssertionError is an Error, not an Exception, so it needs its own catch to reach the
            // Class fallback.
            Logger.i("[XmlProcessor] DeserializeXML - AssertionError: " + assertionError.getLocalizedMessage());
        }
        return responseClass;
    }



    public static String generateClipboardRemoteFilesXml(ClipboardRemoteFiles cmd) {
        String xml = "";
        try {
            // Any failure is logged and the empty string is returned instead.
            xml = serialize(cmd);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] GenerateClipboardRemoteFilesXml - Error: " + e.getLocalizedMessage());
        }
        return xml;
    }


    public static CallServerResponse parseCallServer(String string) {
        // As in parseSurveys, this default CallServerResponse is what the caller gets whenever the
        // cast fails.
        CallServerResponse response = new CallServerResponse();
        try {
            response = (CallServerResponse) deserialize(string, CallServerResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseCallServer - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static ClipboardRemoteFiles parseClipboardRemoteFiles(String string) {
        ClipboardRemoteFiles response = new ClipboardRemoteFiles();
        try {
            // A null input string fails inside deserialize, so it also ends with the empty
            // ClipboardRemoteFiles default.
            response = (ClipboardRemoteFiles) deserialize(string, ClipboardRemoteFiles.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseClipboardRemoteFiles - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static DepartmentsTechsResponse parseDepartmentsTechs(String string) {
        // Callers can tell a failed DepartmentsTechsResponse parse only through the log line,
        // because an empty default comes back either way.
        DepartmentsTechsResponse response = new DepartmentsTechsResponse();
        try {
            response = (DepartmentsTechsResponse) deserialize(string, DepartmentsTechsResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseDepartmentsTechs - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static RemoteAudioEndpoints parseRemoteAudioEndpoints(String string) {
        // Every call constructs a RemoteAudioEndpoints here, whether or not deserialize succeeds.
        RemoteAudioEndpoints response = new RemoteAudioEndpoints();
        try {
            response = (RemoteAudioEndpoints) deserialize(string, RemoteAudioEndpoints.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseRemoteAudioEndpoints - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static Drives parseFtpDrives(String string) {
        // The three Ftp parsers share this shape: a new Drives, Files or Folders default, replaced
        // only when deserialize returns an instance of that class.
        Drives response = new Drives();
        try {
            response = (Drives) deserialize(string, Drives.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseFtpDrives - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static Files parseFtpFiles(String string) {
        Files response = new Files();
        try {
            response = (Files) deserialize(string, Files.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseFtpFiles - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static Folders parseFtpFolders(String string) {
        Folders response = new Folders();
        try {
            response = (Folders) deserialize(string, Folders.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseFtpFolders - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static MSPASecretResponse parseMspaSecretResponse(String string) {
        // On failure, this empty MSPASecretResponse is returned and the cause goes only to the
        // log.
        MSPASecretResponse response = new MSPASecretResponse();
        try {
            response = (MSPASecretResponse) deserialize(string, MSPASecretResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseMSPAMspaSecretResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static MSPAVaultResponse parseMspaVaultResponse(String string) {
        // An MSPAVaultResponse default is created first, so callers never receive the Class
        // fallback.
        MSPAVaultResponse response = new MSPAVaultResponse();
        try {
            response = (MSPAVaultResponse) deserialize(string, MSPAVaultResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseMSPAVaultResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static MonitorsInfo parseMonitorsInfo(String string) {
        // Any document the mapper rejects leaves this empty MonitorsInfo as the result.
        MonitorsInfo response = new MonitorsInfo();
        try {
            response = (MonitorsInfo) deserialize(string, MonitorsInfo.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseMonitorsInfoResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static PostSessionDetailsResponse parsePostSessionDetails(String string) {
        // The cast below is inside the try, so the Class fallback from deserialize is caught here
        // instead of reaching the caller.
        PostSessionDetailsResponse response = new PostSessionDetailsResponse();
        try {
            response = (PostSessionDetailsResponse) deserialize(string, PostSessionDetailsResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParsePostSessionDetailsResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static PostSessionEventsResponse parsePostSessionEvents(String string) {
        // PostSessionEventsResponse follows the same flow: the default instance is returned when
        // deserialize hands back the Class object.
        PostSessionEventsResponse response = new PostSessionEventsResponse();
        try {
            response = (PostSessionEventsResponse) deserialize(string, PostSessionEventsResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParsePostSessionEventsResponse - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static QuickDashboard parseQuickDashboard(String string) {
        // Each call also builds a new mapper inside deserialize, so repeated QuickDashboard parses
        // do not share mapper state.
        QuickDashboard response = new QuickDashboard();
        try {
            response = (QuickDashboard) deserialize(string, QuickDashboard.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseQuickDashboard - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static Regedit parseRegedit(String string) {
        // A failed Regedit read is logged with the exception's localized message and yields the
        // empty default.
        Regedit response = new Regedit();
        try {
            response = (Regedit) deserialize(string, Regedit.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseRegedit - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static RetcodeResponse parseRetcode(String string) {
        // The RetcodeResponse default is replaced only when deserialize returns an actual
        // RetcodeResponse.
        RetcodeResponse response = new RetcodeResponse();
        try {
            response = (RetcodeResponse) deserialize(string, RetcodeResponse.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseRetcode - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoApplications parseSystemInfoApplications(String string) {
        // The SystemInfo parsers from here on differ only in target class; each returns its own
        // empty default on failure.
        SystemInfoApplications response = new SystemInfoApplications();
        try {
            response = (SystemInfoApplications) deserialize(string, SystemInfoApplications.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoApplications - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoDashboardInfo parseSystemInfoDashboardInfo(String string) {
        SystemInfoDashboardInfo response = new SystemInfoDashboardInfo();
        try {
            response = (SystemInfoDashboardInfo) deserialize(string, SystemInfoDashboardInfo.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoDashboardInfo - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoDrivers parseSystemInfoDrivers(String string) {
        // A SystemInfoDrivers default built here is discarded when the cast succeeds.
        SystemInfoDrivers response = new SystemInfoDrivers();
        try {
            response = (SystemInfoDrivers) deserialize(string, SystemInfoDrivers.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoDrivers - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoNetworkAdapters parseSystemInfoNetworkAdapters(String string) {
        SystemInfoNetworkAdapters response = new SystemInfoNetworkAdapters();
        try {
            response = (SystemInfoNetworkAdapters) deserialize(string, SystemInfoNetworkAdapters.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoNetworkAdapters - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoProcesses parseSystemInfoProcesses(String string) {
        // If the XML cannot be read as SystemInfoProcesses, the ClassCastException from the cast
        // is logged and this default is kept.
        SystemInfoProcesses response = new SystemInfoProcesses();
        try {
            response = (SystemInfoProcesses) deserialize(string, SystemInfoProcesses.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoProcesses - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoServices parseSystemInfoServices(String string) {
        SystemInfoServices response = new SystemInfoServices();
        try {
            response = (SystemInfoServices) deserialize(string, SystemInfoServices.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoServices - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static SystemInfoUsers parseSystemInfoUsers(String string) {
        // Like the other SystemInfo parsers, a failure here produces an empty SystemInfoUsers,
        // never null.
        SystemInfoUsers response = new SystemInfoUsers();
        try {
            response = (SystemInfoUsers) deserialize(string, SystemInfoUsers.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseSystemInfoUsers - Error: " + e.getLocalizedMessage());
        }
        return response;
    }

    public static WtsList parseWtsList(String string) {
        // The WtsList default covers both a mapper failure and text that is null.
        WtsList response = new WtsList();
        try {
            response = (WtsList) deserialize(string, WtsList.class);
        } catch (Exception e) {
            Logger.i("[XmlProcessor] ParseWtsList - Error: " + e.getLocalizedMessage());
        }
        return response;
    }



    public static String serialize(Object responseClass) throws IOException {
        Buffer xmlDocument = new Buffer();

        // Unlike the mapper in deserialize, this one has no String or Long converters, so those
        // fields are written with the library's default handling.
        TikXml xmlMapper = new TikXml.Builder()
                .exceptionOnUnreadXml(false)
                .build();

        // An IOException from write propagates to the caller; generateClipboardRemoteFilesXml
        // catches it.
        xmlMapper.write(xmlDocument, responseClass);

        // readByteArray drains the buffer, so its bytes are consumed exactly once.
        return new String(xmlDocument.readByteArray(), StandardCharsets.UTF_8);
    }

}
