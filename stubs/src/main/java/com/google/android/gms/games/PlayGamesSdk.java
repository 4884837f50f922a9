package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for Play Games Services v2's PlayGamesSdk. */
public final class PlayGamesSdk {
    /** Nothing to set up: the stand-in's clients need no connection. */
    public static void initialize(Context context) {
    }
}
