/*
 * Checks the edge lengths Utils accepts for an email's local part and for a password, including a
 * null password.
 */
package com.synofen.overseasdk.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The email and password rules the register and bind screens check before asking the server. */
@RunWith(RobolectricTestRunner.class)
public class EmailPasswordRulesTest {

    private static String repeat(char c, int n) {
        // A new char array is all '\0', so replacing that character fills it: repeat('a', 3) gives
        // "aaa".
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void emailAndPasswordBoundaries() {
        assertEquals(true, Utils.regularEmail(repeat('a', 30) + "@b.co"));
        // A 30-character local part passes and 31 fails.
        assertEquals(false, Utils.regularEmail(repeat('a', 31) + "@b.co"));

        assertEquals(false, Utils.regularPassWordLength(null));
        assertEquals(false, Utils.regularPassWordLength(repeat('p', 7)));
        assertEquals(true, Utils.regularPassWordLength(repeat('p', 8)));
        // Null and 7 characters fail, 8 passes and 21 fails.
        assertEquals(false, Utils.regularPassWordLength(repeat('p', 21)));
    }
}
