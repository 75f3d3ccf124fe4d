/*
 * Handles enemies and collectables that fly across the screen, and may carry a weapon. Each update
 * flashes the colour pulse, steps the sprite animation, runs the base update, can sway the sprite
 * sideways along a sine, and then moves the weapon to the new position. The object is reported as
 * still needed while it is alive or its weapon is still firing. Collectables do no collision
 * damage, can't be shot and never explode.
 */
package adn.topdownshooter;

import adn.components.PulseBehaviour;
import adn.gfx.Colour;
import adn.gfx.Vector3;
import adn.topdown.engine.GameObject;
import adn.topdown.managers.ConstantManager;
import adn.topdownshooter.managers.WeaponManager;

public class FlyingObject extends GameObject {

	private static int FRAMERATE = 5;
	private int m_nFrameCounter = 0;
	
	protected WavePattern m_pattern = WavePattern.Linear;
	private float m_fPatternParam = 0.1f;
	
	protected WeaponManager.WeaponLevel m_weaponLevel = null;
	
	private boolean m_bExploded = false;
	private boolean m_bTargetted = false;
	private boolean m_bCollectable = false;   
	private boolean m_bHorizontal = false;   
	
	private Vector3 m_vecTargetPosition =  null;
	
	private int m_nValue = 0;
	
	private PulseBehaviour m_pulse  = null;
	
	private long m_nCounter = 0; 
	
	public FlyingObject(Vector3 _position, float radius, int _health,
			int _depth) {
		super(_position, radius, _health, _depth, true);
		
		m_bTargetted = true;
		// DIR_HORIZONTAL picks the axis of the sine sway: Y when true, X otherwise.
		m_bHorizontal = ConstantManager.GetInstance().get("DIR_HORIZONTAL").equalsIgnoreCase("TRUE");
		
		m_pulse = new PulseBehaviour(Colour.White, Colour.Red, 3);
	}

	public void terminate()
	{
		if (m_weaponLevel!=null){
		
			m_weaponLevel.terminate();
		}
	}
	
	public void setCollectable(boolean collectable)
	{
		m_bCollectable = collectable;
	}
	
	public boolean isShootable()
	{
		return !m_bCollectable;
	}
	
	public void setPattern(WavePattern _pattern, float _param)
	{
		m_pattern = _pattern;
		m_fPatternParam = _param;
	}
	
	public void setValue(int _value)
	{
		m_nValue = _value;
	}
	
	public int getValue()
	{
		return m_nValue;
	}
	
	public void setWeapon(WeaponManager.WeaponLevel level)
	{
		// A fresh WeaponLevel is built from the given one and started, rather than the given one
		// being kept.
		m_weaponLevel = new WeaponManager.WeaponLevel(level);
		m_weaponLevel.start();
	}
	
	public void setTargetPosition(Vector3 targetPosition)
	{
		m_vecTargetPosition = targetPosition;
	}

	
	public int getCollisionDamage()
	{
		return m_bCollectable?0:1; 
	}
	
	public boolean update(long elapsedTime)
	{
		m_baseSprite.setColour(m_pulse.update(elapsedTime));
		
		// The counter runs 0 to 5 and then triggers on the next call, so the frame advances once
		// every seven updates.
		if (m_nFrameCounter > FRAMERATE){
			m_nFrameCounter = 0;
			m_baseSprite.setCurrentFrame(m_baseSprite.getCurrentFrame()+1);
		}else
			m_nFrameCounter ++;
		
		boolean alive = super.update(elapsedTime);
	
		m_nCounter+= elapsedTime;
		Vector3 position = m_baseSprite.getPosition();
		
		if (m_pattern == WavePattern.Sine && m_bHorizontal)
			position.Y = m_vOriginalPosition.Y + ((float)Math.sin(m_nCounter * 0.01f * m_fPatternParam) * 0.07f);
		else if (m_pattern == WavePattern.Sine && !m_bHorizontal)
			position.X = m_vOriginalPosition.X + ((float)Math.sin(m_nCounter * 0.01f * m_fPatternParam) * 0.07f);
		
		boolean weaponStillFiring = false;
		if (m_weaponLevel!=null){
			weaponStillFiring = m_weaponLevel.update(position,elapsedTime,m_bTargetted?m_vecTargetPosition:null);
			// A dead object stops its weapon, yet keeps returning true while the weapon update
			// reports it is still firing.
			if (!alive)
				m_weaponLevel.stop();
		}
		
		if (!m_bCollectable && m_bDestroyed)
			explode();
		
		return weaponStillFiring || alive;
		
	}
	
	public void explode()
	{
		// update calls this on every frame after destruction, so the flag makes sure the base
		// explosion runs only once.
		if (!m_bExploded){
			super.explode();
			m_bExploded = true;
		}
	}
	
	
	public boolean intersects(GameObject object)
	{
		return intersects(object,1.0f);	
	}
	
	public boolean intersects(GameObject object, float offset)
	{
		if (m_weaponLevel!=null){
			// Also tests the weapon against the object; the weapon's result is not used here.
			m_weaponLevel.intersects(object);
			
		}
		
		return super.intersects(object,offset);	
		
	
	}
	
	public void decreaseHealth(int value)
	{
		super.decreaseHealth(value);
		// Flashes between the white and red colours that the constructor gave the pulse.
		m_pulse.pulse();
		
	}
}
