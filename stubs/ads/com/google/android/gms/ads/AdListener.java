// Stand-in for Google Mobile Ads' ad listener (the real SDK is not served here): the two callbacks
// the app overrides, both doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdClosed()
    {
    }
}
