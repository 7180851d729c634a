package org.selrabex.app.Connections;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;

/**
 * Makes the hex SHA-256 digest of a text; callers send it as ConnectionMethod / ConnectionMessage.
 */
public class StringSHAMaker {

    /**
     * The result is always 64 lowercase hex characters, two for each of the 32 digest bytes. It is
     * "" only if SHA-256 is unavailable.
     */
    public String Conveter(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes unsigned: 10 gives "0a" and
                // -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
