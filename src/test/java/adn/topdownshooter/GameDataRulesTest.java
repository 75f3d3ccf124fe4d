package adn.topdownshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.mock;

import adn.test.GameHost;
import adn.topdown.engine.Game;
import adn.topdown.engine.GameObject;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.obtenix.dragonclash.DragonClashActivity;
import com.obtenix.dragonclash.R;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that levels, weapons and ships are read and picked by, on the app's own data. **/
@RunWith(RobolectricTestRunner.class)
public class GameDataRulesTest
{
	private GameHost<DragonClashActivity> host;

	@Before
	public void start()
	{
		host = GameHost.start(DragonClashActivity.class);
	}

	/** collects what the waves spawn **/
	private static class Spawns extends Game
	{
		/**
		 * Filled in spawn order by add, in place of a running game's object list.
		 */
		final List<GameObject> objects = new ArrayList<GameObject>();

		Spawns()
		{
			// Puts itself in Game's instance field, so objects the level adds during update land
			// in the list above.
			instance = this;
		}

		@Override
		public void add(GameObject object)
		{
			objects.add(object);
		}
	}

	@Test
	public void levelReadsItsIndexNameLengthAndWaves()
	{
		// hasEnded is false at 9000 and true at 9001, so level 1 is 9000 long. A level file with
		// no index reads as -1.
		Level level = new Level(R.xml.level1, host.activity.getResources(), "com.obtenix.dragonclash");
		assertEquals(1, level.getIndex());
		assertEquals("Space", level.getName());
		assertFalse(level.hasEnded(9000));
		assertTrue(level.hasEnded(9001));
		assertEquals(-1, new Level(R.xml.level_ship, host.activity.getResources(), "com.obtenix.dragonclash").getIndex());

		Spawns spawns = new Spawns();
		// 750 updates of 16 each, passing the 9000 end, so every wave has fired.
		for (long distance = 16; distance <= 12000; distance += 16)
			level.update(16, distance);
		int bosses = 0, coins = 0;
		for (GameObject object : spawns.objects)
		{
			bosses += object instanceof Boss ? 1 : 0;
			// Objects that can't be shot are counted as coins by their value. The test expects 19
			// spawns in all, one of them a boss, and coins worth 20.
			coins += ((FlyingObject) object).isShootable() ? 0 : ((FlyingObject) object).getValue();
		}
		assertEquals(8 + 6 + 4 + 1, spawns.objects.size());
		assertEquals(1, bosses);
		assertEquals(4 * 5, coins);
	}

	@Test
	public void aRollingTagWithoutSpeedKeepsTheSpeedInEffect() throws Exception
	{
		Resources app = host.activity.getResources();
		// Loads level 2 first, so its rolling speed is the one in effect when the next level is
		// read.
		new Level(R.xml.level2, app, "com.obtenix.dragonclash");
		final XmlPullParser xml = Xml.newPullParser();
		xml.setInput(new StringReader("<level distance=\"100\"><rolling texture=\"bk_space\" /></level>"));
		Resources data = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration())
		{
			@Override
			public XmlResourceParser getXml(int id)
			{
				// Any id gets the inline XML, whose rolling tag names a texture but no speed. The
				// mock turns the plain pull parser into an XmlResourceParser by delegating to it.
				return mock(XmlResourceParser.class, delegatesTo(xml));
			}
		};
		new Level(R.xml.level1, data, "com.obtenix.dragonclash");
		Field speed = Level.class.getDeclaredField("ROLLING_SPEED");
		speed.setAccessible(true);
		// ROLLING_SPEED is static; it must still hold -0.0025 after the level without a speed is
		// read.
		assertEquals(-0.0025f, speed.getFloat(null), 0);
	}

	@Test
	public void weaponCategoriesSkipTheEnemiesAndClamp()
	{
		WeaponManager weapons = WeaponManager.GetInstance();
		// Category 0 moves up to 1 and 99 clamps to 4. setLevel(3) gives level 0 of that category,
		// whose name is "TESLA 500".
		assertEquals(1, weapons.setCategory(0));
		assertEquals(4, weapons.setCategory(99));
		assertEquals(0, weapons.setLevel(3));
		assertEquals("TESLA 500", weapons.getLevel().Name);
		assertEquals(3, weapons.getLevel(0, 1).getArray().size());
	}

	@Test
	public void shipsClampToTheCatalogue()
	{
		ShipManager ships = ShipManager.GetInstance();
		// -1 clamps to 0 and 7 clamps to 2, so 2 is the highest ship index.
		assertEquals(0, ships.setShip(-1));
		assertEquals(2, ships.setShip(7));
		assertEquals("TITAN 400", ships.getShip().Name);
	}
}
