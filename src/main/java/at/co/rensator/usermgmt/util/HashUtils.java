/*
 * Turns a password into an uppercase hex digest: with a salt present it hashes the salt followed
 * by the password with SHA-1, otherwise it hashes the password alone with MD5. An empty password,
 * or a blank salt on the salted path, gives an empty string instead of a digest, and any failure
 * while hashing is logged and rethrown as a UserMgmtException with the SECURITY code.
 */
package at.co.rensator.usermgmt.util;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.security.MessageDigest;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class HashUtils
{
    private HashUtils()
    {}

    public static String hash(String password, Optional<String> salt)
    {
        // The Optional itself must not be null, because isPresent is called on it; an empty
        // Optional selects MD5.
        return salt.isPresent() ? saltedSha1(password, salt.get()) : md5(password);
    }

    private static String md5(String password)
    {
        try
        {
            if (StringUtils.isEmpty(password))
            {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(password.getBytes()));
        }
        catch (Exception ex)
        {
            LogHelper.logger.error(String.format("EXCEPTION: computing MD5 hash value failed: %s", ex.getMessage()));
            throw new UserMgmtException("Computing MD5 hash value failed.", ex, EUserMgmtErrorCode.SECURITY);
        }
    }

    private static String saltedSha1(String password, String salt)
    {
        try
        {
            if (StringUtils.isEmpty(password) || StringUtils.isBlank(salt))
            {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update((salt + password).getBytes());
            return toHex(digest.digest());
        }
        catch (Exception ex)
        {
            LogHelper.logger.error(String.format("EXCEPTION: computing SHA1 hash value failed: %s", ex.getMessage()));
            throw new UserMgmtException("Computing SHA1 hash value failed.", ex, EUserMgmtErrorCode.SECURITY);
        }
    }

    private static String toHex(byte[] data)
    {
        int len = data.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++)
        {
            // Masking to 0..255 keeps negative bytes from printing a minus sign, and values below
            // 16 get a leading zero so every byte takes two characters, e.g. 0x0A becomes "0" +
            // "a", then "0A" after upper-casing.
            if ((data[i] & 0xff) < 0x10)
            {
                sb.append("0");
            }
            sb.append(Long.toString(data[i] & 0xff, 16));
        }
        return sb.toString().toUpperCase();
    }
}
