package app.util;

/**
 * Looks up <key>value</key> elements in the text of server and push messages.
 */
public class MessageParser {

    /**
     * The text between the first <key> and the </key> after it, nested elements included. ""
     * when the element is absent or not closed.
     */
    public static String getValue(String text, String key) {
        String open = "<" + key + ">";
        int start = text.indexOf(open);
        int end = start < 0 ? -1 : text.indexOf("</" + key + ">", start);
        return end < 0 ? "" : text.substring(start + open.length(), end);
    }

    public static boolean hasTag(String text, String key) {
        return text.contains("<" + key + ">");
    }

    public static boolean hasKey(String text, String key) {
        return hasTag(text, key);
    }

    public static boolean hasField(String text, String key) {
        return hasTag(text, key);
    }

    public static String getField(String text, String key) {
        return getValue(text, key);
    }

    public static String extractField(String text, String key) {
        return getValue(text, key);
    }
}
