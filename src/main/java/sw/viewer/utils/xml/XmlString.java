package sw.viewer.utils.xml;

/**
 * One text element of a list in a reply, such as one <ip> of a network adapter.
 */
public class XmlString {
    public String string = "";
}
