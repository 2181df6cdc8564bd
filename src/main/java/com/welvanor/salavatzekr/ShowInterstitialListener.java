/*
 * Single callback carrying one boolean result through onShowInterResult.
 */
package com.welvanor.salavatzekr;

public interface ShowInterstitialListener {
    void onShowInterResult(boolean shown);
}
