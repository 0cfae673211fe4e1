/*
 * Lazily creates one shared AdManager on the first getInstance call. ratePromptState is static, so
 * it is reached without the instance, while the two ad fields belong to the instance.
 */
package com.cymenex.ringtonemaker;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.i;

/**
 * Holds the interstitial ads that the screens share, and the rate prompt's state: 0 after the
 * list opens, 1 once the editor has saved a sound, 2 after the rate dialog.
 */
public class AdManager {
    private static AdManager instance;
    static int ratePromptState;
    i interstitial;
    InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
