/*
 * Main menu that adds game actions to the generic Menu button handling: it toggles mute and gyro,
 * resets saves, and can pulse a logo button. load finds the mute and logo buttons from the menu
 * XML, and selectButton handles the named actions before falling back to the base class. On the
 * first back press, if SELLSHEET_ID is set, a full sell-sheet sprite with a close button is shown
 * instead of leaving. Touches on that sheet then either sell the app or act as back.
 */
package adn.topdownshooter;

import adn.gfx.Sprite;
import adn.gfx.Vector3;
import adn.topdown.engine.ButtonObject;
import adn.topdown.engine.Game;
import adn.topdown.engine.Menu;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.AudioManager;
import adn.topdown.managers.PopupManager;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.SpriteManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.managers.NavigationManager;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

public class MainMenu extends Menu
{
	/**
	 * Sell-sheet sprite resource. At -1 or any value that is not positive, back presses go
	 * straight to the base behaviour.
	 */
	public static int SELLSHEET_ID = -1;
	private ButtonObject m_btnLogo = null;
	private float m_fAlpha = 1.0f;
	private float m_fInc = 0.01f;
	protected boolean m_bPulsingLogo = false;
	private boolean m_bSellSheet = false;
	private ButtonObject m_btnClose = null;
	
	public MainMenu(Resources resources, String sPackageName)
	{
		super(R.xml.menu_main, resources, sPackageName);
	}
	
	@Override
	protected void load(TopDownRenderer renderer, Resources resources)
	{
		super.load(renderer, resources);
		// The mute button starts highlighted when audio is already muted. The LOGO button is kept
		// so update can pulse it.
		for (ButtonObject button : m_arrButtonObjects)
		{
			if (button.getAction() == null)
			{
				continue;
			}
			
			if(button.getAction().equalsIgnoreCase("MUTE") == true)
			{
				button.setHighlighted(AudioManager.GetInstance().isMuted());
				continue;
			}

			if (button.getAction().equalsIgnoreCase("LOGO") == true)
			{
				m_btnLogo = button;
			}
		}
	}
	
	@Override
	protected boolean selectButton(ButtonObject button)
	{
		boolean bResult = true;
	
		if(button.getAction().equalsIgnoreCase("MUTE") == true)
		{
			AudioManager.GetInstance().setMute();
			button.setHighlighted();
		}
		else if(button.getAction().equalsIgnoreCase("RESET_SAVES") == true)
		{
			SaveManager.GetInstance().clear();
			// A UserManager is built right after the saves are cleared. The user is then told
			// through a single-button popup.
			new UserManager();
			
			PopupManager.PopupData data = new PopupManager.PopupData(1, R.string.txt_popup_reset, R.string.txt_popup_reset_msg);
			data.add(null, R.string.txt_ok);
			NavigationManager.GetInstance().showPopup(data);
		}
		else if (button.getAction().equalsIgnoreCase("GYRO") == true)
		{
			Game.GYRO_ENABLED = !Game.GYRO_ENABLED;
		}
		else if(button.getAction().equalsIgnoreCase("LOGO") == true)
		{
			// Returning false for the logo keeps it from counting as a handled selection.
			bResult = false;
		}
		else
		{
			bResult = super.selectButton(button);
		}
		return bResult;
	}
	
	@Override
	public void update(long elapsedTime)
	{
		// The alpha bounces: from 1.0 it rises to 1.01, the step turns negative, it falls to about
		// 0.59, then turns back. The value keeps changing even when pulsing is off, but it is only
		// applied when m_bPulsingLogo is set.
		if(m_fAlpha < 0.6f || m_fAlpha > 1.0f)
		{
			m_fInc = -m_fInc;
		}
		m_fAlpha += m_fInc;
		
		if(m_btnLogo != null && m_bPulsingLogo == true)
		{
			m_btnLogo.getSprite().setAlpha(m_fAlpha);
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		boolean bResult = true;
		// Show the sell sheet once before leaving, if one is configured
		if(m_bSellSheet == false && SELLSHEET_ID > 0)
		{
			Sprite spr = new Sprite(SELLSHEET_ID, 0.4f);
			spr.setDepth(SpriteManager.POPUP_DEPTH);
			SpriteManager.GetInstance().add(spr);
			// From now on, back calls the base handler and onTouch treats taps as sell-sheet taps.
			// m_btnClose is set together with this flag, so onTouch can use it without a null
			// check.
			m_bSellSheet = true;
			m_btnClose = new ButtonObject(new Vector3(-0.15f, -0.33f, 0.0f), R.drawable.btn_x, 0.05f, SpriteManager.POPUP_DEPTH + 1);
		}
		else
		{
			bResult = super.onBackPressed();
		}
		return bResult;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(m_bSellSheet == true && event.getAction() == MotionEvent.ACTION_UP)
		{
			// Any tap outside the close button sells the app, and a tap on it acts as back, once
			// the finger lifts. The event is still passed to the base handler.
			if(m_btnClose.contains(event.getX(), event.getY()) == false)
			{
				NavigationManager.GetInstance().sellApp();
			}
			else
			{
				NavigationManager.GetInstance().simulateBackButton();
			}
		}
		return super.onTouch(v, event);
	}
}
