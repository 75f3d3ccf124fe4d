/*
 * Draws the ship editor overlay: a base sprite just below overlay depth, two sliders that mirror
 * the current ship's armor and engine values, and text for a counter and an XP figure. init
 * creates the sprite and sliders once. setData is then called with a LevelOverlayData. It rebuilds
 * each text only when its value differs from the previous data, and it refreshes both sliders from
 * ShipManager on every call.
 */
package adn.topdownshooter;

import adn.gfx.Colour;
import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.engine.Slider;
import adn.topdown.engine.TextObject;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.SpriteManager;
import adn.topdownshooter.managers.ShipManager;

public class ShipEditorOverlay extends LevelOverlay
{
	public ShipEditorOverlay( String tag, Vector3 position, int texture )
	{
		super( tag, position, texture );
	}
	
	@Override
	protected void init( TopDownRenderer renderer )
	{
		m_baseSprite = new Sprite( m_nTextureId, m_fScale );
		m_baseSprite.setPosition( m_vecPosition );
		m_baseSprite.setDepth( SpriteManager.OVERLAY_DEPTH - 1 );
		
		m_bFirstLoad = false;
		
		m_armorSlider = new Slider( R.drawable.spr8_slider, 0.018f, 0, 8 );
		m_armorSlider.setDepth( SpriteManager.OVERLAY_DEPTH );
		m_armorSlider.setPosition( new Vector3( 0.1f, -0.292f, 0.0f ) );
		
		m_engineSlider = new Slider( R.drawable.spr8_slider, 0.018f, 0, 8 );
		m_engineSlider.setDepth( SpriteManager.OVERLAY_DEPTH );
		m_engineSlider.setPosition( new Vector3( -0.135f, -0.292f, 0.0f ) );
	}
	
	@Override
	public void setData( TopDownRenderer renderer, Object _data )
	{
		LevelOverlayData data = (LevelOverlayData)_data;
		
		Vector3 pos = Vector3.Add( m_vecPosition, new Vector3( 0.0725f, -0.023f, 0.0f ) );
		// The old text object is terminated before it is replaced, so only one counter label
		// exists; an unchanged value skips the rebuild entirely.
		if( data.Counter != m_oldData.Counter )
		{
			if( m_counterText != null )
				m_counterText.terminate();
			
			m_counterText = new TextObject( renderer, new Vector3( pos ), 24, "" + data.Counter, false, Colour.White );  
		}
		
		pos = Vector3.Add( m_vecPosition, new Vector3( 0.0725f, 0.017f, 0.0f ) );
		if( data.XP != m_oldData.XP )
		{
			if( m_xpText != null )
				m_xpText.terminate();
			// Negative XP, such as -50, is drawn red; zero or more is drawn green.
			m_xpText = new TextObject( renderer, new Vector3( pos ), 24, "" + data.XP, false, data.XP >= 0 ? Colour.Green : Colour.Red );
		}
		
		m_oldData = data;
		
		m_armorSlider.setValue( ShipManager.GetInstance().getShip().Armor );
		m_engineSlider.setValue( ShipManager.GetInstance().getShip().Engine );
	}
}
