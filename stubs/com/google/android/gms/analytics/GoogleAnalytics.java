/*
 * Stand-in for the Google Play Services analytics entry point, which no registry serves. There is
 * one instance per application and one tracker per configuration resource.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.SparseArray;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	private final Context m_application;
	private final SparseArray<Tracker> m_arrTrackers = new SparseArray<Tracker>();
	private Logger m_logger;

	private GoogleAnalytics(Context application)
	{
		m_application = application;
	}

	public static GoogleAnalytics getInstance(Context context)
	{
		Context application = context.getApplicationContext();
		// Replaced on a new application context, unlike the real one-time singleton.
		if (instance == null || instance.m_application != application)
			instance = new GoogleAnalytics(application);
		return instance;
	}

	public void setLogger(Logger logger)
	{
		m_logger = logger;
	}

	public Tracker newTracker(int configResId)
	{
		Tracker tracker = m_arrTrackers.get(configResId);
		if (tracker == null)
		{
			tracker = new Tracker(this);
			m_arrTrackers.put(configResId, tracker);
		}
		return tracker;
	}

	void log(String message)
	{
		if (m_logger != null)
			m_logger.verbose(message);
	}
}
