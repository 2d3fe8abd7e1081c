/*
 * Stand-in for play-services-ads (ads are a service, not rebuilt here): an ad request. No ad is
 * ever served; every load fails with "no fill".
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
