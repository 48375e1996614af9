/*
 * Hashes a string to lower-case hex MD5, returning "" when there is no string or no MD5 provider.
 */
package com.zaldetec.puzzle.free.wood.wabisabi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 helpers.
 */
final class Md5Utils
{
    private Md5Utils()
    {
    }

    /**
     * Get the MD5 of a string.
     *
     * @param text the string, may be null
     * @return the lower-case hex MD5 of the string's UTF-8 bytes, "" for null.
     */
    @NonNull
    static String md5FromString(@Nullable String text)
    {
        if (text == null)
        {
            return "";
        }
        try
        {
            // An MD5 digest is 16 bytes, so the result is 32 hex characters, which is why the
            // builder is sized digest.length * 2.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                // Masking turns the signed byte into 0–255, so each byte prints as exactly two
                // digits; for example, -1 becomes 255 and prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Same "" as for null input, so callers cannot tell the two cases apart.
            return "";
        }
    }
}
