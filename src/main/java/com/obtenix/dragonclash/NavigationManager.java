/*
 * A navigation manager that sends a Google Analytics event through the global tracker on game
 * creation, each navigation event and each menu entry, then hands off to the base class. Menu
 * creation is the one point where it swaps in game-specific behaviour: a menu param of "SHIP"
 * builds a DragonMenu in place of the base menu.
 */
package com.obtenix.dragonclash;

import adn.topdown.managers.AnalyticsManager;

import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class NavigationManager extends adn.topdownshooter.managers.NavigationManager
{
   public NavigationManager(Resources _resources, String _strPackage, int _nResId,
         adn.topdown.managers.NavigationManager.NavigationCallbackInterface _navigationCallbackInterface)
   {
      super(_resources, _strPackage, _nResId, _navigationCallbackInterface);
   }
   
   @Override
   protected void createGame(int _nStartLevel)
   {
      // The new game is held only in a local variable, and its level index is used for the event
      // label, e.g. "LEVEL 3".
      DragonClashGame currentGame = new DragonClashGame(_nStartLevel, m_resources, m_strPackageName);
      Tracker t = AnalyticsManager.GetInstance().getTracker(AnalyticsManager.TrackerName.GLOBAL_TRACKER);
      t.setScreenName("fe");
      t.send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Enter").setLabel("LEVEL "+currentGame.getLevel().getIndex()).build());
      Log.e("Tracker", "Send");
   }
   
   @Override
   public boolean advance(adn.topdown.managers.NavigationManager.NavigationEvent _ev)
   {
      Tracker t = AnalyticsManager.GetInstance().getTracker(AnalyticsManager.TrackerName.GLOBAL_TRACKER);
      t.setScreenName("fe");
      // The event's Type and Param are turned into strings for the action and label.
      t.send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction(_ev.Type+"").setLabel(_ev.Param+"").build());
      Log.e("Tracker", "Send");
      
      // The event is sent before the base class handles it, so every navigation event is tracked.
      return super.advance(_ev);
   }
   
   @Override
   protected void createMenuExt(adn.topdown.managers.NavigationManager.NavigationEvent _ev)
   {
      Tracker t = AnalyticsManager.GetInstance().getTracker(AnalyticsManager.TrackerName.GLOBAL_TRACKER);
      t.setScreenName("fe");
      t.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("Enter").setLabel(_ev.Param).build());
      Log.e("Tracker", "Send");
      
      // The match ignores case, so "ship" or "Ship" also gives the DragonMenu.
      if(_ev.Param.equalsIgnoreCase("SHIP"))
         m_menuExt = new DragonMenu(m_resources, m_strPackageName);
      else
         super.createMenuExt(_ev);
   }
}
