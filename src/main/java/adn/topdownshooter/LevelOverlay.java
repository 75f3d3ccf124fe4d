/*
 * Shows the player's XP and health on an in-game overlay and animates changes to them. Callers
 * push a fresh LevelOverlayData through setData; it is compared with the previous snapshot to
 * rebuild the XP label, spawn a floating "+n"/"-n" text for each change, and move the armor slider
 * to the health value. Each update call fades and lowers those floating texts. show resets the
 * snapshot and hide disposes of the text objects, so init must run through loadData before setData
 * is called.
 */
package adn.topdownshooter;

import adn.gfx.Colour;
import adn.gfx.Vector3;
import adn.topdown.engine.Overlay;
import adn.topdown.engine.Slider;
import adn.topdown.engine.TextObject;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.SpriteManager;

public class LevelOverlay extends Overlay
{
	protected Slider				m_armorSlider;
	protected Slider				m_engineSlider;
	protected TextObject			m_counterText;
	protected TextObject			m_xpText;
	protected TextObject			m_xpIncreaseText;
	protected TextObject			m_healthIncreaseText;
	/**
	 * Last snapshot passed to setData. All zeros means no snapshot yet, so the next change is
	 * drawn without a floating delta.
	 */
	protected LevelOverlayData	m_oldData	= new LevelOverlayData(0, 0, 0);
	/**
	 * Both alphas start at 1.0 when a delta text spawns and lose 0.02 per update. The same value
	 * sets the text's vertical offset (alpha/8), so it starts 0.125 above the overlay and fades
	 * over about 50 updates.
	 */
	protected float				m_fAnimationAlpha	= 0.0f;
	protected boolean				m_bAnimationActive	= false;
	protected float				m_fHealthAnimationAlpha	= 0.0f;
	protected boolean				m_bHealthAnimationAcive	= false;
	
	public LevelOverlay(String name, Vector3 position, int texture)
	{
		super(name, position, texture);
	}
	
	@Override
	public void loadData(TopDownRenderer renderer)
	{
		super.loadData(renderer);
		init(renderer);
	}
	
	protected void init(TopDownRenderer renderer)
	{
		// The slider is made here and not in the constructor, so setData needs loadData to have
		// run first.
		m_armorSlider = new Slider(R.drawable.spr8_slider,0.012f, 0, 8);
		m_armorSlider.setDepth(SpriteManager.OVERLAY_DEPTH);
		m_armorSlider.setPosition(new Vector3(0.14f, -0.36f, 0.0f));
		// Until the first setData call, the slider shows the saved "ARMOR" value.
		m_armorSlider.setValue(SaveManager.GetInstance().getInt("ARMOR"));
	}
	
	public void terminate()
	{
		if(m_xpIncreaseText != null)
		{
			m_xpIncreaseText.terminate();
		}
		if(m_healthIncreaseText != null)
		{
			m_healthIncreaseText.terminate();
		}
		if(m_counterText != null)
		{
			m_counterText.terminate();
		}
		if(m_xpText != null)
		{
			m_xpText.terminate();
		}
	}
	
