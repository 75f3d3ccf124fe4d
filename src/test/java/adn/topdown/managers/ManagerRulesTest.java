/*
 * Checks the shared managers on their own, with no running game in most tests: coin buying and
 * refunds, saved money, the constants file format, $-prefixed string lookup, text sizing without
 * NPOT texture support, and the screen-to-game mapping. setUp builds the constants and a save
 * store before each test. The UserManager tests start from 200 coins.
 */
package adn.topdown.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adn.gfx.Vector3;
import adn.test.GameHost;
import adn.test.HostGLES20;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import com.obtenix.dragonclash.DragonClashActivity;
import com.obtenix.dragonclash.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest
{
	private Resources resources;

	@Before
	public void setUp()
	{
		Context context = RuntimeEnvironment.getApplication();
		resources = context.getResources();
		// Built ahead of the managers that the tests create; the save store is named "rules".
		new ConstantManager(R.raw.constants, resources);
		new SaveManager(context, "rules");
	}

	@Test
	public void buyChargesOnceUpgradesByTheDifferenceAndUnbuyRefunds()
	{
		// A buy at the same item and level as before charges nothing. An upgrade charges only the
		// difference: 120 - 50 = 70, so 150 - 70 = 80. Buys the player can't afford return false
		// and leave the money as it was.
		UserManager user = new UserManager();
		assertEquals(200, user.getMoney());
		assertTrue(user.buy(50, "ship", 1));
		assertTrue(user.buy(50, "ship", 1));
		assertEquals(150, user.getMoney());

		assertTrue(user.buy(120, "ship", 2));
		assertEquals(80, user.getMoney());
		assertEquals(2, user.getItem("ship").Level);
		assertFalse(user.buy(500, "ship", 3));
		assertEquals(80, user.getMoney());
		assertFalse(user.buy(300, "weapon", 0));
		assertEquals(80, user.getMoney());

		// Unbuy hands back all 120 paid for the ship, so 80 + 120 = 200.
		user.unbuy("ship");
		assertEquals(200, user.getMoney());
		assertEquals(200, user.getTotalMoney());
	}

	@Test
	public void moneyIsSavedAsTheTotalAndResetHandsPurchasesBack()
	{
		// 200 - 150 + 30 = 80 to spend. terminate saves the total with purchases added back, 230,
		// which is what a new UserManager reads. resetMoney also returns the spendable amount to
		// that total.
		UserManager user = new UserManager();
		user.buy(150, "ship", 0);
		user.addMoney(30);
		assertEquals(80, user.getMoney());
		user.terminate();
		assertEquals(230, new UserManager().getMoney());
		user.resetMoney();
		assertEquals(230, user.getMoney());
	}

	@Test
	public void constantsDropWhitespaceSplitAtTheFirstEqualsAndKeepTheLastDuplicate()
	{
		// Each case is traced on one line. " a b = c d" loses all whitespace and becomes ab=cd.
		// "key=x=y" splits at the first '=' only. The later "twice" wins. A line with no '='
		// becomes a key with an empty value.
		final String text = " a b = c d\nkey=x=y\ntwice=1\ntwice=2\nno equals here\n";
		Resources custom = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration())
		{
			// Serves the same text for any id, so the id 0 passed below still reaches it.
			@Override
			public InputStream openRawResource(int id)
			{
				return new ByteArrayInputStream(text.getBytes());
			}
		};
		ConstantManager constants = new ConstantManager(0, custom);
		assertEquals("cd", constants.get("ab"));
		assertEquals("x=y", constants.get("key"));
		assertEquals("2", constants.get("twice"));
		assertEquals("", constants.get("noequalshere"));
		assertEquals("fallback", constants.get("missing", "fallback"));
	}

	@Test
	public void localizedTextResolvesDollarNamesAndFallsBack()
	{
		// A "$" name is looked up as a string resource, and an unknown one comes back unchanged.
		// Text without "$" is returned as is. Empty text, null and id 0 all give "INVALID".
		LocalizationManager strings = new LocalizationManager(resources, "com.obtenix.dragonclash");
		assertEquals("OK", strings.getResourceText("$txt_ok"));
		assertEquals("$txt_nothing", strings.getResourceText("$txt_nothing"));
		assertEquals("plain", strings.getResourceText("plain"));
		assertEquals("INVALID", strings.getResourceText(""));
		assertEquals("INVALID", strings.getResourceText((String) null));
		assertEquals("OK", strings.getResourceText(R.string.txt_ok));
		assertEquals("INVALID", strings.getResourceText(0));
	}

	@Test
	public void textIsMeasuredInPowersOfTwoWhenTheDriverLacksNpot()
	{
		// Set before GameHost starts the activity, so the driver reports no GL_OES_texture_npot
		// when the text manager first asks for the extensions.
		HostGLES20.extensions = "GL_OES_depth24";
		GameHost.start(DragonClashActivity.class).frames(1);
		// Z must equal the unpadded width from measureTextInvariable. X and Y, scaled by 1024,
		// must each have exactly one set bit, which makes them powers of two.
		Vector3 size = TextManager.GetInstance().measureText("PLAY", 30);
		assertEquals(TextManager.GetInstance().measureTextInvariable("PLAY", 30).X, size.Z, 0);
		assertEquals(1, Integer.bitCount((int) (size.X * 1024)));
		assertEquals(1, Integer.bitCount((int) (size.Y * 1024)));
	}

	@Test
	public void screenPointsMapToMirroredGameSpace()
	{
		// On a 720 x 1280 screen, half the width is 0.4 * 720 / 1280 = 0.225. The pixel (0, 0)
		// maps to (0.225, -0.4) and (720, 1280) maps to (-0.225, 0.4), so x is mirrored. The
		// centre pixel (360, 640) maps to the origin.
		ScreenManager screen = new ScreenManager(new Point(720, 1280));
		float ratio = 0.4f * 720 / 1280;
		assertEquals(ratio, screen.getMaxWidth(), 1e-6);
		assertVector(ratio, -0.4f, screen.toGame(0, 0).X, screen.toGame(0, 0).Y);
		assertVector(-ratio, 0.4f, screen.toGame(720, 1280).X, screen.toGame(720, 1280).Y);
		assertVector(0, 0, screen.toGame(360, 640).X, screen.toGame(360, 640).Y);
	}

	private static void assertVector(float x, float y, float actualX, float actualY)
	{
		assertEquals(x, actualX, 1e-5);
		assertEquals(y, actualY, 1e-5);
	}
}
