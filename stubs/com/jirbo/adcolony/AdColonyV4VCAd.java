/*
 * Stand-in for the AdColony rewarded video, which no registry serves. No ad is ever available,
 * so show plays nothing and pays no reward.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd
{
	private final String m_strZoneId;

	public AdColonyV4VCAd(String zoneId)
	{
		m_strZoneId = zoneId;
	}

	public AdColonyV4VCAd withConfirmationDialog()
	{
		return this;
	}

	/** @return whether a video was shown: never **/
	public boolean show()
	{
		return false;
	}
}
