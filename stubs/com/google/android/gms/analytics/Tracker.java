/*
 * Stand-in for the Google Play Services analytics tracker, which no registry serves. Nothing
 * leaves the machine: each hit is kept, with the screen name in force, and logged.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
	private final GoogleAnalytics m_analytics;
	private final List<Map<String, String>> m_arrSent = new ArrayList<Map<String, String>>();
	private String m_strScreenName;

	Tracker(GoogleAnalytics analytics)
	{
		m_analytics = analytics;
	}

	public void setScreenName(String screenName)
	{
		m_strScreenName = screenName;
	}

	public void send(Map<String, String> hit)
	{
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (m_strScreenName != null)
			sent.put("&cd", m_strScreenName);
		m_arrSent.add(sent);
		m_analytics.log("Hit kept, not sent: " + sent);
	}

	/** the hits sent so far, oldest first **/
	public List<Map<String, String>> getSentHits()
	{
		// A live list; the real Tracker has no such method.
		return m_arrSent;
	}
}
