/*
 * Uppercase hexadecimal digits, where index 0..15 gives the digit for that nibble value.
 */
package app.util3;

public class HexUtil {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

}
