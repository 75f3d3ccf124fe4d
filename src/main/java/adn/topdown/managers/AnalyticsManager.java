/*
 * Wraps a GoogleAnalytics instance as a singleton that the most recent construction replaces. It
 * routes the library's log output to Android's log and hands out one cached Tracker per
 * TrackerName. The constructor must run before GetInstance or getTracker are used, since both rely
 * on the state it sets.
 */
package adn.topdown.managers;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsManager
{
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	};
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	private static AnalyticsManager instance;
	private GoogleAnalytics m_analytics = null;
	private int m_nTracker = -1;
	
	public static AnalyticsManager GetInstance()
	{
		return instance;
	}
	
	public AnalyticsManager(GoogleAnalytics analytics, int globalTracker)
	{
		Log.d("AnalyticsManager", "AnalyticsManager");
		instance = this;
		
		m_analytics = analytics;
		// Messages at every level, errors included, go to Log.w under the "ANALYTICS" tag.
		// setLogLevel is ignored and getLogLevel always reports 0.
		m_analytics.setLogger(new Logger()
		{
			
			@Override
			public void warn(String message)
			{
				Log.w("ANALYTICS", message);
			}
			
			@Override
			public void verbose(String message)
			{
				Log.w("ANALYTICS", message);
			}
			
			@Override
			public void setLogLevel(int level)
			{
				
			}
			
			@Override
			public void info(String message)
			{
				Log.w("ANALYTICS", message);
			}
			
			@Override
			public int getLogLevel()
			{
				return 0;
			}
			
			@Override
			public void error(Exception exception)
			{
				Log.w("ANALYTICS", exception);
			}
			
			@Override
			public void error(String message)
			{
				Log.w("ANALYTICS", message);
			}
		});
		m_nTracker = globalTracker;
	}
	
	/**
	 * Synchronized so the check and the put happen together and concurrent first calls for one
	 * name store a single tracker. Every name gets a tracker built from the same configuration id
	 * m_nTracker, so the names differ only as separately cached objects.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
	     if (!mTrackers.containsKey(trackerId)) {

	          Tracker t = m_analytics.newTracker(m_nTracker);
	          
	          mTrackers.put(trackerId, t);

	     }
	     return mTrackers.get(trackerId);
	 }
}
