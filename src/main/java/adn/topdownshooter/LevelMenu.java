/*
 * Runs the level-select menu built from the menu_levels XML. Buttons whose action starts with
 * "level" carry their level number as a tag, and are disabled beyond the saved CURRENT_LEVEL
 * unless debug mode is on. Selecting a button records SESSION_LEVEL and shows an interstitial ad,
 * and Back returns to START.
 */
package adn.topdownshooter;

import adn.topdown.engine.ButtonObject;
import adn.topdown.engine.Menu;
import adn.topdown.managers.ConstantManager;
import adn.topdown.managers.NavigationManager;
import adn.topdown.managers.SaveManager;

import android.content.res.Resources;

import java.util.Locale;

public class LevelMenu extends Menu {

	public static int SESSION_LEVEL = 1;
	
	private boolean m_bDebugMode  = false;
	
	public LevelMenu(Resources resources, String packageName) {
		super(R.xml.menu_levels,resources,packageName);
		m_bDebugMode = ConstantManager.GetInstance().get("DEBUG_MODE").equalsIgnoreCase("TRUE");
	}

	protected boolean selectButton(ButtonObject button)
	{
		if (!button.isDisabled()){
			
			
			if (button.getTag() != null)
				SESSION_LEVEL = (Integer)button.getTag();
			if  ( button.getAction() != null &&  button.getAction().equalsIgnoreCase("CONTINUE")){
				NavigationManager.GetInstance().showAd(NavigationManager.AdType.INTERSTITIAL);

				// CONTINUE jumps to the saved level, 1 if none is saved, and sets SESSION_LEVEL to
				// match.
				NavigationManager.GetInstance().advance("LEVEL" + SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1));
				SESSION_LEVEL = SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1);
			}
			else{
				NavigationManager.GetInstance().showAd(NavigationManager.AdType.INTERSTITIAL);
				return super.selectButton(button);
			}
		}
		
		// Disabled buttons and CONTINUE return false.
		return false;
	}

	protected void postCreateButton(ButtonObject button)
	{
		String action = button.getAction();
		if (action !=  null &&  action.toLowerCase(Locale.ENGLISH).startsWith("level")){
			int currentLevel = SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1);
			
			// The prefix check ignores case, so "Level12" gives "12".
			String levelString = action.substring("level".length());
			int levelNumber = Integer.parseInt(levelString);
			
			button.setTag(levelNumber);
			
			
			// Example: with CURRENT_LEVEL 3, level4 is disabled and level3 stays enabled; debug
			// mode enables every level.
			button.setDisabled(levelNumber <= currentLevel || m_bDebugMode ? false: true);
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		NavigationManager.GetInstance().advance("START");
		return true;
	}
	
}
