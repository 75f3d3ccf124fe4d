/*
 * Stand-in for the Google Play Services interstitial ad, which no registry serves. No ad ever
 * loads: every load reports "no fill" to the listener, and show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener m_listener;

	public InterstitialAd(Context context)
	{
	}

	/** no ad is fetched, so the unit id is not needed **/
	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		m_listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		if (m_listener != null)
			m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public void show()
	{
	}
}
