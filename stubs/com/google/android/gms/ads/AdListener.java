// Stand-in for an outside ad library that no registry here serves.
package com.google.android.gms.ads;

/** Callbacks of an ad request; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
