/*
 * Callback pair reporting whether an image ad was shown and whether it closed.
 */
package com.welvanor.salavatzekr;

public interface ImageAdListener {
    void onShowAd(boolean show);
    void onCloseAd(boolean close);
}
