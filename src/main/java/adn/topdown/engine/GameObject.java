/*
 * Base for world entities: a Sprite plus rectangular bounds, health and a scroll speed.
 * Constructors create the sprite and then call init. init sets depth and health, registers the
 * sprite with SpriteManager if asked, and builds bounds from m_fWidth and m_fHeight around the
 * position. update moves the sprite by m_fSpeed along the DIR_HORIZONTAL axis on each call. It
 * returns false, after removing the sprite, once the object is destroyed or far off-screen.
 * terminate removes the sprite under the SpriteManager lock.
 */
package adn.topdown.engine;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.managers.AnimationManager;
import adn.topdown.managers.ConstantManager;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;

public class GameObject
{
	// *** sprite containing the texture
	protected Sprite m_baseSprite;
	// *** min/max vectors and original position
	protected Vector3 m_vecMin, m_vecMax, m_vOriginalPosition;
	// *** game parameters
	protected int m_nHealth, m_nDepth;
	/**
	 * Defaults of 1 give radius-only constructors bounds of plus or minus 1 around the position.
	 */
	protected float m_fSpeed = 0.0f, m_fWidth = 1, m_fHeight = 1;
	/**
	 * m_bSetWH, set by setBounds, switches intersects to the box test.
	 */
	protected boolean m_bTerminated, m_bAddedToList, m_bDestroyable, m_bSetWH = false, m_bDestroyed = false, m_bHorizontal = false;
	
	public GameObject () {}
	public GameObject (Vector3 _position, float radius, int _health)
	{
		this (_position, radius, _health, 0 /* depth */, true);
	}

	public GameObject (Vector3 _position, float radius, int _health, boolean addToDrawingList)
	{
		this (_position, radius, _health, 0 /* depth */, addToDrawingList);
	}

	public GameObject (Vector3 _position, float radius, int _health, int _depth)
	{
		this (_position, radius, _health, _depth, true /* add to drawing list */);
	}

	public GameObject (Vector3 _position, float radius, int _health, int _depth, boolean addToDrawingList)
	{
		m_baseSprite = new Sprite (_position, radius);
		init (_position, _health, _depth, addToDrawingList);
	}
	
	protected void init (Vector3 _position, int _health, int _depth, boolean addToDrawingList)
	{
		m_baseSprite.setDepth (_depth);
		m_nHealth = _health;
		// Health of 0 or less makes the object indestructible; for example, ButtonObject passes
		// -1.
		m_bDestroyable = (m_nHealth > 0);
		m_vOriginalPosition = new Vector3 (_position);
		if (addToDrawingList)
		{
			SpriteManager.GetInstance().add (m_baseSprite);
		}
		m_bAddedToList = addToDrawingList;
		m_nDepth = _depth;
		// Bounds are fixed here. update and setPosition do not move them, so contains tests the
		// rectangle built at init.
		m_vecMin = new Vector3 (_position);
		m_vecMax = new Vector3 (_position);
		m_vecMin.Add (new Vector3 (-m_fWidth, -m_fHeight, 0));
		m_vecMax.Add (new Vector3 (m_fWidth, m_fHeight, 0));
		m_bHorizontal = (ConstantManager.GetInstance().get("DIR_HORIZONTAL").equalsIgnoreCase("TRUE"));
	}

	public boolean contains (float x, float y)
	{
		// Screen coordinates are converted to game space first. The strict comparisons make points
		// on an edge miss.
		Vector3 gamePoint = ScreenManager.GetInstance().toGame (x, y);
		return (m_vecMin.X < gamePoint.X && gamePoint.X < m_vecMax.X && m_vecMin.Y < gamePoint.Y && gamePoint.Y < m_vecMax.Y);
	}

