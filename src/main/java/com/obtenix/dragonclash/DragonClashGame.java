/*
 * A TopDownGame that sets the collect sound and ship offset, and builds its player ship as a
 * Dragon, textured from the currently selected ship and firing or not according to the auto-fire
 * setting.
 */
package com.obtenix.dragonclash;

import adn.gfx.Vector3;
import adn.topdownshooter.TopDownGame;
import adn.topdownshooter.managers.ShipManager;

import android.content.res.Resources;
import android.util.Log;

public class DragonClashGame extends TopDownGame
{
	public DragonClashGame(int _startLevel, Resources _resources, String _strPackage)
	{
		super(_startLevel, _resources, _strPackage);
		
		Log.w("StarClashGame", "StarClashGame");

		m_nCollectSoundId = R.raw.sfx_xp;
		m_fShipOffset = 0.05f;
	}

	public void InitShip()
	{
		// The Dragon's collision radius is 0.08, smaller than the 0.12 used in the ship menu.
		m_ship = new Dragon(Vector3.Zero(), 0.08f);
		m_ship.getSprite().setTexture(ShipManager.GetInstance().getShip().TextureId);
		m_ship.setPosition(new Vector3(0, 0.2f, 0));
			
		if(m_bAutoFire)
		{
			m_ship.startFiring();
		}
		else
		{
			m_ship.stopFiring();
		}
	}
}
