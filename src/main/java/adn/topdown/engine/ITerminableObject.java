package adn.topdown.engine;

// *** this interface is used to indicate objects that can stop on their own
public interface ITerminableObject
{
	/**
	 * Must leave the object inactive for later frames.
	 */
	public void terminate ();
}
