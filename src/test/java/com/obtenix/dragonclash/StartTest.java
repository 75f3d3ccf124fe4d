package com.obtenix.dragonclash;

import static org.junit.Assert.assertTrue;

import adn.test.GameHost;
import adn.topdownshooter.MainMenu;
import android.util.Log;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheMainMenu()
	{
		GameHost<DragonClashActivity> host = GameHost.start(DragonClashActivity.class).frames(3);
		assertTrue(adn.topdown.engine.Menu.GetInstance() instanceof MainMenu);
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.type >= Log.WARN && !item.tag.equals("ConstantManager")) System.out.println("LOG " + item.tag + " " + item.msg + " " + item.throwable);
	}
}