	public GameObject (Vector3 _position, int textureId, float scale, int _health, int _depth, boolean addToDrawingList)
	{
		m_baseSprite = new Sprite (textureId, scale);
		// Width and height are read from the texture sprite before init so the bounds match it.
		m_fWidth = m_baseSprite.getWidth();
		m_fHeight = m_baseSprite.getHeight();
		m_baseSprite.setPosition (_position);
		init (_position, _health, _depth, addToDrawingList);
	}

	public void setSpeed (float _speed)
	{
		m_fSpeed = _speed;
	}

	public void setBounds (float _width, float _height)
	{
		m_fWidth = _width;
		m_fHeight = _height;
		m_bSetWH = true;
	}

	public int getDepth ()
	{
		return m_nDepth;
	}
	
	public int getHealth ()
	{
		return m_nHealth;
	}

	public void setPosition (Vector3 _position)
	{
		m_vOriginalPosition = new Vector3 (_position);
		m_baseSprite.setPosition (_position);
	}

	public void setRotation (float xRotation)
	{
		m_baseSprite.setRotation (xRotation);
	}

	public Sprite getSprite()
	{
		return m_baseSprite;
	}
	
	public boolean isDestroyable ()
	{
		return m_bDestroyable;
	}

	public boolean isDestroyed ()
	{
		return m_bDestroyed;
	}

	public void terminate ()
	{
		// Only sprites that were added get removed, and a second call does nothing.
		if (m_bAddedToList && !m_bTerminated)
			synchronized (SpriteManager.GetInstance()) // *** deleting a sprite requires a lock!
			{
				SpriteManager.GetInstance().remove (m_baseSprite);
			}
		m_bTerminated = true;
	}

	public void explode ()
	{
		AnimationManager.GetInstance().explosion(getSprite().getPosition(), m_baseSprite.Radius);
	}
	
	public boolean isTerminated ()
	{
		return m_bTerminated;
	}
	
	public boolean update (long elapsedTime)
	{
		// *** objects well outside the visible area are dropped
		boolean outOfBounds;
		if (m_bHorizontal)
			outOfBounds = (Math.abs(m_baseSprite.getPosition().X) > ScreenManager.GetInstance ().getMaxWidth () * 3);
		else
			outOfBounds = (Math.abs(m_baseSprite.getPosition().Y) > ScreenManager.GetInstance ().getMaxHeight () * 3);

		// Only health below zero destroys the object. Health 5 reduced by 5 survives; reduced by
		// 6, it is dropped on the next update.
		m_bDestroyed = (m_bDestroyable && m_nHealth < 0);
		if (m_bDestroyed || outOfBounds)
		{
			// The caller is expected to drop the object on false. m_bTerminated is not set here.
			SpriteManager.GetInstance().remove (m_baseSprite);
			return false;
		}
		else
		{
			// *** move the object along X or Y depending on m_bHorizontal
			Vector3 position = m_baseSprite.getPosition();
			// The step is a fixed amount per call, independent of elapsedTime.
			position.X += (m_bHorizontal ? m_fSpeed : 0);
			position.Y += (m_bHorizontal ? 0 : m_fSpeed);
		}
		return true;
	}

	public boolean intersects (GameObject object /* intersects with object */)
	{
		return intersects (object, 0);
	}
	
	public boolean intersects (GameObject object /* this intersects with object */, float offset)
	{
		// After setBounds, X compares this centre shifted by radius minus width against width plus
		// the other radius, and Y compares against the sum of both radii. Otherwise the
		// sprite-radius test with the given offset is used.
		return (m_bSetWH ? ((Math.abs (m_baseSprite.getPosition().X + getSprite().Radius - m_fWidth - object.getSprite().getPosition().X) < m_fWidth + object.getSprite().Radius) && (Math.abs (m_baseSprite.getPosition().Y - (object.getSprite().getPosition().Y)) < getSprite().Radius + object.getSprite().Radius)) : m_baseSprite.intersects (object.getSprite(), offset));
	}

	public void decreaseHealth (int value)
	{
		// There is no clamp. A negative result marks a destroyable object as destroyed on its next
		// update.
		m_nHealth -= value;
	}
}
