package com.gs.sdk.plugin.wrapper.processor;

import java.util.Map;

/**
 * Stand-in for the host framework's wrapper result processor: for a result of its method, FENLETIX
 * calls processCode(0 on success or 1 on failure, result code, out) and sends out's wrapper, method
 * and code to the OnGSListeners.
 */
public interface WrapperMethodProcessor {

    void processCode(int state, int resultCode, Map<String, Object> out);
}
