/*
 * Sends debug messages to GSLogger under the SDK's shared LOG_TA tag.
 */
package com.synofen.overseasdk.common;

import com.fenletix.core.util.log.GSLogger;

public class Logger {
    /**
     * 打印日志
     *
     * @param msg 日志内容
     */
    public static void showLogD(String msg) {
        GSLogger.d(SynoFenConstants.LOG_TA, msg);
    }
}
