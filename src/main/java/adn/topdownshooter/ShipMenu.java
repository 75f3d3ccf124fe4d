/*
 * Runs the ship editor screen, where the player cycles through weapon categories and ships, sees
 * the money left after their combined price, and either buys into play or cancels. The constructor
 * restores the saved selection and records it as the initial pair. selectButton changes the
 * selection through WeaponManager and ShipManager and sets a flag. render consumes that flag to
 * refresh the overlay, the button labels and the ship texture. update pushes the money balance to
 * the SHIP_EDITOR overlay each frame, and terminate saves the selection and charges the combined
 * price.
 */
package adn.topdownshooter;

import adn.components.PulseBehaviour;
import adn.gfx.Colour;
import adn.gfx.Vector3;
import adn.topdown.engine.ButtonObject;
import adn.topdown.engine.Menu;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.LocalizationManager;
import adn.topdown.managers.NavigationManager;
import adn.topdown.managers.OverlayManager;
import adn.topdown.managers.PopupManager;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

import android.content.res.Resources;
import android.util.Log;

public class ShipMenu extends Menu
{
	/**
	 * render reads this each frame together with KIIP_AVAILABLE; when both are false, the free
	 * button is disabled.
	 */
	public static boolean ADCOLONY_AVAILABLE = false;
	
	private int m_nCategory = 0;
	private int m_nShip = 0;
	
	/**
	 * Set by selection changes and by load, so that the next render refreshes the labels, the
	 * overlay and the ship texture.
	 */
	private boolean m_bDataChanged = false;
	
	/**
	 * Selection to restore on CANCEL or back; BUY replaces it with the current selection.
	 */
	private int m_nInitialCategory = 0;
	private int m_nInitialShip = 0;
	
	protected ButtonObject m_btnFree = null;
	protected ButtonObject m_btnShip = null;
	protected ButtonObject m_btnWeapon = null;
	
	private Level m_level;
	protected Ship m_ship;
	
	protected PulseBehaviour m_pulse;
	
	
	public static boolean KIIP_AVAILABLE = true;
	
	public ShipMenu( Resources resources, String packageName )
	{
		super( R.xml.menu_shipeditor, resources, packageName );
		
		// Category defaults to 1 and ship to 0 when nothing has been saved.
		m_nCategory = SaveManager.GetInstance().getInt( "CATEGORY", 1 );
		m_nShip = SaveManager.GetInstance().getInt( "SHIP", 0 );
		WeaponManager.GetInstance().setCategory( m_nCategory );
		ShipManager.GetInstance().setShip( m_nShip );
		
		m_nInitialCategory = m_nCategory;
		m_nInitialShip = m_nShip;
		
		m_level = new Level( R.xml.level_ship, resources, packageName );
		
		m_ship = new Ship( new Vector3( 0, 0, 0 ), 0.09f );
		m_ship.getSprite().setTexture( ShipManager.GetInstance().getShip().TextureId );
		m_ship.startFiring();
		m_ship.setWeapons( 1.6f );
		
		OverlayManager.GetInstance().show( "SHIP_EDITOR" );
		
		UserManager.GetInstance().resetMoney();
		NavigationManager.GetInstance().showAd( NavigationManager.AdType.BANNER );
		
		m_pulse = new PulseBehaviour( Colour.Cyan, Colour.White, 10 );
		
		KIIP_AVAILABLE = true;
	}
	
	public void terminate()
	{
		Log.w( "ShipMenu", "terminate" );
		
		m_ship.stopFiring();
		
		SaveManager.GetInstance().setInt( "CATEGORY", m_nCategory );
		SaveManager.GetInstance().setInt( "SHIP", m_nShip );
		
		SaveManager.GetInstance().setInt( "ARMOR", ShipManager.GetInstance().getShip().Armor );
		SaveManager.GetInstance().setInt( "ENGINE", ShipManager.GetInstance().getShip().Engine );
		
		// Charges the combined ship and weapon price on every termination, after the selection has
		// been saved.
		UserManager.GetInstance().buy( ShipManager.GetInstance().getShip().Price + WeaponManager.GetInstance().getLevel().Price, "EVERYTHING", 0 );
		
		NavigationManager.GetInstance().hideAd( NavigationManager.AdType.BANNER );
		
		super.terminate();
	}
	
	public void update( long elapsedMillis )
	{
		boolean noXp = false;
		
		// The balance is money minus both prices; with 100 money and prices of 60 and 70 it is
		// -30, which makes the free button pulse.
		int nTotal = WeaponManager.GetInstance().getLevel().Price + ShipManager.GetInstance().getShip().Price;
		
		OverlayManager.GetInstance().setData( "SHIP_EDITOR", new LevelOverlay.LevelOverlayData( UserManager.GetInstance().getMoney() - nTotal, 0, UserManager.GetInstance().getMoney() ) );
		
		if( UserManager.GetInstance().getMoney() - nTotal < 0 )
			noXp = true;

		if( m_btnFree != null && m_pulse != null && !m_btnFree.isDisabled() )
		{
			// The pulse colour shows only while the player cannot afford the selection; otherwise
			// the button stays white, though the pulse keeps restarting.
			m_btnFree.setColour( noXp ? m_pulse.update( elapsedMillis ) : Colour.White );
			if( !m_pulse.isPulsing() )
				m_pulse.pulse();
		}
	}
	
