/*
 * Hashes a string with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters.
 */
package com.belravel.b2c.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {

    public static String sha1(String input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte; characters outside that set become '?' before
        // hashing.
        byte[] bytes_with_iso_8859_1 = input.getBytes(StandardCharsets.ISO_8859_1);
        mDigest.update(bytes_with_iso_8859_1, 0, bytes_with_iso_8859_1.length);
        byte[] result = mDigest.digest();
        return bytesToHex(result);
    }

    private static String bytesToHex(byte[] byteArray) {

        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            // The unsigned shift plus the mask gives the high nibble even for negative bytes, e.g.
            // 0xAB gives 10 then 11, written as "ab".
            int halfByte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop body runs exactly twice, first for the high nibble and then for the low
            // one.
            do {
                sb.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return sb.toString();
    }
}
