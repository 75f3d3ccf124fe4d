/*
 * Stand-in for the AdColony rewarded video, which no registry serves. No ad is ever available,
 * so show plays nothing and pays no reward.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd
{
	public AdColonyV4VCAd(String zoneId)
	{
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
