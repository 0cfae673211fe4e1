// Stand-in for the ad SDK's interstitial ad under its short names: a(String) sets the unit id,
// a(d_2) loads, a(AdListener) sets the listener, a() shows.
package com.google.android.gms.ads;

import android.content.Context;

public class i extends InterstitialAd {
    public i(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(d_2 request) {
        loadAd(request);
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }
}
