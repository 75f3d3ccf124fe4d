/*
 * Base screen state machine for the game. It loads action-to-event mappings from an XML resource;
 * each advance tears down the current screen (game, menu, extended menu or custom), builds the
 * next one, and points the GLSurfaceView's touch input at it. render updates and draws the active
 * screen, then overlays and popups, and freezes updates while a popup shows. Subclasses supply
 * game, extended-menu, custom-screen and first-screen behaviour through empty protected hooks.
 * start must come first, because touch routing uses the view it stores.
 */
package adn.topdown.managers;

import adn.topdown.engine.Game;
import adn.topdown.engine.IRenderableObject;
import adn.topdown.engine.Menu;
import adn.topdown.engine.TopDownRenderer;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View.OnTouchListener;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public class NavigationManager implements IRenderableObject
{
	/**
	 * Host-app hooks for platform services. Only the RATE action checks whether a callback exists;
	 * the pass-through methods below call it directly.
	 */
	public interface NavigationCallbackInterface
	{
		void unlockAchievement(String id);
		
		void showAd(AdType _type);
		void hideAd(AdType _type);
		
		void rate();
		void sellApp();
		
		void backButton();
	}
	
	public enum AdType
	{
		BANNER,
		INTERSTITIAL,
		ADCOLONY,
		KIIP,
		NONE
	};
	
	public enum NavigationState
	{
		STATE_BOOT,
		STATE_GAME,
		STATE_MENU,
		STATE_MENU_EXT,
		STATE_CUSTOM
	}
	
	public enum NavigationEventType
	{
		LEVEL,
		MENU,
		MENU_EXT,
		CUSTOM_SCREEN,
		SCREEN_ACTION
	}
	
	public class NavigationEvent
	{
		public NavigationEventType Type;
		public String	Param;
		
		public NavigationEvent(NavigationEventType _Type, String _Param)
		{
			Type = _Type;
			Param = _Param;
		}
		
		public String toString()
		{
			return Type + " " + Param;
		}
	}
	
	/**
	 * STATE_BOOT is handled by no switch case, so the first advance has nothing to terminate and
	 * render draws no screen.
	 */
	protected NavigationState m_nCurrentState = NavigationState.STATE_BOOT;
	protected NavigationCallbackInterface m_callbackInterface = null;
	
	protected Resources m_resources;
	protected String m_strPackageName;
	protected Hashtable<String, NavigationEvent> m_mapEvents;
	
	protected Menu m_menuExt;
	
	protected GLSurfaceView m_glSurfaceView = null;
	protected SensorManager m_sensorManager = null;
	private OnTouchListener m_oldListener = null;
	
	private static NavigationManager instance;
	
	public static NavigationManager GetInstance()
	{
		return instance;
	}
	
	public NavigationManager(Resources resources, String packageName, int resourceId, NavigationCallbackInterface _callbackInterface)
	{
		Log.d("NavigationManager", "NavigationManager");
		
		// Only the first constructed instance becomes the singleton.
		if (instance == null)
			instance = this;
		
		m_resources = resources;
		m_strPackageName = packageName;
		m_callbackInterface = _callbackInterface;
		m_mapEvents = new Hashtable<String, NavigationManager.NavigationEvent>();
		
		XmlResourceParser xpp = resources.getXml(resourceId);
		loadNavEvents(xpp);
		xpp.close();
	}
	
	public NavigationManager(Resources resources, String packageName, int resourceId)
	{
		this(resources, packageName, resourceId, null);
	}

	private void loadNavEvents(XmlPullParser parser)
	{
		try
		{
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// Each event tag becomes one map entry keyed by its action attribute. Missing
				// attributes default to empty strings, and a repeated action overwrites the
				// earlier one. type must match a NavigationEventType name exactly because valueOf
				// is case-sensitive; an unknown type throws, which stops loading and keeps only
				// the earlier events.
				if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("event"))
				{
					String action = "";
					String type = "";
					String param = "";
					
					for (int attrIndex = 0; attrIndex < parser.getAttributeCount(); attrIndex++)
					{
						String attrName = parser.getAttributeName(attrIndex);
						String attrValue = parser.getAttributeValue(attrIndex);
						
						if (attrName.equalsIgnoreCase("action"))
							action = attrValue;
						else if (attrName.equalsIgnoreCase("type"))
							type = attrValue;
						else if (attrName.equalsIgnoreCase("param"))
							param = attrValue;
					}
					
					m_mapEvents.put(action, new NavigationEvent(NavigationEventType.valueOf(type), param));
				}
				
				eventType = parser.next();
			}
		}
		catch (Exception ex)
		{
			Log.e("NavigationManager", "Unexpected exception: " + ex.getMessage());
		}
	}
	
	public void start(GLSurfaceView glSurfaceView, SensorManager sensorManager)
	{
		m_glSurfaceView = glSurfaceView;
		m_sensorManager = sensorManager;
		advance();
	}
	
	public void start(GLSurfaceView glSurfaceView)
	{
		start(glSurfaceView, null);
	}
	
	/**
	 * Returns false and does nothing here; start calls it, so subclasses override it to show the
	 * first screen.
	 */
	public boolean advance()
	{
		return false;
	}
	
	/**
	 * Lookup order: mapped events first, then "RATE" (any case) when a callback exists, then any
	 * other non-empty string dispatched as SCREEN_ACTION. So an unmapped "RATE" with no callback
	 * reaches treatAction.
	 */
	public boolean advance(String action)
	{
		boolean advance;
		
		NavigationEvent event = m_mapEvents.get(action);
		if (event != null)
			advance = advance(event);
		else if (action.equalsIgnoreCase("RATE") && m_callbackInterface != null)
		{
			m_callbackInterface.rate();
			advance = true;
		}
		else if (action != null && action.length() > 0)
		{
			advance = advance(new NavigationEvent(NavigationEventType.SCREEN_ACTION, action));
		}
		else
		{
			advance = false;
		}
		
		return advance;
	}
	
	public boolean advance(NavigationEvent event)
	{
		Log.d("NavigationManager", "NavAdvance " + event.Param + " " + event.Type);
		
		OnTouchListener newListener = null;
		
		// terminate current state
		switch (m_nCurrentState)
		{
			// Teardown runs for every event type, including SCREEN_ACTION, which builds no
			// replacement and leaves the state value unchanged.
			case STATE_GAME:
				Game.GetInstance().terminate();
				// The game is also the gyroscope listener registered on LEVEL entry, so it is
				// unregistered when a sensor manager was given.
				if (m_sensorManager != null)
					m_sensorManager.unregisterListener(Game.GetInstance());
			break;
			case STATE_MENU:
				Menu.GetInstance().terminate();
			break;
			case STATE_MENU_EXT:
				m_menuExt.terminate();
			break;
			case STATE_CUSTOM:
				terminateCustomState();
			break;
		}
		
		// advance
		OverlayManager.GetInstance().hideAll();
		
		switch (event.Type)
		{
			case LEVEL:
				// Param names an xml resource whose id goes to createGame, which is empty here, so
				// the Game screen comes from a subclass.
				createGame(m_resources.getIdentifier(event.Param, "xml", m_strPackageName));
				newListener = Game.GetInstance();
				if (m_sensorManager != null)
					m_sensorManager.registerListener(Game.GetInstance(), m_sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
				m_nCurrentState = NavigationState.STATE_GAME;
				
				break;
				
			case MENU:
				int id = m_resources.getIdentifier(event.Param, "xml", m_strPackageName);
				new Menu(id, m_resources, m_strPackageName);
				newListener = Menu.GetInstance();
				m_nCurrentState = NavigationState.STATE_MENU;
			break;
			case MENU_EXT:
				createMenuExt(event);
				newListener = m_menuExt;
				m_nCurrentState = NavigationState.STATE_MENU_EXT;
			break;
			case CUSTOM_SCREEN:
				treatCustomState(event);
				newListener = getCustomStateListener();
				m_nCurrentState = NavigationState.STATE_CUSTOM;
			break;
			case SCREEN_ACTION:
				treatAction(event);
			break;
		}
		
		// A new listener means a new screen, so any popup is cleared. SCREEN_ACTION sets none and
		// leaves the current listener and popup in place.
		if (newListener != null)
		{
			PopupManager.GetInstance().clearPopup();
			m_glSurfaceView.setOnTouchListener(newListener);
		}
		
		return true;
	}
	
	public void showPopup(PopupManager.PopupData data)
	{
		Log.w("NavigationManager", "showPopup");
		
		// save old listener
		switch (m_nCurrentState)
		{
			// Saves the current screen's touch listener so backFromPopup can restore it; while the
			// popup is up, PopupManager receives the touches.
			case STATE_GAME:
				m_oldListener = Game.GetInstance();
			break;
			case STATE_MENU:
				m_oldListener = Menu.GetInstance();
			break;
			case STATE_MENU_EXT:
				m_oldListener = m_menuExt;
			break;
			case STATE_CUSTOM:
				m_oldListener = getCustomStateListener();
			break;
		}
				
		// set popup listener
		PopupManager.GetInstance().show(data);
		m_glSurfaceView.setOnTouchListener(PopupManager.GetInstance());
	}
	
	public void backFromPopup()
	{
		// Restores the listener saved by the most recent showPopup call.
		m_glSurfaceView.setOnTouchListener(m_oldListener);
	}
	
	@Override
	public void render(TopDownRenderer renderer, long elapsedTime)
	{
		// While a popup is showing, the screen and overlays are still drawn but not updated, which
		// freezes the scene beneath it.
		boolean updateEverything = true;
		
		if (PopupManager.GetInstance().isPopupShowing())
			updateEverything = false;
		
		switch (m_nCurrentState)
		{
			case STATE_GAME:
				if (!Game.GetInstance().isTerminated())
				{
					// Update and render always receive a fixed 16 rather than the elapsedTime
					// passed in.
					if (updateEverything)
						Game.GetInstance().update(16);
					Game.GetInstance().render(renderer, 16);
				}
			break;
			case STATE_MENU:
				if (updateEverything)
					Menu.GetInstance().update(16);
				Menu.GetInstance().render(renderer, 16);
			break;
			case STATE_MENU_EXT:
				if (updateEverything)
					m_menuExt.update(16);
				m_menuExt.render(renderer, 16);
			break;
			case STATE_CUSTOM:
				if (updateEverything)
					updateCustomState(16);
				renderCustomState(renderer, 16);
			break;
		}
		
		if (updateEverything)
			OverlayManager.GetInstance().update(16);
		OverlayManager.GetInstance().render(renderer, 16);
		// The popup is rendered last so it draws on top of everything else.
		PopupManager.GetInstance().render(renderer, 16);
	}
	
	public void simulateBackButton()
	{
		m_callbackInterface.backButton();
	}
	
	public boolean onBackPressed()
	{
		return false;
	}
	
	/**
	 * Empty hooks for subclasses; among the screen types, only MENU builds a screen without one.
	 */
	protected void createGame(int id) {}
	protected void treatCustomState(NavigationEvent event) {}
	protected void createMenuExt(NavigationEvent event) {}
	
	protected void terminateCustomState() {}
	protected void renderCustomState(TopDownRenderer renderer, long elapsedTime) {}
	protected void updateCustomState(long _elapsed) {}
	protected OnTouchListener getCustomStateListener() { return null; }
	protected void treatAction(NavigationEvent event) {}
	
	public void terminate() {}
	
	/**
	 * These forward straight to the host callback, so they need one supplied through the
	 * four-argument constructor.
	 */
	public void sellApp()
	{
		m_callbackInterface.sellApp();
	}
	
	public void showAd(AdType _type)
	{
		Log.e("NavigationManager", "showAd " + _type);
		m_callbackInterface.showAd(_type);
	}
	
	public void hideAd(AdType _type)
	{
		m_callbackInterface.hideAd(_type);
	}
	
	public void unlockAchivement(String id)
	{
		m_callbackInterface.unlockAchievement(id);
	}
}
