/*
 * Runs the TopDownShooter app under its own runner and manifest, so it checks the same menus and
 * game under that package. The tests go through the main menu into level 1, win it, steer the
 * ship, and use the ship editor's free-coins button.
 */
package adn.topdownshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adn.gfx.Vector3;
import adn.test.GameHost;
import adn.test.TopDownShooterRunner;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.TextManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.managers.ShipManager;

import android.view.MotionEvent;

import me.kiip.sdk.Kiip;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TopDownShooterRunner.class)
public class TopDownShooterTest
{
	@Test
	public void itsOwnActivityStartsAndALevelIsWon()
	{
		// The package must be adn.topdownshooter, the one that TopDownShooterRunner sets.
		GameHost<TopDownShooter> host = GameHost.start(TopDownShooter.class).frames(2);
		assertEquals("adn.topdownshooter", host.activity.getPackageName());
		assertTrue(host.screen() instanceof MainMenu);

		// A saved tutorial flag of 0 keeps level 1 from opening with the tutorial popup.
		SaveManager.GetInstance().setInt("TUTORIAL", 0);
		host.tap(0.0f, -0.1f).frames(1).tap(0.09f, -0.28f);
		assertEquals(TopDownGame.class, host.screen().getClass());
		// Only ACTION_DOWN is sent, so the finger stays held at (0, 0.3) through every frame that
		// follows.
		host.touch(MotionEvent.ACTION_DOWN, 0.0f, 0.3f);
		// At most 3000 frames, stopping at the first popup; a win moves CURRENT_LEVEL on to 2.
		for (int frame = 0; frame < 3000 && host.popup() == null; frame++)
			host.frames(1);
		assertEquals(host.string(R.string.txt_popup_win), host.popup().getTitle());
		assertEquals(2, SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1));
	}

	@Test
	public void theShipFollowsTheFingerAtItsEngineSpeed()
	{
		GameHost<TopDownShooter> host = GameHost.start(TopDownShooter.class).frames(2);
		SaveManager.GetInstance().setInt("TUTORIAL", 0);
		host.tap(0.0f, -0.1f).frames(1).tap(0.09f, -0.28f);
		Ship ship = ((TopDownGame) host.screen()).m_ship;
		Vector3 start = new Vector3(ship.getSprite().getPosition());
		host.touch(MotionEvent.ACTION_DOWN, 0.0f, -0.3f);
		host.frames(1);
		// In one frame the ship moves exactly SHIP_BASE_SPEED * (Engine + 3) toward the finger,
		// with Engine taken from the selected ship.
		float step = Ship.SHIP_BASE_SPEED * (ShipManager.GetInstance().getShip().Engine + 3);
		assertEquals(step, Vector3.Subtract(ship.getSprite().getPosition(), start).Length(), 1e-6f);
	}

	@Test
	public void freeXpInTheShipEditorGoesToKiipWithoutAReward()
	{
		GameHost<TopDownShooter> host = GameHost.start(TopDownShooter.class).frames(2);
		host.tap(0.0f, 0.0f).frames(1);
		ShipMenu editor = (ShipMenu) host.screen();
		host.tap(0.0f, 0.36f).frames(1);
		assertFalse(ShipMenu.KIIP_AVAILABLE);
		assertTrue(editor.m_btnFree.isDisabled());
		// With Kiip unavailable, the button shows the txt_nofree text. Its sprite width is that
		// text's measured X at size 26, scaled by 26 / 120.
		float width = TextManager.GetInstance().measureText(host.string(R.string.txt_nofree), 26).X * 26 / 120.0f;
		assertEquals(width, editor.m_btnFree.getSprite().getWidth(), 1e-6f);

		// The total is read first because it is not fixed under this app's data; the Kiip reward
		// must add exactly 50 to it.
		int money = UserManager.GetInstance().getTotalMoney();
		Kiip.getInstance().getOnContentListener().onContent(Kiip.getInstance(), "free_xp", 50, "t1", "s1");
		assertEquals(money + 50, UserManager.GetInstance().getTotalMoney());
	}
}
