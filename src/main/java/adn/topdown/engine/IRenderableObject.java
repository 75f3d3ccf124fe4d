package adn.topdown.engine;

// *** implemented by objects that can be rendered
public interface IRenderableObject
{
	/**
	 * Called each frame with the elapsed time.
	 */
	public void render (TopDownRenderer renderer, long elapsedTime);
}
