/*
 * Stand-in for the Kiip rewards SDK, which no registry serves. No reward is ever won: a saved
 * moment finishes without a poptart, and content reaches the app only when a test's own call
 * goes through getOnContentListener.
 */
package me.kiip.sdk;

import android.app.Application;

public class Kiip
{
	public interface Callback
	{
		void onFinished(Kiip kiip, Poptart poptart);

		void onFailed(Kiip kiip, Exception exception);
	}

	public interface OnContentListener
	{
		void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature);
	}

	private static Kiip instance = null;

	private OnContentListener m_contentListener;

	private Kiip()
	{
	}

	public static Kiip init(Application application, String appKey, String appSecret)
	{
		return new Kiip();
	}

	public static void setInstance(Kiip kiip)
	{
		instance = kiip;
	}

	/** null until setInstance **/
	public static Kiip getInstance()
	{
		return instance;
	}

	public void setOnContentListener(OnContentListener listener)
	{
		m_contentListener = listener;
	}

	public OnContentListener getOnContentListener()
	{
		return m_contentListener;
	}

	public void saveMoment(String momentId, Callback callback)
	{
		// Called back at once with a null poptart; the real SDK answers asynchronously.
		callback.onFinished(this, null);
	}
}
