// Stand-in for the ad service's listener (com.google.android.gms.ads), which no registry here
// serves.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
