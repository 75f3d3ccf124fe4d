/*
 * Builds a tiled structure once and manages the texture it produces. bake draws a width-by-height
 * grid of frames from one tile texture into a 256x256 offscreen texture. The first render call
 * swaps to that baked texture, wraps it in a GameObject at the origin and hands it to Game. Later
 * render calls watch that object and delete the baked texture once it is terminated. setHealth and
 * setOrigin only take effect when called before the first render.
 */
package adn.topdown.engine;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;

import android.util.Log;

public class BackgroundStructure
{
	private int m_nTexture, m_nWidth, m_nHeight, m_nHealth;
	private long m_nStartDistance;
	/**
	 * Shared counter that gives each bake the next texture id, starting at 1000.
	 */
	private static int STRUCT_ID = 1000;
	private float m_fScale, m_fSpeed;
	private Vector3 m_vOrigin;
	private GameObject m_gameObject;
	private boolean m_bCreated, m_bActive;
	
	public BackgroundStructure (int _texture, float _scale, float _speed, int _width, int _height, long _startDistance)
	{
		Log.i ("BackgroundStructure", "BackgroundStructure " + _texture + " " + _scale + " " + _startDistance + " " + _width + " " + _height);
		m_nTexture = _texture;
		m_nStartDistance = _startDistance;
		m_nWidth = _width;
		m_nHeight = _height;
		m_nHealth = 0;
		m_fSpeed = _speed;
		m_fScale = _scale;
		m_vOrigin = new Vector3 (0, 0, 0);
		m_bCreated = false;
	}

	public void setHealth (int _health)
	{
		m_nHealth = _health;
	}

	public void setOrigin (Vector3 _origin)
	{
		m_vOrigin = _origin;
	}

	public long getStartDistance ()
	{
		return m_nStartDistance;
	}

	public int bake (TopDownRenderer renderer)
	{
		Log.d ("BackgroundStructure", "bake");
		TextureRenderer.GetInstance().startDraw (256, 256);
		renderer.resetViewport(256, 256, false, true);
		Vector3 origin;
		// Cell size when the width spans 2*FIXED_SCALE. With FIXED_SCALE 1 and width 4, cells are
		// 0.5 and the first centre is -0.75. Rows use the same cell size.
		float scale = ScreenManager.FIXED_SCALE * 2 / m_nWidth;
		origin = new Vector3 (-ScreenManager.FIXED_SCALE + (scale / 2), -ScreenManager.FIXED_SCALE + (scale / 2), 0);
		for (int i = 0; i < m_nWidth; ++i)
			for (int j = 0; j < m_nHeight; ++j)
			{
				Vector3 currentPosition = Vector3.Add (origin, new Vector3 (i * scale, j * scale, 0));
				// Radius 1.1*scale/2 makes each tile 10% wider than its cell, so neighbouring
				// tiles overlap.
				Sprite sprite = new Sprite (currentPosition, (1.1f * scale) / 2);
				sprite.setTexture (m_nTexture);
				sprite.setCurrentFrame (getFrame (i, j));
				renderer.renderSprite (sprite);
			}
		// The viewport is restored before endDraw so later draws use the normal screen size.
		renderer.resetViewport();
		int textureId = STRUCT_ID++;
		TextureRenderer.GetInstance().endDraw (textureId);
		return textureId;
	}

	public void render (TopDownRenderer renderer, long elapsedTime)
	{
		if (!m_bCreated)
		{
			Log.d ("BackgroundStructure", "render " + elapsedTime);
			m_nTexture = bake (renderer);
			// The object's radius is the per-tile scale times the column count.
			m_gameObject = new GameObject (m_vOrigin, m_fScale * m_nWidth, m_nHealth, SpriteManager.STRUCTURE_DEPTH);
			m_gameObject.getSprite().setTexture (m_nTexture);
			m_gameObject.setSpeed (m_fSpeed);
			Game.GetInstance().add (m_gameObject);
			m_bCreated = true;
			m_bActive = true;
		}
		else if (m_bActive && m_gameObject.isTerminated())
		{
			// m_bActive drops to false here, so the texture is deleted only once.
			TextureRenderer.GetInstance().deleteTexture (m_nTexture);
			m_bActive = false;
		}
	}
	
	public int getFrame (int i, int j)
	{
		// Picks a frame by edge position. For example, i=0 on the last row gives 6, and interior
		// cells give 0. In a one-row grid the last-row case wins over row 0.
		boolean top = (j == 0), down = (j == m_nHeight - 1), left = (i == 0), right = (i == m_nWidth - 1);
		int frame = 0;
		if (down) frame = left ? 6 : (right ? 4 : 5);
		else if (top) frame = left ? 8 : (right ? 2 : 1);
		else frame = left ? 7 : (right ? 3 : 0);
		return frame;
	}
}
