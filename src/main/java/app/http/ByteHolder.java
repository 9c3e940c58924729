package app.http;

/**
 * Raw key material passed by reference: a parsed salt, or a derived key written back by the
 * callee.
 */
public class ByteHolder {
    public byte[] bytes = new byte[0];
}
