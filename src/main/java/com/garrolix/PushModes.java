/*
 * Maps the numeric push mode to its label; any number other than 1 or 2 gives null.
 */
package com.garrolix;

public final class PushModes {

    /**
     * The name of a push mode: 1 is TWA, 2 is WEBVIEW.
     */
    public static String nameOf(int mode) {
        if (mode == 1) {
            return "TWA";
        }
        if (mode == 2) {
            return "WEBVIEW";
        }
        return null;
    }
}
