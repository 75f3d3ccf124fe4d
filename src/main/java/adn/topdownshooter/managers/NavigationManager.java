/*
 * Adapts the engine's navigation manager to the shooter. Starting plays a looping sound, and
 * advancing raises a START event. Creating a game or an extra menu builds the shooter's own
 * TopDownGame or menu screens. Back presses pause or resume a running game, or go to the current
 * extra menu.
 */
package adn.topdownshooter.managers;

import adn.topdown.engine.Game;
import adn.topdown.managers.AudioManager;
import adn.topdownshooter.LevelMenu;
import adn.topdownshooter.MainMenu;
import adn.topdownshooter.R;
import adn.topdownshooter.ShipMenu;
import adn.topdownshooter.TopDownGame;

import android.content.res.Resources;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

public class NavigationManager extends
		adn.topdown.managers.NavigationManager {
	/**
	 * Constructor
	 * 
	 * @param _resources
	 *            Resources
	 * @param _packageName
	 *            Package name
	 * @param _resourceId
	 *            XML resource Id for layouts
	 * @param _interface
	 *            Interface for callbacks
	 */
	public NavigationManager(Resources _resources, String _packageName,
			int _resourceId, NavigationCallbackInterface _interface) {
		super(_resources, _packageName, _resourceId, _interface);
	}

	/**
	 * Constructor
	 * 
	 * @param _resources
	 *            Resources
	 * @param _packageName
	 *            Package name
	 * @param _resourceId
	 *            XML resource Id for layouts
	 */
	public NavigationManager(Resources _resources, String _packageName,
			int _resourceId) {
		super(_resources, _packageName, _resourceId);
	}

	@Override
	public void start(GLSurfaceView _glSurfaceView, SensorManager _sensor) {
		super.start(_glSurfaceView, _sensor);

		AudioManager.GetInstance().play(R.raw.sfx_space, true);
	}

	@Override
	public boolean advance() {
		return advance("START");
	}

	@Override
	protected void createGame(int _level) {
		new TopDownGame(_level, m_resources, m_strPackageName);
	}

	@Override
	protected void createMenuExt(NavigationEvent _event) {
		boolean create = true;
		// Params are matched ignoring case, so "ship" and "SHIP" both pick ShipMenu. An unknown
		// Param leaves m_menuExt as it was and skips the listener change.
		if (_event.Param.equalsIgnoreCase("SHIP")) {
			m_menuExt = new ShipMenu(m_resources, m_strPackageName);
		} else if (_event.Param.equalsIgnoreCase("MAIN")) {
			m_menuExt = new MainMenu(m_resources, m_strPackageName);
		} else if (_event.Param.equalsIgnoreCase("LEVELS")) {
			m_menuExt = new LevelMenu(m_resources, m_strPackageName);
		} else {
			create = false;
		}
		if (create) {
			// The new menu takes the surface view's touches, replacing the listener set before.
			m_glSurfaceView.setOnTouchListener(m_menuExt);
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		// In any state other than game or extra menu, handled stays false, so the caller deals
		// with the back press.
		if (m_nCurrentState == NavigationState.STATE_GAME) {
			Game.GetInstance().pauseResume();
			handled = true;
		} else if (m_nCurrentState == NavigationState.STATE_MENU_EXT) {
			// The menu itself decides whether it used the press.
			handled = m_menuExt.onBackPressed();
		}
		return handled;
	}
}