	@Override
	public void setData(TopDownRenderer renderer, Object _data)
	{
		LevelOverlayData data = (LevelOverlayData)_data;
		
		// The old XP is checked against zero so that the first value after show only sets the
		// label and does not float the whole total as a gain.
		if(data.XP != m_oldData.XP && m_oldData.XP != 0)
		{
			if(m_xpIncreaseText != null)
			{
				m_xpIncreaseText.terminate();
			}
			
			int delta = data.XP-m_oldData.XP;
			m_fAnimationAlpha = 1.0f;
			m_bAnimationActive = true;
			Vector3 pos = Vector3.Add(m_vecPosition, new Vector3(0.01f, m_fAnimationAlpha/8.0f, 0.0f));
			// The colour follows the gain: 25 gives Orange, 15 gives White, and 5 or any loss
			// (such as -3) gives Cyan. Only positive deltas get an explicit "+".
			m_xpIncreaseText = new TextObject(renderer, new Vector3(pos), 40, (delta>0?"+":"")+delta, false, (delta>=20 ? Colour.Orange : (delta>=10 ? Colour.White : Colour.Cyan)));
		}
 
		Vector3 pos = Vector3.Add(m_vecPosition, new Vector3(0.01f, 0.025f, 0.0f));
		
		// The label is only rebuilt when XP changes. The old TextObject is terminated before it is
		// replaced.
		if(data.XP != m_oldData.XP)
		{
			if(m_xpText != null)
			{
				m_xpText.terminate();
			}
			m_xpText = new TextObject(renderer, new Vector3(pos), 22, " "+data.XP, false, Colour.Cyan);
		}
		if (data.Health != m_oldData.Health && m_oldData.Health != 0)
		{
			if (m_healthIncreaseText != null)
			{
				m_healthIncreaseText.terminate();
			}
			
			int delta = (data.Health - m_oldData.Health);
			m_fHealthAnimationAlpha = 1.0f;
			m_bHealthAnimationAcive = true;
			// This reuses pos, overwriting the XP label position computed above.
			pos = Vector3.Add(m_vecPosition, new Vector3(0.2f, m_fHealthAnimationAlpha / 8.0f + 0.020f, 0.0f));
			m_healthIncreaseText = new TextObject(renderer, new Vector3(pos), 50, (delta > 0 ? "+" : "") + delta, false, (delta > 0 ? Colour.White : Colour.Red));
		}

		// The armor slider shows health, not the saved armor value used in init.
		m_armorSlider.setValue(data.Health);

		// The reference is stored, not copied, so the caller should pass a new object each time.
		m_oldData = data;
	}
	
	@Override
	public void update(long elapsedTime)
	{
		if(m_bAnimationActive)
		{
			m_fAnimationAlpha -= 0.02f;
			m_xpIncreaseText.getSprite().setAlpha(m_fAnimationAlpha);
			// Only Y is moved. As alpha falls to zero, the text sinks from 0.125 above the overlay
			// down to its Y.
			m_xpIncreaseText.getSprite().getPosition().Y = m_vecPosition.Y+m_fAnimationAlpha/8.0f;
			if(m_fAnimationAlpha < 0.0f)
			{
				m_bAnimationActive = false;
			}
		}
		if (m_bHealthAnimationAcive)
		{
			m_fHealthAnimationAlpha -= 0.02f;
			m_healthIncreaseText.getSprite().setAlpha(m_fHealthAnimationAlpha);
			m_healthIncreaseText.getSprite().getPosition().Y = m_vecPosition.Y + m_fHealthAnimationAlpha / 8.0f;
			if (m_fHealthAnimationAlpha < 0.0f)
			{
				m_bHealthAnimationAcive = false;
			}
		}
	}
	
	@Override
	public void show()
	{
		super.show();
		// Clearing the snapshot makes the first setData after showing skip the delta animations.
		m_oldData = new LevelOverlayData(0, 0, 0);
	}
	
	@Override
	public void hide()
	{
		super.hide();
		// Terminating the texts when hidden frees them. The fields keep their references, and the
		// next setData terminates any it replaces.
		terminate();
	}
	
	@Override
	public void render(TopDownRenderer renderer, long elapsedTime)
	{
		super.render(renderer, elapsedTime);
		
		if(m_xpIncreaseText != null)
		{
			m_xpIncreaseText.render(renderer, elapsedTime);
		}
		if (m_healthIncreaseText != null)
		{
			m_healthIncreaseText.render(renderer, elapsedTime);
		}
		if(m_counterText != null)
		{
			m_counterText.render(renderer, elapsedTime);
		}
		if(m_xpText != null)
		{
			m_xpText.render(renderer, elapsedTime);
		}
		if(m_armorSlider != null)
		{
			renderer.renderSprite(m_armorSlider);
		}
		if(m_engineSlider != null)
		{
			renderer.renderSprite(m_engineSlider);
		}
	}
	
	/**
	 * This is a plain value holder. Counter and Position are not read by LevelOverlay.
	 */
	public static class LevelOverlayData
	{
		public int			Counter	= 0;
		public int			XP	= 0;
		public Vector3 		Position	= Vector3.Zero();
		public int			Health		= 0;
		
		public LevelOverlayData (int _xp, int _health, int _counter)
		{
			Counter = _counter;
			XP = _xp;
			Health = _health;
		}
	}

}
