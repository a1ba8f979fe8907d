/*
 * Stand-in for the ad service's request: a plain value that the stand-in views accept. No ad is
 * ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
