/*
 * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
 * digits, or an empty string if hashing fails.
 */
package app.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5 {
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
            StringBuilder hex = new StringBuilder(new BigInteger(1, hash).toString(16));
            // BigInteger drops leading zeros, so a hash whose first byte is 0x0f prints 31 digits
            // and gets one "0" prepended.
            for (int i = 0, len = hex.length(); i < 32 - len; i++) {
                hex.insert(0, "0");
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
