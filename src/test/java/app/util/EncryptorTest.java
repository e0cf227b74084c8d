/*
 * Round-trips text through Encryptor, whose output is the IV followed by the cipher text, turned
 * into hex by a local helper. The tests check that each encryption uses a fresh IV and that
 * malformed hex is rejected with distinct exception types.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {
    private final Encryptor encryptor = new Encryptor();

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xFF stops sign extension. For the byte 0xA7 (-89) the high index is 0xA7
        // >>> 4 = 10 and the low index is 0xA7 & 0x0F = 7. Unmasked, -89 >>> 4 would be a huge
        // positive int and run past the table.
        for (byte b : bytes) sb.append(Encryptor.HEX_CHARS[(b & 0xFF) >>> 4]).append(Encryptor.HEX_CHARS[b & 0x0F]);
        return sb.toString();
    }

    @Test
    public void hexOfIvAndCipherTextDecryptsBackWithAFreshIvEachTime() throws Exception {
        String first = hex(encryptor.encryptToBytes("päss wörd"));
        String second = hex(encryptor.encryptToBytes("päss wörd"));
        assertNotEquals(first, second);
        // A separate Encryptor instance decrypts the first text, and the second is decrypted from
        // lowercase hex, so lowercase input is accepted.
        assertEquals("päss wörd", new String(new Encryptor().decrypt(first), StandardCharsets.UTF_8));
        assertEquals("päss wörd", new String(encryptor.decryptToBytes(second.toLowerCase()), StandardCharsets.UTF_8));
    }

    @Test
    public void truncatedShortOrNonHexTextIsRejected() throws Exception {
        String valid = hex(encryptor.encryptToBytes("secret"));
        // Text one byte short, or only 16 bytes long, fails at decryption with
        // GeneralSecurityException. Odd-length or non-hex text fails earlier, with
        // IllegalArgumentException.
        assertThrows(GeneralSecurityException.class, () -> encryptor.decryptToBytes(valid.substring(0, valid.length() - 2)));
        assertThrows(GeneralSecurityException.class, () -> encryptor.decryptToBytes(valid.substring(0, 32)));
        assertThrows(IllegalArgumentException.class, () -> encryptor.decryptToBytes(valid.substring(1)));
        assertThrows(IllegalArgumentException.class, () -> encryptor.decryptToBytes("zz" + valid.substring(2)));
    }
}
