/*
 * Spawns decorative sprites at a timed rate, up to a cap, and scrolls them along one axis,
 * wrapping each back to the start once it passes the far end. The constructor reads the scroll
 * axis from the DIR_HORIZONTAL constant. Each update adds the elapsed time to a counter and spawns
 * at most one sprite once the counter passes the rate. The new sprite goes into this layer's list
 * and into SpriteManager, and then every sprite moves by the fixed speed.
 */
package adn.topdown.engine;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.ConstantManager;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;

import android.util.Log;

import java.util.Random;
import java.util.Vector;

public class BackgroundLayer implements IUpdateableObject {
	private int m_nMaxCount;
	private int[] m_arrTextures;
	/**
	 * Elapsed time summed since the last spawn; reset to 0 each time a sprite is added.
	 */
	private int m_nCounter = 0;
	private int m_nRate;
	private int m_nDepth;
	private float m_fScale, m_fSpeed;
	private Random m_random;
	private Vector<Sprite> m_arrSprites;
	private boolean m_bHorizontal = false;
	
	public BackgroundLayer (int[] _textures, int _maxCount, int _rate, float _basicScale, float _basicSpeed, int _depth) {
		Log.i ("BackgroundLayer", "BackgroundLayer " + _textures + " " + _maxCount + " " + _rate + " " + _basicScale + " " + _basicSpeed);
		m_arrTextures = _textures;
		m_nMaxCount = _maxCount;
		m_nRate = _rate;
		m_nDepth = _depth;
		m_fScale = _basicScale;
		m_fSpeed = _basicSpeed;
		m_random = new Random ();
		m_arrSprites = new Vector<Sprite> ();
		m_bHorizontal = (ConstantManager.GetInstance().get("DIR_HORIZONTAL").equalsIgnoreCase("TRUE"));
	}

	public void update (long elapsedTime) {
		m_nCounter += elapsedTime;
		// Twice the screen extent along the scroll axis. Sprites start at -max and jump back to
		// -max after passing +max, so they wrap beyond both edges; for example, a max height of
		// 1.5 gives 3.
		float max = (m_bHorizontal ? ScreenManager.GetInstance().getMaxWidth () : ScreenManager.GetInstance ().getMaxHeight ()) * 2;
		if (m_arrSprites.size () < m_nMaxCount && m_nCounter > m_nRate) {
			synchronized (m_arrSprites) {
				m_nCounter = 0;
				// The cross-axis coordinate nextFloat() - 0.5 falls in [-0.5, 0.5).
				Vector3 vector = (m_bHorizontal ? new Vector3 (-max, m_random.nextFloat () - 0.5f, 0) : new Vector3 (m_random.nextFloat () - 0.5f, -max, 0));
				// The size factor (nextFloat()/2) + 0.5 lies in [0.5, 1.0), so sprites range from
				// half to nearly the full base scale.
				Sprite sprite = new Sprite (vector, m_fScale * ((m_random.nextFloat () / 2) + 0.5f));
				sprite.setTexture (m_arrTextures[m_random.nextInt (m_arrTextures.length)]);
				sprite.setDepth (m_nDepth);
				m_arrSprites.add (sprite);
				SpriteManager.GetInstance ().add (sprite);
			}
		}

		for (Sprite currentSprite : m_arrSprites) {
			// The step is a fixed amount per call and does not depend on elapsedTime.
			currentSprite.getPosition ().Add (new Vector3 (m_bHorizontal ? m_fSpeed : 0, m_bHorizontal ? 0 : m_fSpeed, 0));
			if (m_bHorizontal) {
				if (currentSprite.getPosition ().X > max)
					currentSprite.getPosition ().X = -max;
			} else {
				if (currentSprite.getPosition ().Y > max)
					currentSprite.getPosition ().Y = -max;
			}
		}
	}
}
