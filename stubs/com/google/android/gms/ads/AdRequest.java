package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request; no ad server exists here to send it to.
 */
public final class AdRequest {

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
