/*
 * Stand-in for the AdColony SDK entry point, which no registry serves. It never has an ad: the
 * listeners the app registers are only kept, so that nothing but a test's own call through
 * getV4VCListeners or getAdAvailabilityListeners reports availability or pays a reward.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony
{
	private static final List<AdColonyV4VCListener> s_arrV4VCListeners = new ArrayList<AdColonyV4VCListener>();
	private static final List<AdColonyAdAvailabilityListener> s_arrAvailabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

	/** a new configuration drops the listeners of the previous one **/
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds)
	{
		s_arrV4VCListeners.clear();
		s_arrAvailabilityListeners.clear();
	}

	public static void pause()
	{
	}

	public static void resume(Activity activity)
	{
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)
	{
		s_arrV4VCListeners.add(listener);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener)
	{
		s_arrAvailabilityListeners.add(listener);
	}

	public static List<AdColonyV4VCListener> getV4VCListeners()
	{
		// A live list; the real SDK has no such getter.
		return s_arrV4VCListeners;
	}

	public static List<AdColonyAdAvailabilityListener> getAdAvailabilityListeners()
	{
		return s_arrAvailabilityListeners;
	}
}
