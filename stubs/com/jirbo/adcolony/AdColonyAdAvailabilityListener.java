/*
 * Stand-in for the AdColony ad-availability listener, which no registry serves.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener
{
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
