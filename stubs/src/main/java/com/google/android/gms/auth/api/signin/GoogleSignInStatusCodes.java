package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Stand-in for Google Sign-In's GoogleSignInStatusCodes: the code of a cancelled sign-in. */
public class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
