// Stand-in for Google Mobile Ads' full-screen advert (the real SDK is not served here, and no
// advert service is reachable): no advert ever loads, so isLoaded() stays false and show() does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
    }

    /**
     * The listener is dropped, so none of its callbacks ever fires, unlike the SDK.
     */
    public void setAdListener(AdListener listener)
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
