/*
 * Stand-in for the AdColony rewarded-video listener, which no registry serves.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener
{
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
