package sw.viewer.utils.xml;

/**
 * The <customerror> of a reply: a message and what its buttons open. All start as "", since
 * callers compare them without null checks.
 */
public class CustomError {
    public String errorType = "";
    public String errorMsg = "";
    public String errorOkUrl = "";
    public String errorYesUrl = "";
    public String errorNoUrl = "";
}
