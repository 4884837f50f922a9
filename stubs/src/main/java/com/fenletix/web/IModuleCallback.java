package com.fenletix.web;

/** Stand-in for the host framework's web page callback: told when the page closes. */
public interface IModuleCallback {

    void closeWebView();
}
