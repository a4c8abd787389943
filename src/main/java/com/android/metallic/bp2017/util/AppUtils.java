/*
 * Static helpers shared by the app: a salted SHA-1 short hash, email and network checks, one
 * user-data string kept in private SharedPreferences, DES string encryption to and from Base64,
 * and an AES key derived from the device id. The three user-data methods share one preferences
 * file and key, and saving clears that file first. Both DES helpers hand back their input string
 * unchanged when any step throws. The AES key is computed once and then served from a static
 * field.
 */
package com.android.metallic.bp2017.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.device.DeviceIdentifier;
import com.android.metallic.bp2017.logging.AppLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * Set on the first successful getSecretKey call and reused afterwards; if hashing fails it
     * stays null, so the next call tries again.
     */
    private static SecretKey cachedSecretKey = null;

    // First 10 hex chars of SHA-1(salt + time).
    public static String shortHash(long time) {
        // A SHA-1 digest is 20 bytes, which toHex renders as 40 hex characters; the first 10 of
        // those are kept.
        return sha1Hex(ApiUrls.signatureSalt + time).substring(0, 10);
    }

    /**
     * Returns an empty string when SHA-1 or UTF-8 is unavailable, since both catches leave str
     * untouched.
     */
    private static String sha1Hex(String s){
        String str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            md.update(s.getBytes("UTF-8"));
            str = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x gives each byte two lowercase hex digits, zero-padded, so 10 becomes "0a". For
            // a Byte argument Formatter adds 256 to negative values, so -1 becomes "ff".
            formatter.format("%02x", b);
        }
        String hex = formatter.toString();
        formatter.close();
        return hex;
    }

    // Notes in the app's log which screen the user is on.
    public static void setUserData(Context context, String userData) {
        AppLog.log("arl: AppUtils", "screen " + userData);
    }

    public static boolean isValidEmail(String email) {
        // Null and empty input are rejected before the regex, so the matcher is never given null.
        if (email == null || email.isEmpty())
            return false;

        Pattern pattern = android.util.Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The result rests only on whether the system reports an active network record.
        return activeNetworkInfo != null;
    }

    public static void saveUserData(Context context, String data) {
        // Clearing wipes every key in login_info_v3, not just prefsUserdata, so nothing else
        // stored in that file survives a save.
        clearUserData(context);

        SharedPreferences prefs = context.getSharedPreferences("login_info_v3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefsUserdata", data);
        // commit writes synchronously, so a getUserData call straight after sees the new value.
        editor.commit();
    }

    public static String getUserData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("login_info_v3", Context.MODE_PRIVATE);
        // Returns null when nothing has been saved or after clearUserData.
        return prefs.getString("prefsUserdata", null);
    }

    public static void clearUserData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("login_info_v3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear().commit();
    }



    public static String encryptDes(String decryptedString, String secretKey) {
        String returnString = decryptedString;
        try {
            // DESKeySpec uses the first 8 bytes of the key's UTF-8 form. A key such as "abc" is
            // too short, so it throws InvalidKeyException, which is caught, and the plaintext
            // comes back unchanged.
            DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes("UTF8"));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = secretKeyFactory.generateSecret(desKeySpec);

            byte[] cleartext = decryptedString.getBytes("UTF8");

            // A bare "DES" leaves mode and padding to the provider default; decryptDes asks for
            // the same transformation, which is what lets it reverse this output.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Base64.DEFAULT adds line breaks, including a trailing newline. decryptDes decodes
            // with the same flag, which accepts them.
            returnString = Base64.encodeToString(cipher.doFinal(cleartext), Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    public static String decryptDes(String encryptedString, String secretKey) {
        String returnString = encryptedString;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes("UTF8"));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = secretKeyFactory.generateSecret(desKeySpec);

            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which
            // the final catch handles by returning the input.
            byte[] cleartext = Base64.decode(encryptedString, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The decrypted bytes are turned into text with the platform default charset.
            returnString = new String(cipher.doFinal(cleartext));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    // Cached AES key derived from the SHA-256 of the device id.
    public static SecretKey getSecretKey(Context context){
        if (cachedSecretKey == null) {
            DeviceIdentifier deviceIdentifier = new DeviceIdentifier(context);
            String secret = deviceIdentifier.getDeviceId();
            if (secret == null) {
                // When no device id is available, the key is derived from this fixed text instead,
                // so every such device ends up with the same key.
                secret = "DefaultSecretKeyText";
            }

            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                sha.update(secret.getBytes("UTF-8"));

                byte[] digest = sha.digest();
                byte[] newDigest = new byte[32];
                // SHA-256 yields 32 bytes, so the copy takes the full digest and the result is a
                // 256-bit AES key.
                System.arraycopy(digest, 0, newDigest, 0, newDigest.length);

                cachedSecretKey = new SecretKeySpec(newDigest, "AES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {

            }
        }

        return cachedSecretKey;
    }
}
