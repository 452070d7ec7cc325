/*
 * Checks AESencrypt.entryData against AESCoder. Its output is upper-case hex in 32-character
 * groups, AESCoder.decrypt turns it back into the UTF-8 input with the key from initKey(KEY_SEED),
 * and the same input always gives the same output. A second test round-trips bytes under one key
 * and expects BadPaddingException when decrypting under another.
 */
package com.talvora.attendance.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AESencryptTest {

    /**
     * Reads two hex digits per byte, so "4F" becomes 79. An odd trailing digit is dropped by the
     * integer division.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void uidIsUpperHexThatDecryptsBackWithTheSharedKey() throws Exception {
        String uid = AESencrypt.entryData("用户-42");
        assertTrue(uid, uid.matches("([0-9A-F]{32})+"));
        byte[] plain = AESCoder.decrypt(hexToBytes(uid), AESCoder.initKey(AESencrypt.KEY_SEED));
        assertEquals("用户-42", new String(plain, "UTF-8"));
        // same input, same key: the server can compare or decode it
        assertEquals(uid, AESencrypt.entryData("用户-42"));
    }

    @Test
    public void coderRoundTripAndWrongKey() throws Exception {
        byte[] key = AESCoder.initKey("k1");
        byte[] data = "1700000000000".getBytes("UTF-8");
        assertArrayEquals(data, AESCoder.decrypt(AESCoder.encrypt(data, key), key));
        try {
            AESCoder.decrypt(AESCoder.encrypt(data, key), AESCoder.initKey("k2"));
            throw new AssertionError("decrypted with the wrong key");
        } catch (javax.crypto.BadPaddingException expected) {
        }
    }
}
