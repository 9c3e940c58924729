package sw.viewer.utils.xml.ftp;

/**
 * No caller reads this reply yet, so it maps nothing.
 */
public class Drives {
}
