// Stand-in for Google Mobile Ads (no registry here serves it): the callbacks an interstitial makes.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
