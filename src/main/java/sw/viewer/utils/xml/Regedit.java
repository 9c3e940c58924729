package sw.viewer.utils.xml;

/**
 * No caller reads this reply yet, so it maps nothing.
 */
public class Regedit {
}
