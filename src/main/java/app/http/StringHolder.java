package app.http;

/**
 * A text value passed by reference: an iteration count as the server wrote it, or a decrypted
 * session seed written back by the callee.
 */
public class StringHolder {
    public String value = "";
}
