/*
 * Stand-in for the AdColony rewarded-video result, which no registry serves.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward
{
	private final boolean m_bSuccess;
	private final int m_nAmount;

	public AdColonyV4VCReward(boolean success, int amount)
	{
		m_bSuccess = success;
		m_nAmount = amount;
	}

	public boolean success()
	{
		return m_bSuccess;
	}

	public int amount()
	{
		return m_nAmount;
	}

	public String toString()
	{
		return "AdColonyV4VCReward success=" + m_bSuccess + " amount=" + m_nAmount;
	}
}
