/*
 * A listener that TimeFactory.TimeChange calls once per countdown tick.
 */
package com.synofen.overseasdk.common.code;

/**
 * Hears a countdown: the seconds left as text, "0" when it has ended.
 */
public interface SecondsWatcher {
    void updateSeconds(String seconds);
}
