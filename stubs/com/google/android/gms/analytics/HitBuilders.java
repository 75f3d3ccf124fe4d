/*
 * Stand-in for the Google Play Services analytics hit builders, which no registry serves. An event
 * hit is the map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class EventBuilder
	{
		private final Map<String, String> m_mapFields = new HashMap<String, String>();

		public EventBuilder()
		{
			m_mapFields.put("&t", "event");
		}

		public EventBuilder setCategory(String category)
		{
			m_mapFields.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			m_mapFields.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			m_mapFields.put("&el", label);
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(m_mapFields);
		}
	}
}
