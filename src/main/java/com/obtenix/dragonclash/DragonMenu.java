/*
 * A ShipMenu whose preview ship is swapped for a firing Dragon, which is updated at half speed.
 */
package com.obtenix.dragonclash;

import adn.gfx.Vector3;
import adn.topdown.managers.SpriteManager;
import adn.topdownshooter.ShipMenu;
import adn.topdownshooter.managers.ShipManager;

import android.content.res.Resources;

public class DragonMenu extends ShipMenu
{
	public DragonMenu(Resources _resources, String _strPackage)
	{
		super(_resources, _strPackage);
		// The base ship's sprite is taken out of SpriteManager before it is replaced, so only the
		// Dragon stays registered.
		SpriteManager.GetInstance().remove(m_ship.getSprite());
		m_ship = new Dragon(new Vector3(0, 0, 0), 0.12f);
		m_ship.getSprite().setTexture(ShipManager.GetInstance().getShip().TextureId);
		m_ship.startFiring();
		m_ship.setWeapons(1.6f);
	}
	
	public void update(long elapsedTime)
	{
		super.update(elapsedTime);
		// Halving elapsedTime slows the preview, e.g. a 40 ms frame advances the Dragon by 20 ms.
		if(m_ship!=null) m_ship.update(elapsedTime/2);
	}
}
