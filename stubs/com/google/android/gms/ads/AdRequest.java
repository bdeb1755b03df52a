// Stand-in for the ad service's request (com.google.android.gms.ads), which no registry here
// serves. It carries nothing, since the stand-ins fetch no ads.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
