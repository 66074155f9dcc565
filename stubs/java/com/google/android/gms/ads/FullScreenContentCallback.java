package com.google.android.gms.ads;

/**
 * Stand-in for the ads library, which is not available here: the callbacks of a shown ad.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
