/*
 * Stand-in for the Google Play Services ad request, which no registry serves. It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	/** the error code the ads service gives when it has no ad to serve **/
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest()
	{
	}

	/**
	 * This builder has only build, unlike the library's, which also takes request options.
	 */
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
