/*
 * The single callback through which the game receives every result, as an action code, a tag and a
 * payload.
 */
package com.fenletix.unity;

/**
 * The game's result callback (an interface, so Unity can implement it with AndroidJavaProxy).
 */
public interface GSCallback {
    void onResult(int action, String tag, Object data);
}
