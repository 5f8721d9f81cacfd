package androidx.fragment.app;

public final class o0_2 {

    /**
     * The name of a push mode: 1 is TWA, 2 is WEBVIEW.
     */
    public static String g(int mode) {
        if (mode == 1) {
            return "TWA";
        }
        if (mode == 2) {
            return "WEBVIEW";
        }
        return null;
    }
}
