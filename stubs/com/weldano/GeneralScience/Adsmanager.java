/*
 * Stand-in for the app's ad service (interstitial ads), which is not rebuilt here: it asks no ad
 * network for anything and shows no ad.
 */
package com.weldano.GeneralScience;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Adsmanager {
    public Adsmanager(Context context, Activity activity) {
    }

    public void showAdmobInterstitial() {
        Log.d("Adsmanager", "stand-in: no interstitial ad is shown");
    }

    public void requestNewInterstitial() {
        Log.d("Adsmanager", "stand-in: no interstitial ad is requested");
    }
}
