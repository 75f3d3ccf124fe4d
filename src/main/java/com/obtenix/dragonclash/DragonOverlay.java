/*
 * A level overlay that compares each new LevelOverlayData with the last one it got, redrawing the
 * XP text and spawning floating "+n"/"-n" texts for XP and health changes, then sets the armor
 * slider from health and stores the data for the next comparison.
 */
package com.obtenix.dragonclash;

import adn.gfx.Colour;
import adn.gfx.Vector3;
import adn.topdown.engine.TextObject;
import adn.topdown.engine.TopDownRenderer;
import adn.topdownshooter.LevelOverlay;

public class DragonOverlay extends LevelOverlay
{
	public DragonOverlay(String strTag, Vector3 _vecPosition, int _nTexId)
	{
		super(strTag, _vecPosition, _nTexId);
	}
	
	public void setData(TopDownRenderer renderer, Object _data)
	{
		LevelOverlayData data = (LevelOverlayData)_data;
		// A previous XP of 0 is treated as the first update, so no change popup is shown for it.
		if(data.XP != m_oldData.XP && m_oldData.XP != 0)
		{
			if(m_xpIncreaseText != null) m_xpIncreaseText.terminate();
			int num = data.XP - m_oldData.XP;
			m_fAnimationAlpha = 1.0f;
			m_bAnimationActive = true;
			Vector3 pos = Vector3.Add(m_vecPosition, new Vector3(0.01f, m_fAnimationAlpha / 8.0f, 0));
			// The colour comes from the gain: 20 or more is red, 10–19 white, anything lower cyan,
			// e.g. a gain of 15 shows "+15" in white.
			m_xpIncreaseText = new TextObject(renderer, new Vector3(pos), 40, (num>0?"+":"")+num, false,(num>=20?Colour.Red:(num>=10?Colour.White:Colour.Cyan)));
		}
		
		Vector3 pos = Vector3.Add(m_vecPosition, new Vector3(0.01f, 0.025f, 0));
		if(data.XP != m_oldData.XP)
		{
			if(m_xpText != null) m_xpText.terminate();
			m_xpText = new TextObject(renderer, new Vector3(pos), 22, " "+data.XP, false, Colour.Cyan);
		}
		
		if(data.Health != m_oldData.Health && m_oldData.Health != 0)
		{
			if(m_healthIncreaseText != null) m_healthIncreaseText.terminate();
			int num = data.Health - m_oldData.Health;
			m_fHealthAnimationAlpha = 1.0f;
			m_bHealthAnimationAcive = true;
			pos = Vector3.Add(m_vecPosition, new Vector3(0.2f, m_fHealthAnimationAlpha / 8.0f+0.02f, 0));
			// Health gains show in tan and losses in orange; a change from 0 is skipped, just as
			// with XP.
			m_healthIncreaseText = new TextObject(renderer, new Vector3(pos), 50, (num>0?"+":"")+num, false, num>0?Colour.Tan:Colour.Orange);
		}
		
		m_armorSlider.setValue(data.Health);
		
		// The stored data is the baseline for the next comparison, so every change is measured
		// from the call before.
		m_oldData = data;
	}
}
