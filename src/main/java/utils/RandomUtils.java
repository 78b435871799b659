/*
 * Builds random strings from 36 lower-case letters and digits with SecureRandom, used here for
 * cache file names.
 */
package utils;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lower-case letters and digits, safe in a file name. */
    public static String randomString(int length) {
        StringBuilder b = new StringBuilder(length);
        // Each character is picked uniformly from CHARS.
        for (int i = 0; i < length; i++) b.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return b.toString();
    }
}
