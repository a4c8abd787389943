/*
 * Covers three AppUtils helpers: the short request signature derived from a timestamp, email
 * validation, and DES encryption of stored values with the app's secret key.
 */
package com.android.metallic.bp2017.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.metallic.bp2017.activity.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules login and every signed request rest on. */
public class AppUtilsTest extends AppTestBase {

    @Test
    public void signatureIsFirstTenHexCharsOfSaltedSha1() {
        // sha1("YOUR_SIGNATURE_SALT1700000000") starts with 86f56aa920
        assertEquals("86f56aa920", AppUtils.shortHash(1700000000L));
        // Timestamps one second apart must give different signatures, so the hash depends on the
        // exact value.
        assertNotEquals(AppUtils.shortHash(1700000000L), AppUtils.shortHash(1700000001L));
    }

    @Test
    public void emailCheck() {
        // null and empty input are rejected without throwing, and so is an address missing the @
        // or the part after it.
        assertFalse(AppUtils.isValidEmail(null));
        assertFalse(AppUtils.isValidEmail(""));
        assertFalse(AppUtils.isValidEmail("anna.example.com"));
        assertFalse(AppUtils.isValidEmail("anna@"));
        assertTrue(AppUtils.isValidEmail("anna.schmidt@example.com"));
    }

    @Test
    public void storedCredentialsAreEncryptedAndComeBack() {
        // The key is the secret key object's string form, and the same text is passed to both
        // encryptDes and decryptDes.
        String key = AppUtils.getSecretKey(RuntimeEnvironment.getApplication()).toString();
        String stored = AppUtils.encryptDes("anna.schmidt@example.com", key);
        // The stored text must not show the address in readable form.
        assertFalse(stored.contains("anna"));
        assertEquals("anna.schmidt@example.com", AppUtils.decryptDes(stored, key));
        // Decrypting with a different key must not give the plaintext back.
        assertNotEquals("anna.schmidt@example.com", AppUtils.decryptDes(stored, "another key"));
    }
}
