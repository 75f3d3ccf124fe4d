package adn.topdownshooter;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.engine.GameObject;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;

import java.util.Vector;

/**
 * Weapon is a ship-attached object which spawns projectiles at regular
 * intervals
 * 
 */
public class Weapon {
	/**
	 * Texture of a single projectile
	 */
	private int m_nTexture;
	/**
	 * Projectile creation rate
	 */
	private int m_nRate;
	/**
	 * Damage caused by a single projectile
	 */
	private int m_nDamage = 1;
	/**
	 * Offset from ship
	 */
	private float m_fOffset = 0;
	/**
	 * Shot angle, radians
	 */
	private float m_fAngleRads = 0;
	/**
	 * Shot angle, degrees
	 */
	private float m_fAngleDegs = 0;
	/**
	 * Projectile scale
	 */
	private float m_fBasicScale;
	/**
	 * Projectile speed
	 */
	private float m_fBasicSpeed;
	/**
	 * Scale from creating GameObject
	 */
	private float m_fDisplayScale = 1;
	/**
	 * Sprites list, to track active projectiles
	 */
	private Vector<Sprite> m_arrSprites;
	/**
	 * Current elapsed time from last projectile
	 */
	private int m_nCounter = 0;
	/**
	 * Whether weapon should create projectiles
	 */
	private boolean isFiring = false;

	/**
	 * Weapon constructor
	 * 
	 * @param _texture
	 *            Sprite texture
	 * @param _rate
	 *            Shooting rate
	 * @param _basicScale
	 *            Projectile scale
	 * @param _basicSpeed
	 *            Projectile speed
	 */
	public Weapon(int _texture, int _rate, float _basicScale, float _basicSpeed) {
		m_nTexture = _texture;
		m_nRate = _rate;
		m_fBasicScale = _basicScale;
		m_fBasicSpeed = _basicSpeed;
		m_arrSprites = new Vector<Sprite>();
	}

	/**
	 * Copy constructor
	 * 
	 * @param source
	 *            Source weapon
	 */
	public Weapon(Weapon source) {
		m_nTexture = source.m_nTexture;
		m_nRate = source.m_nRate;
		m_nDamage = source.m_nDamage;
		m_fOffset = source.m_fOffset;
		m_fAngleRads = source.m_fAngleRads;
		m_fAngleDegs = source.m_fAngleDegs;
		m_fBasicScale = source.m_fBasicScale;
		m_fBasicSpeed = source.m_fBasicSpeed;
		m_fDisplayScale = source.m_fDisplayScale;
		isFiring = source.isFiring;
		m_arrSprites = new Vector<Sprite>();
	}

	/**
	 * Set projectile scale
	 * 
	 * @param _displayScale
	 *            Projectile scale
	 */
	public void setDisplayScale(float _displayScale) {
		m_fDisplayScale = _displayScale;
	}

	/**
	 * Set projectile damage
	 * 
	 * @param _damage
	 *            Projectile damage
	 */
	public void setDamage(int _damage) {
		m_nDamage = _damage;
	}

	/**
	 * Set weapon angle
	 * 
	 * @param _angle
	 *            Fire angle, degrees
	 */
	public void setAngle(int _angle) {
		// Negated so the sin/cos step in update turns the angle clockwise in screen space, e.g. 90
		// degrees gives -pi/2.
		m_fAngleRads = (-(float) _angle * 3.141593f / 180f);
		m_fAngleDegs = _angle;
	}

	/**
	 * Set weapon offset
	 * 
	 * @param _offset
	 *            Weapon offset
	 */
	public void setOffset(float _offset) {
		m_fOffset = _offset;
	}

