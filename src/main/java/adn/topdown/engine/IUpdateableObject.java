package adn.topdown.engine;

// *** implemented by objects whose status is updated over time
public interface IUpdateableObject
{
	/**
	 * elapsedTime is in the caller's time units, milliseconds where compared with rates.
	 */
	public void update (long elapsedTime);
}
