// Stand-in for the Facebook Audience Network ad SDK: no network; loads at once when it has a placement id.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        if (placementId != null && !placementId.isEmpty()) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, new AdError("No placement id"));
        }
    }

    /**
     * Fires only onInterstitialDisplayed, while the library also reports onLoggingImpression and,
     * on close, onInterstitialDismissed.
     */
    public boolean show() {
        if (invalidated) {
            return false;
        }
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        invalidated = true;
        return true;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void destroy() {
        invalidated = true;
    }
}