	public void render( TopDownRenderer renderer, long elapsedMillis )
	{
		if( !m_bTerminated )
		{
			if( m_level != null )
			{
				m_level.update( elapsedMillis, 0 );
				m_level.render( renderer, elapsedMillis, 0 );
			}
			
			if( m_ship != null )
			{
				m_ship.update( elapsedMillis );
				m_ship.render( renderer );
			}
			
			// The refresh runs here rather than in selectButton because the overlay reload and
			// setText both need the renderer.
			if( m_bDataChanged )
			{
				m_bDataChanged = false;
				OverlayManager.GetInstance().loadData( "SHIP_EDITOR", renderer );
				m_btnWeapon.setText( renderer, WeaponManager.GetInstance().getLevel().Name );
				m_btnShip.setText( renderer, ShipManager.GetInstance().getShip().Name );
				
				m_ship.getSprite().setTexture( ShipManager.GetInstance().getShip().TextureId );	
			}
			
			// Disables the free button once, on the first frame both ad flags are false, and swaps
			// its text for the no-free message.
			if( !KIIP_AVAILABLE && !ADCOLONY_AVAILABLE && !m_btnFree.isDisabled() )
			{
				m_btnFree.setDisabled( true );
				m_btnFree.setText( renderer, LocalizationManager.GetInstance().getResourceText( R.string.txt_nofree ) );
			}
			
			super.render( renderer, elapsedMillis );
		}
	}
	
	protected boolean selectButton( ButtonObject button )
	{
		boolean bWeapon = true;

		if( button.getAction().equalsIgnoreCase( "NEXT_WEAPON" ) )
		{
			m_nCategory++;
			// The manager's return value replaces the incremented index, so the stored category is
			// whatever setCategory accepts rather than the raw count.
			m_nCategory = WeaponManager.GetInstance().setCategory( m_nCategory );
			m_bDataChanged = true;
		}
		else if( button.getAction().equalsIgnoreCase( "PREV_WEAPON" ) )
		{
			m_nCategory--;
			m_nCategory = WeaponManager.GetInstance().setCategory( m_nCategory );
			m_bDataChanged = true;
		}
		else if( button.getAction().equalsIgnoreCase( "NEXT_SHIP" ) )
		{
			m_nShip++;
			m_nShip = ShipManager.GetInstance().setShip( m_nShip );
			m_bDataChanged = true;
		}
		else if( button.getAction().equalsIgnoreCase( "PREV_SHIP" ) )
		{
			m_nShip--;
			m_nShip = ShipManager.GetInstance().setShip( m_nShip );
			m_bDataChanged = true;
		}
		else if( button.getAction().equalsIgnoreCase( "BUY" ) )
		{
			int price = WeaponManager.GetInstance().getLevel().Price + ShipManager.GetInstance().getShip().Price;
			// Without enough money, a one-button popup is shown and the screen stays. With enough,
			// the current selection becomes the new initial pair before moving to PLAY.
			if( !UserManager.GetInstance().canBuy( price ) )
			{
				PopupManager.PopupData data = new PopupManager.PopupData( 1, R.string.txt_popup_nomoney, R.string.txt_popup_nomoney_msg );
				data.add( null, R.string.txt_back );
				NavigationManager.GetInstance().showPopup( data );
			}
			else
			{
				m_nInitialCategory = m_nCategory;
				m_nInitialShip = m_nShip;
				
				NavigationManager.GetInstance().advance( "PLAY" );
			}
		}
		else if( button.getAction().equalsIgnoreCase( "CANCEL" ) )
		{
			m_nCategory = m_nInitialCategory;
			m_nShip = m_nInitialShip;
			
			WeaponManager.GetInstance().setCategory( m_nCategory );
			ShipManager.GetInstance().setShip( m_nShip );
			
			bWeapon = false;
		}
		else if( button.getAction().equalsIgnoreCase( "SHIP" ) ||
			     button.getAction().equalsIgnoreCase( "WEAPON" ) )
		{
			// The label buttons that show the current ship and weapon do nothing when pressed.
			return false;
		}
		else if( button.getAction().equalsIgnoreCase( "FREE_XP" ) )
		{
			// AdColony takes priority over Kiip when both are available.
			NavigationManager.GetInstance().showAd( ADCOLONY_AVAILABLE ? NavigationManager.AdType.ADCOLONY : NavigationManager.AdType.KIIP );
			return false;
		}
		else
			bWeapon = false;
		
		// Every path that reaches here resets the ship's weapons and restarts firing, so the
		// preview shows the current weapon.
		m_ship.setWeapons( 1.6f );
		m_ship.startFiring();
			
		// Ship/weapon changes are handled here; everything else goes to the base menu
		return bWeapon ? true : super.selectButton( button );
	}
	
	public boolean onBackPressed()
	{
		// Back always restores the initial selection, goes to START and returns true.
		m_nCategory = m_nInitialCategory;
		m_nShip = m_nInitialShip;
		
		WeaponManager.GetInstance().setCategory( m_nCategory );
		ShipManager.GetInstance().setShip( m_nShip );
		
		NavigationManager.GetInstance().advance( "START" );
		
		return true;
	}
	
	protected void postCreateButton( ButtonObject button )
	{
		String text = button.getAction();
		if( text != null && text.equalsIgnoreCase( "FREE_XP" ) )
		{
			m_btnFree = button;
			m_btnFree.setDisabled( !KIIP_AVAILABLE && !ADCOLONY_AVAILABLE );
		}
	}
	
	protected void load( TopDownRenderer renderer, Resources resources )
	{
		super.load( renderer, resources );
		
		// After the base menu builds its buttons, the SHIP and WEAPON label buttons are kept so
		// render can set their text.
		for( ButtonObject button : m_arrButtonObjects )
		{
			if( button.getAction().equalsIgnoreCase( "SHIP" ) )
			{
				m_btnShip = button;
				m_bDataChanged = true;
			}
			else if( button.getAction().equalsIgnoreCase( "WEAPON" ) )
			{
				m_btnWeapon = button;
				m_bDataChanged = true;
			}
		}
	}
}
