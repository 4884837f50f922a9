package com.synofen.overseasdk.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The email and password rules the register and bind screens check before asking the server. */
@RunWith(RobolectricTestRunner.class)
public class EmailPasswordRulesTest {

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void emailAndPasswordBoundaries() {
        String[] valid = {"player.one+tag@mail.example.com", "a@b.c", "x_1%-@host-2.io",
                repeat('a', 30) + "@b.co", "a@" + repeat('b', 20) + ".com", "a@b." + repeat('c', 20)};
        String[] invalid = {repeat('a', 31) + "@b.co", "a@" + repeat('b', 21) + ".com", "a@b." + repeat('c', 21),
                "a@b", "@b.com", "a@-b.com", "a@b..com", " a@b.com", "a b@c.com", "a@@b.com", "a@b.com."};
        for (String email : valid) assertEquals(email, true, Utils.regularEmail(email));
        for (String email : invalid) assertEquals(email, false, Utils.regularEmail(email));

        assertEquals(false, Utils.regularPassWordLength(null));
        assertEquals(false, Utils.regularPassWordLength(""));
        assertEquals(false, Utils.regularPassWordLength(repeat('p', 7)));
        assertEquals(true, Utils.regularPassWordLength(repeat('p', 8)));
        assertEquals(true, Utils.regularPassWordLength(repeat('密', 8)));
        assertEquals(true, Utils.regularPassWordLength(repeat('p', 20)));
        assertEquals(false, Utils.regularPassWordLength(repeat('p', 21)));
    }
}
