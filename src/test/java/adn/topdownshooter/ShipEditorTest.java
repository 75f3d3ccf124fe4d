/*
 * Drives the DragonClash ship editor the way a player would, by tapping game-space points through
 * GameHost. It checks the ship and weapon arrows, buying and cancelling, and the free-coins button
 * with its ad and reward services. openEditor brings up the editor before each test by tapping the
 * main menu's centre button; every test starts at ship 0 with 200 coins. Tap coordinates are in
 * the mirrored game space, so positive x is the screen's left.
 */
package adn.topdownshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adn.framework.TextureManager;
import adn.gfx.AnimatedTexture;
import adn.test.GameHost;
import adn.topdown.engine.Slider;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.obtenix.dragonclash.DragonClashActivity;
import com.obtenix.dragonclash.DragonMenu;
import com.obtenix.dragonclash.R;

import me.kiip.sdk.Kiip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DragonClash ship editor, through the main menu's button. **/
@RunWith(RobolectricTestRunner.class)
public class ShipEditorTest
{
	/**
	 * Game-space points of the editor's arrows. The x values pick the left or right arrow; the y
	 * values pick the ship row or the weapon row.
	 */
	private static final float LEFT = 0.17f, RIGHT = -0.17f, SHIPS = 0.12f, WEAPONS = 0.2f;

	private GameHost<DragonClashActivity> host;
	private ShipMenu editor;

	@Before
	public void openEditor()
	{
		// Two frames let the main menu come up before the tap; one more frame lets the editor
		// replace it.
		host = GameHost.start(DragonClashActivity.class).frames(2);
		host.tap(0.0f, 0.0f).frames(1);
		editor = (ShipMenu) host.screen();
	}

	@Test
	public void arrowsCycleShipsAndWeaponsWithinTheirRanges()
	{
		assertTrue(editor instanceof DragonMenu);
		// Three right taps from ship 0 stop at ship 2, the last one, and the shown sprite switches
		// to that ship's texture.
		host.tap(RIGHT, SHIPS).tap(RIGHT, SHIPS).tap(RIGHT, SHIPS);
		assertSame(ShipManager.GetInstance().getShip(2), ShipManager.GetInstance().getShip());
		assertEquals(ShipManager.GetInstance().getShip(2).TextureId, editor.m_ship.getSprite().getTexture());
		host.tap(LEFT, SHIPS);
		assertSame(ShipManager.GetInstance().getShip(1), ShipManager.GetInstance().getShip());

		// The left arrow gives category 1, and five right taps stop at 4, level 0 in each.
		host.tap(LEFT, WEAPONS);
		assertSame(WeaponManager.GetInstance().getLevel(1, 0), WeaponManager.GetInstance().getLevel());
		for (int i = 0; i < 5; i++)
			host.tap(RIGHT, WEAPONS);
		assertSame(WeaponManager.GetInstance().getLevel(4, 0), WeaponManager.GetInstance().getLevel());
	}

	@Test
	public void aSliderAtItsTopValueShowsTheLastFrame()
	{
		// A slider from 0 to 8 set to 8 must show the strip's last frame, total frames - 1.
		Slider slider = new Slider(R.drawable.spr8_slider, 0.018f, 0, 8);
		slider.setValue(8);
		AnimatedTexture strip = (AnimatedTexture) TextureManager.GetInstance().get(R.drawable.spr8_slider);
		assertEquals(strip.getTotalFrames() - 1, slider.getCurrentFrame());
	}

	@Test
	public void buyNeedsTheMoneyAndLeavingChargesIt()
	{
		// Ship 2 costs more than the 200 coins, so the buy button at (0.1, 0.29) brings up the
		// no-money popup. Its first button goes back to the editor.
		host.tap(RIGHT, SHIPS).tap(RIGHT, SHIPS).tap(0.1f, 0.29f);
		assertEquals(host.string(R.string.txt_popup_nomoney), host.popup().getTitle());
		host.frames(1).tapPopupButton(0);
		assertSame(editor, host.screen());

		// Ship 1 can be afforded: buying opens the level menu, leaves 200 - 150 = 50 coins and
		// saves SHIP as 1.
		host.tap(LEFT, SHIPS).tap(0.1f, 0.29f);
		assertTrue(host.screen() instanceof LevelMenu);
		assertEquals(200 - 150, UserManager.GetInstance().getMoney());
		assertEquals(1, SaveManager.GetInstance().getInt("SHIP"));
	}

	@Test
	public void cancelAndBackRestoreTheChoice()
	{
		// Cancel at (-0.1, 0.29) goes back to the main menu. The saved ship, category and money
		// stay as they were before the changes.
		host.tap(RIGHT, SHIPS).tap(RIGHT, WEAPONS).tap(-0.1f, 0.29f);
		assertTrue(host.screen() instanceof MainMenu);
		assertEquals(0, SaveManager.GetInstance().getInt("SHIP"));
		assertEquals(1, SaveManager.GetInstance().getInt("CATEGORY"));
		assertEquals(200, UserManager.GetInstance().getMoney());

		// Leaving by back after a change keeps the saved ship too.
		host.tap(0.0f, 0.0f).frames(1).tap(RIGHT, SHIPS).back();
		assertTrue(host.screen() instanceof MainMenu);
		assertEquals(0, SaveManager.GetInstance().getInt("SHIP"));
	}

	@Test
	public void freeXpPaysOnlyWhenTheServiceRewards()
	{
		// While Kiip is unavailable, tapping free XP disables the button and pays nothing.
		host.tap(0.0f, 0.36f).frames(1);
		assertFalse(ShipMenu.KIIP_AVAILABLE);
		assertTrue(editor.m_btnFree.isDisabled());
		assertEquals(200, UserManager.GetInstance().getTotalMoney());

		// A Kiip "free_xp" reward of 50 is paid straight to the total: 200 + 50 = 250.
		Kiip.getInstance().getOnContentListener().onContent(Kiip.getInstance(), "free_xp", 50, "t1", "s1");
		assertEquals(250, UserManager.GetInstance().getTotalMoney());

		// Once the zone reports an ad, AdColony counts as available. The tap itself pays nothing;
		// only the successful reward of 30 does, giving 250 + 30 = 280.
		AdColony.getAdAvailabilityListeners().get(0).onAdColonyAdAvailabilityChange(true, host.string(R.string.adcolony_zone50id));
		assertTrue(ShipMenu.ADCOLONY_AVAILABLE);
		host.tap(0.0f, 0.36f);
		assertEquals(250, UserManager.GetInstance().getTotalMoney());
		AdColony.getV4VCListeners().get(0).onAdColonyV4VCReward(new AdColonyV4VCReward(false, 30));
		AdColony.getV4VCListeners().get(0).onAdColonyV4VCReward(new AdColonyV4VCReward(true, 30));
		assertEquals(280, UserManager.GetInstance().getTotalMoney());
	}
}
