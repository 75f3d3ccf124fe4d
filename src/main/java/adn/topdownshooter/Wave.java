package adn.topdownshooter;

import adn.gfx.Vector3;
import adn.topdown.engine.Game;
import adn.topdown.engine.IUpdateableObject;
import adn.topdown.managers.ConstantManager;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;
import adn.topdownshooter.managers.WeaponManager;

import android.util.Log;

import java.util.Random;

/**
 * Wave consists of an amount of ships generated at interval
 * 
 */
public class Wave implements IUpdateableObject {
	/**
	 * Current elapsed time from last insertion
	 */
	private int m_nCounter;
	/**
	 * Ships created so far
	 */
	private int m_nObjectCounter;
	/**
	 * Ship texture
	 */
	private int m_nTextureId;
	/**
	 * Total ships in wave, 0: endless
	 */
	private int m_nTotal;
	/**
	 * Ship creation rate
	 */
	private int m_nRate;
	/**
	 * Base ship health
	 */
	private int m_nHealth = 1;
	/**
	 * Weapon category
	 */
	private int m_nCategory = -1;
	/**
	 * Weapon level
	 */
	private int m_nLevel = -1;
	/**
	 * Base ship speed
	 */
	private float m_fSpeed;
	/**
	 * Base ship scale
	 */
	private float m_fScale;
	/**
	 * Ship position in screen coordinates
	 */
	private Vector3 m_vecOrigin;
	/**
	 * Should origin be random?
	 */
	private boolean m_bRandomOrigin = true;
	/**
	 * Movement stop point
	 */
	private float m_fStop = Float.NaN;
	/**
	 * Movement patten
	 */
	private WavePattern m_pattern = WavePattern.Linear;
	/**
	 * Pattern parameter
	 */
	private float m_fPatternParam = 0.1f;
	/**
	 * Spawning a boss?
	 */
	private boolean m_bIsBoss = false;
	/**
	 * Spawning dropped coins?
	 */
	private boolean m_bIsCoins = false;
	/**
	 * Moving horizontally?
	 */
	private boolean m_bHorizontal = false;
	/**
	 * Coin value
	 */
	private int m_nValue = 0;
	/**
	 * Start distance
	 */
	private long m_nStartDistance;
	/**
	 * Random generator
	 */
	private Random m_random;

	/**
	 * Constructor
	 * 
	 * @param _texture
	 *            Ship texture
	 * @param _total
	 *            Total ships, 0: endless
	 * @param _rate
	 *            Ship spawn rate
	 * @param _speed
	 *            Ship speed
	 * @param _scale
	 *            Ship scale
	 * @param _startDistance
	 *            Start distance from player
	 */
	public Wave(int _texture, int _total, int _rate, float _speed, float _scale,
			long _startDistance) {
		Log.i("Wave", "Wave " + _texture + " " + _total + " " + _rate + " "
				+ _speed + " " + _startDistance);
		m_nTextureId = _texture;
		m_nTotal = _total;
		m_nRate = _rate;
		m_fSpeed = _speed;
		m_fScale = _scale;
		m_nStartDistance = _startDistance;
		m_random = new Random();
		// DIR_HORIZONTAL must hold a string; any value other than "true" (any case) keeps vertical
		// movement.
		m_bHorizontal = ConstantManager.GetInstance()
				.get("DIR_HORIZONTAL").equalsIgnoreCase("TRUE");
	}

	/**
	 * Get distance from player at which to begin this wave
	 * 
	 * @return Start distance
	 */
	public long getStartDistance() {
		return m_nStartDistance;
	}

	/**
	 * Set origin for ship creation
	 * 
	 * @param _origin
	 *            New origin (screen coordinates)
	 */
	public void setOrigin(Vector3 _origin) {
		Log.i("Wave", "setOrigin " + _origin);
		// An explicit origin turns off random spawning for every later ship, so all ships start at
		// this point.
		m_bRandomOrigin = false;
		m_vecOrigin = _origin;
	}

