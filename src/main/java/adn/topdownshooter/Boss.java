/*
 * Moves like any flying enemy, but halts once its Y reaches the stop value; a NaN stop means it
 * never halts.
 */
package adn.topdownshooter;

import adn.gfx.Vector3;

public class Boss extends FlyingObject {

	private float m_fStopPoint;
	
	public Boss(Vector3 _position, float radius, int _health,
			int _depth,float stop) {
		super(_position, radius, _health, _depth);
		m_fStopPoint = stop;
	}

	@Override
	public boolean update(long elapsedTime)
	{
		if (!Float.isNaN(m_fStopPoint) && getSprite().getPosition().Y>= m_fStopPoint)
			m_fSpeed = 0.0f;
		return super.update(elapsedTime);
	}
}
