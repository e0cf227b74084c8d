/*
 * Encrypts strings to IV-prefixed bytes and decrypts hex text back with one AES key shared by
 * every instance. encryptToBytes and decryptToBytes both get the key from getKey, which loads or
 * creates it on first use, so ApplicationLoader.appContext must be set before the first call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norsalor.altmessenger.application.ApplicationLoader;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding for preference values. encryptToBytes returns the random IV followed by
 * the cipher text; callers store those bytes as hex (two HEX_CHARS per byte), and decryptToBytes
 * and decrypt take that hex text back. The AES key is made once per install and kept in the
 * private "app_key" preferences file.
 */
public class Encryptor {

    /**
     * fromHex reads upper and lower case digits alike, so text written with these digits parses
     * back.
     */
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_PREFS = "app_key";
    private static final String KEY_NAME = "aes_key";
    /**
     * AES works in 16-byte blocks, and CBC needs an IV of exactly one block.
     */
    private static final int IV_LENGTH = 16;

    /**
     * Static, so every instance shares one key; it is read and set only inside the synchronized
     * getKey.
     */
    private static SecretKey secretKey;

    private final SecureRandom random = new SecureRandom();

    public byte[] encryptToBytes(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call makes equal plaintexts encrypt to different bytes.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // For a 5-byte UTF-8 text, PKCS5 padding gives 16 cipher bytes, so out holds 32 bytes,
        // which is 64 hex characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }

    public byte[] decryptToBytes(String hex) throws GeneralSecurityException {
        byte[] data = fromHex(hex);
        // At least one cipher block must follow the IV: 32 hex characters decode to 16 bytes and
        // are rejected here.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted value is too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
        // A wrong key or damaged bytes usually fail the padding check here and throw
        // BadPaddingException, a GeneralSecurityException.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    public byte[] decrypt(String hex) throws GeneralSecurityException {
        return decryptToBytes(hex);
    }

    private static byte[] fromHex(String hex) {
        int length = hex.length();
        // This and the bad-digit case throw IllegalArgumentException, which a catch of
        // GeneralSecurityException alone does not stop.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Hex text has an odd length");
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit at " + i);
            }
            // For "A3", high is 10 and low is 3, giving 0xA3, stored as the signed byte -93.
            bytes[i / 2] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Synchronized so two threads cannot each generate and store a different key.
     */
    private static synchronized SecretKey getKey() throws GeneralSecurityException {
        if (secretKey == null) {
            SharedPreferences prefs = ApplicationLoader.appContext.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_NAME, null);
            if (stored != null) {
                secretKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                secretKey = generator.generateKey();
                // commit writes before returning, so the key is saved before any cipher text made
                // with it exists.
                prefs.edit().putString(KEY_NAME, Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).commit();
            }
        }
        return secretKey;
    }
}
