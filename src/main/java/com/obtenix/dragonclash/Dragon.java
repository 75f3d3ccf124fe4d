/*
 * A Ship subclass that, after the base update, re-anchors the weapon just below the sprite, cycles
 * the sprite's layer 0→1→2 whenever more than 150 ms of elapsed time build up, and picks a frame
 * from the horizontal offset to the target.
 */
package com.obtenix.dragonclash;

import adn.gfx.Vector3;
import adn.topdownshooter.Ship;

public class Dragon extends Ship
{
	private long               m_nLayerCounter               = 0;

	public Dragon(Vector3 _position, float radius)
	{
		super(_position, radius);
		m_fCollisionOffset = 0.5f;
	}

	public boolean update(long elapsedTime)
	{
		boolean ret = super.update(elapsedTime);
		m_vecWeaponPos = Vector3.Add(getSprite().getPosition(), new Vector3(0, -0.1f, 0f));

		m_nLayerCounter += elapsedTime;
		if(m_nLayerCounter > 150)
		{
			m_nLayerCounter = 0;
			m_baseSprite.setCurrentLayer((m_baseSprite.getCurrentLayer() + 1) % 3);
		}
		Vector3 direction = Vector3.Subtract(m_vecTargetPosition, m_baseSprite.getPosition());
		// Frame 0 when the target is more than 0.03 to the right, 2 when more than 0.03 to the
		// left, otherwise 1.
		if(Math.abs(direction.X) > 0.03f)
		{
			m_baseSprite.setCurrentFrame(direction.X > 0f ? 0 : 2);
		}
		else
		{
			m_baseSprite.setCurrentFrame(1);
		}

		return ret;
	}
}