	/**
	 * Set stop point
	 * 
	 * @param _stop
	 *            New stop point
	 */
	public void setStop(float _stop) {
		m_fStop = _stop;
	}

	/**
	 * Set wave weapon
	 * 
	 * @param _category
	 *            Weapon category, -1: no weapon
	 * @param _level
	 *            Weapon category level, -1: no weapon
	 */
	public void setWeapon(int _category, int _level) {
		m_nCategory = _category;
		m_nLevel = _level;
	}

	/**
	 * Set ship pattern
	 * 
	 * @param _pattern
	 *            New pattern
	 * @param _patternParam
	 *            New pattern parameter
	 */
	public void setPattern(WavePattern _pattern, float _patternParam) {
		m_pattern = _pattern;
		// NaN means "keep the current parameter", so a call can switch the pattern alone and keep
		// 0.1 or an earlier value.
		if (!Float.isNaN(_patternParam)) {
			m_fPatternParam = _patternParam;
		}
	}

	/**
	 * Set wave as boss
	 * 
	 * @param _boss
	 *            Whether as boss
	 */
	public void setBoss(boolean _boss) {
		m_bIsBoss = _boss;
	}

	/**
	 * Set wave as coins
	 * 
	 * @param _coins
	 *            Set as coins
	 */
	public void setCoins(boolean _coins) {
		m_bIsCoins = _coins;
	}

	/**
	 * Set collectable value
	 * 
	 * @param _value
	 *            Collectable value
	 */
	public void setValue(int _value) {
		m_nValue = _value;
	}

	/**
	 * Set ship health
	 * 
	 * @param _health
	 *            New health
	 */
	public void setHealth(int _health) {
		m_nHealth = _health;
	}

	/**
	 * Update wave
	 * 
	 * @param _dt
	 *            Elapsed ticks
	 */
	@Override
	public void update(long _dt) {
		m_nCounter += _dt;
		// Strict comparison: with a rate of 100 a ship spawns once the counter reaches 101 or
		// more. A total of 0 never stops spawning.
		if (m_nCounter > m_nRate
				&& (m_nObjectCounter < m_nTotal || m_nTotal == 0)) {
			if (m_bRandomOrigin) {
				float dirX, dirY;
				// Horizontal waves start two screen widths off the left edge, with Y spread over
				// [-0.5, 0.5). Vertical waves start two screen heights off, with X spread over
				// [-0.15, 0.15).
				if (m_bHorizontal) {
					dirX = -ScreenManager.GetInstance().getMaxWidth() * 2;
					dirY = m_random.nextFloat() - 0.5f;
				} else {
					dirX = (m_random.nextFloat() - 0.5f) * 0.3f;
					dirY = -ScreenManager.GetInstance().getMaxHeight() * 2;
				}
				m_vecOrigin = new Vector3(dirX, dirY, 1);
			}
			FlyingObject object;
			if (m_bIsBoss) {
				// Each ship gets its own copy of the origin, so moving one ship never shifts the
				// shared origin or the other ships.
				object = new Boss(new Vector3(m_vecOrigin), m_fScale,
						m_nHealth, SpriteManager.SHIP_DEPTH, m_fStop);
			} else {
				object = new FlyingObject(new Vector3(m_vecOrigin), m_fScale,
						m_nHealth, SpriteManager.SHIP_DEPTH);
			}
			object.getSprite().setTexture(m_nTextureId);
			object.setSpeed(m_fSpeed);
			object.setPattern(m_pattern, m_fPatternParam);
			object.setCollectable(m_bIsCoins);
			object.setValue(m_nValue);
			// A weapon is attached only when both category and level are set; -1 in either means
			// no weapon.
			if (m_nCategory >= 0 && m_nLevel >= 0) {
				object.setWeapon(WeaponManager.GetInstance().getLevel(
						m_nCategory, m_nLevel));
			}
			Game.GetInstance().add(object);
			m_nObjectCounter++;
			// The counter resets to zero, not by subtracting the rate, so leftover time is lost
			// and the real interval is always a little longer than the rate.
			m_nCounter = 0;
		}
	}
}
