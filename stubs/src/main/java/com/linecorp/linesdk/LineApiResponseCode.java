package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's LineApiResponseCode. */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, SERVER_ERROR, NETWORK_ERROR, AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR
}
