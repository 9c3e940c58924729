package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;

import app.checksum.ChecksumCalculator;
import codec.Base64Codec;
import codec.HashCodec;
import mac.Hmac;
import sw.viewer.encription.PBKDF2HMACSHA256;

public class CryptoVectorsTest {

    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    @Test
    public void hmacSha256MatchesRfc4231() throws Exception {
        byte[] key1 = new byte[20];
        Arrays.fill(key1, (byte) 0x0b);
        assertEquals("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7", Hmac.compute(key1, b("Hi There")));
        assertArrayEquals(hex("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"), new KeyedHash(b("Jefe")).hash(b("what do ya want for nothing?")));
    }

    @Test
    public void pbkdf2HmacSha256MatchesKnownVectors() throws Exception {
        assertArrayEquals(hex("120fb6cffcf8b32c43e7225256c4f837a86548c92ccc35480805987cb70be17b"), PBKDF2HMACSHA256.PBKDF2HMACSHA256(b("password"), b("salt"), 1, 32));
        assertArrayEquals(hex("c5e478d59288c841aa530db6845c4c8d962893a001ce4e11a4963873aa98134a"), PBKDF2HMACSHA256.PBKDF2HMACSHA256(b("password"), b("salt"), 4096, 32));
        // two blocks, the second cut short
        assertArrayEquals(hex("348c89dbcbd32b2f32d814b8116e84cf2b17347ebc1800181c4e2a1fb8dd53e1c635518c7dac47e9"),
                PBKDF2HMACSHA256.PBKDF2HMACSHA256(b("passwordPASSWORDpassword"), b("saltSALTsaltSALTsaltSALTsaltSALTsalt"), 4096, 40));
    }

    @Test
    public void digestsAreLowerHexOfKnownVectors() {
        Digest md5 = new Digest();
        md5.update(b("a"));
        md5.update(b("bc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.digest());
        // leading zero bytes are kept
        Digest zeros = new Digest();
        zeros.update(b("jk8ssl"));
        assertEquals("0000000018e6137ac2caab16074784a6", zeros.digest());
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", new HashCodec().hash(b("abc")));
        assertEquals(0xCBF43926, new ChecksumCalculator().calculate(b("123456789")));
    }

    @Test
    public void base64KeepsPaddingAndEncodesOnlyTheRange() {
        assertEquals("QQ==", Base64Codec.encode(b("A")));
        assertEquals("QUI=", Base64Codec.encodeRange(b("xABy"), 1, 2));
        assertArrayEquals(b("A"), Base64Codec.decode("QQ=="));
    }
}
