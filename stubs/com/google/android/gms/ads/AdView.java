/*
 * Stand-in for the Google Play Services banner view, which no registry serves. It is a plain,
 * empty view: no ad is ever fetched or drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a plain View here; the library's AdView is a ViewGroup.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** nothing is fetched: the banner stays empty **/
	public void loadAd(AdRequest request)
	{
	}
}
