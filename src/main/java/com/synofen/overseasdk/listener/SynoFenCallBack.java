/*
 * Callers tell outcomes apart by the code alone, since one method receives them all.
 */
package com.synofen.overseasdk.listener;

/**
 * The SDK's single result sink: a result code and its message.
 */
public interface SynoFenCallBack {
    void onResult(int code, String msg);
}