	/**
	 * Update Weapon
	 * 
	 * @param _position
	 *            Origin of projectiles
	 * @param _dt
	 *            Elapsed ticks
	 * @param _target
	 *            Target for tracking (auto-aim)
	 * @return True if active projectiles
	 */
	public boolean update(Vector3 _position, long _dt, Vector3 _target) {
		m_nCounter += _dt;

		if (_target != null) {
			// The names are swapped on purpose: atan2(dX_screen, dY_screen) measures the angle
			// from the Y axis, which matches the sin for X and cos for Y used in movement.
			float dY = _position.X - _target.X;
			float dX = _position.Y - _target.Y;
			m_fAngleDegs = (float) Math.toDegrees(Math.atan2(dY, dX));
			// Kept in [0, 360) so the sprite rotation stays positive.
			if (m_fAngleDegs < 0) {
				m_fAngleDegs += 360;
			}
			m_fAngleRads = -m_fAngleDegs * 3.141593f / 180;
		}

		// Only the firing state gates new shots. Projectiles already in flight keep moving after
		// stop().
		if (m_nCounter > m_nRate && isFiring) {
			m_nCounter = 0;
			Vector3 newPosition = new Vector3(_position);
			// The offset grows with the display scale. The fixed 0.002 shift applies at every
			// scale.
			newPosition.X += m_fOffset * m_fDisplayScale - 0.002f;
			Sprite sprite = new Sprite(m_nTexture, m_fBasicScale
					* m_fDisplayScale);
			sprite.setDepth(SpriteManager.WEAPON_DEPTH);
			SpriteManager.GetInstance().add(sprite);
			sprite.setPosition(newPosition);
			sprite.setRotation(m_fAngleDegs);
			m_arrSprites.add(sprite);
		}

		Vector<Sprite> removeList = new Vector<Sprite>();
		for (Sprite currentSprite : m_arrSprites) {
			// Every projectile takes the current angle, so when auto-aim changes the angle, shots
			// already in flight turn too.
			currentSprite.getPosition().Add(
					new Vector3(m_fBasicSpeed * (float) Math.sin(m_fAngleRads),
							m_fBasicSpeed * (float) Math.cos(m_fAngleRads), 0));
			// Only the vertical bound is checked; a projectile that leaves sideways stays tracked
			// until its Y passes the limit.
			if (Math.abs(currentSprite.getPosition().Y) > ScreenManager
					.GetInstance().getMaxHeight()) {
				removeList.add(currentSprite);
			}
		}

		// Removal happens after the loop because removing from the Vector while iterating it would
		// throw.
		for (Sprite removedSprite : removeList) {
			SpriteManager.GetInstance().remove(removedSprite);
			m_arrSprites.remove(removedSprite);
		}

		return m_arrSprites.size() != 0;
	}

	/**
	 * Update Weapon
	 * 
	 * @param _position
	 *            Weapon origin
	 * @param _dt
	 *            Elapsed ticks
	 * @return True if active projectiles
	 */
	public boolean update(Vector3 _position, long _dt) {
		return update(_position, _dt, null);
	}

	/**
	 * Destruct this weapon, removing its projectiles from the sprite manager
	 */
	public void terminate() {
		// Locks the manager so a render pass cannot iterate its sprites while they are removed.
		// The local list is not cleared.
		synchronized (SpriteManager.GetInstance()) {
			for (Sprite currentSprite : m_arrSprites) {
				SpriteManager.GetInstance().remove(currentSprite);
			}
		}
	}

	/**
	 * Get active Sprites
	 * 
	 * @return Active Sprites
	 */
	public Vector<Sprite> getSprites() {
		return m_arrSprites;
	}

	/**
	 * Get damage per second based on creation rate and damage per projectile
	 * 
	 * @return Damage per second
	 */
	public float getDps() {
		// Assumes the rate is in milliseconds, e.g. rate 250 and damage 2 give 8. A rate of 0
		// gives infinity.
		return 1000f / m_nRate * m_nDamage;
	}

	/**
	 * Get creation rate
	 * 
	 * @return Creation rate
	 */
	public int getRate() {
		return m_nRate;
	}

	/**
	 * Check if any projectile intersects specified object. If so, remove
	 * projectile and damage the object
	 * 
	 * @param _object
	 *            Target object
	 * @return True if a projectile hit the object
	 */
	public boolean intersects(GameObject _object) {
		for (Sprite currentSprite : m_arrSprites) {
			if (currentSprite.intersects(_object.getSprite(), 0.75f)) {
				SpriteManager.GetInstance().remove(currentSprite);
				// Safe inside the for-each only because the method returns right away; at most one
				// projectile hits per call.
				m_arrSprites.remove(currentSprite);
				_object.decreaseHealth(m_nDamage);
				return true;
			}
		}
		return false;
	}

	/**
	 * Start firing
	 */
	public void start() {
		isFiring = true;
	}

	/**
	 * Stop firing
	 */
	public void stop() {
		isFiring = false;
	}
}
