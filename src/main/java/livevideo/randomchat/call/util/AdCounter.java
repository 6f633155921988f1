package livevideo.randomchat.call.util;

import com.facebook.ads.InterstitialAd;

/**
 * The one cached interstitial ad and the count of screens shown since the last ad.
 */
public class AdCounter {
    private static final AdCounter INSTANCE = new AdCounter();

    private InterstitialAd interstitialAd;
    private int counter = 1;

    public static AdCounter getInstance() {
        return INSTANCE;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
