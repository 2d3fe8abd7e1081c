/*
 * Stand-in for play-services-ads (see AdRequest): why a load failed.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    static final LoadAdError NO_FILL = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }

    /** Every load through this stand-in ends here. */
    public static <AdT> void noFill(AdLoadCallback<AdT> callback) {
        callback.onAdFailedToLoad(NO_FILL);
    }
}
