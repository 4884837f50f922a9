package com.gs.sdk;

/**
 * Stand-in for the host framework's game activity callback: FENLETIX.setActivityCallback adds one,
 * and GSApplication calls it when the game activity resumes or is destroyed.
 */
public class ActivityCallbackAdapter {

    public void onResume() {
    }

    public void onDestroy() {
    }
}
