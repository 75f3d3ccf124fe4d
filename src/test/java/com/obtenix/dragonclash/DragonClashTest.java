/*
 * Plays DragonClash end to end: the main menu and its buttons, the level menu, entering, winning,
 * losing and pausing levels, the tutorial, the gyroscope and the activity's lifecycle. Each test
 * starts a fresh activity and runs two frames. Helpers read the analytics hits, the music player,
 * the next started intent, and enter level 1 with the tutorial off. Tap points are game-space
 * coordinates, mirrored in x.
 */
package com.obtenix.dragonclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adn.test.GameHost;
import adn.topdown.engine.Game;
import adn.topdown.managers.AudioManager;
import adn.topdown.managers.PopupManager;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.LevelMenu;
import adn.topdownshooter.MainMenu;
import adn.topdownshooter.TopDownGame;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DragonClashTest
{
	private GameHost<DragonClashActivity> host;

	@Before
	public void start()
	{
		host = GameHost.start(DragonClashActivity.class).frames(2);
	}

	private List<Map<String, String>> analytics()
	{
		// Hits the tracker has sent, oldest first; "&ec", "&ea" and "&el" are the event category,
		// action and label keys.
		return GoogleAnalytics.getInstance(host.activity).newTracker(R.xml.global_tracker).getSentHits();
	}

	@SuppressWarnings("unchecked")
	private MediaPlayer music() throws ReflectiveOperationException
	{
		// AudioManager keeps its players in a private SparseArray keyed by raw resource id;
		// sfx_space is the menu music.
		Field players = AudioManager.class.getDeclaredField("m_arrMediaPlayers");
		players.setAccessible(true);
		return ((SparseArray<MediaPlayer>) players.get(AudioManager.GetInstance())).get(R.raw.sfx_space);
	}

	private Intent nextStarted()
	{
		// Each call takes the next started intent off the shadow's queue and returns null once the
		// queue is empty.
		return shadowOf(host.activity).getNextStartedActivity();
	}

	/** main menu PLAY, then the level's button on the level menu **/
	private TopDownGame enterLevel1()
	{
		// Turns the tutorial flag off first, so no tutorial popup covers the game.
		SaveManager.GetInstance().setInt("TUTORIAL", 0);
		host.tap(0.0f, -0.1f).frames(1).tap(0.09f, -0.28f);
		return (TopDownGame) host.screen();
	}

	private void playUntilPopup()
	{
		// At most 3000 frames, ending at the first popup of any kind.
		for (int frame = 0; frame < 3000 && host.popup() == null; frame++)
			host.frames(1);
	}

	@Test
	public void startShowsTheMainMenuWithMusicAndReportsTheEntry() throws Exception
	{
		assertTrue(host.screen() instanceof MainMenu);
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		// The banner view is hidden on start, and the first two hits are the EnterGame event and
		// the MAIN screen.
		assertEquals(View.GONE, host.activity.findViewById(R.id.adView).getVisibility());
		assertEquals("EnterGame", analytics().get(0).get("&ea"));
		assertEquals("MAIN", analytics().get(1).get("&el"));
	}

	@Test
	public void mainMenuButtonsMuteRateResetAndPlay()
	{
		// The mute button at (0.1, 0.32) and the gyro button at (-0.1, 0.32) each switch their
		// setting on.
		host.tap(0.1f, 0.32f);
		assertTrue(AudioManager.GetInstance().isMuted());
		host.tap(-0.1f, 0.32f);
		assertTrue(Game.GYRO_ENABLED);

		host.tap(0.0f, 0.1f);
		assertEquals("market://details?id=com.obtenix.dragonclash", nextStarted().getDataString());

		// Reset at (0, 0.2) puts CURRENT_LEVEL back to 1 and the coins back to 200, even after 50
		// more were added, and then shows the reset popup.
		SaveManager.GetInstance().setInt("CURRENT_LEVEL", 3);
		UserManager.GetInstance().addMoney(50);
		host.tap(0.0f, 0.2f);
		assertEquals(1, SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1));
		assertEquals(200, UserManager.GetInstance().getTotalMoney());
		assertEquals(host.string(R.string.txt_popup_reset), host.popup().getTitle());
		host.frames(1).tapPopupButton(0);
		assertTrue(host.screen() instanceof MainMenu);

		host.tap(0.0f, -0.1f);
		assertTrue(host.screen() instanceof LevelMenu);
	}

	@Test
	public void backShowsTheSellSheetWhoseCloseButtonEndsTheApp()
	{
		// Back brings up a sheet and does not finish the activity. The first tap on the sheet
		// opens one store page, with no second intent queued; the close button then finishes the
		// activity.
		host.back();
		assertFalse(host.activity.isFinishing());
		host.tap(0.2f, -0.3f);
		assertEquals("market://details?id=com.obtenix.paperclash", nextStarted().getDataString());
		assertNull(nextStarted());
		host.tap(-0.15f, -0.33f);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void levelMenuKeepsLockedLevelsShutAndBackReturns()
	{
		SaveManager.GetInstance().setInt("CURRENT_LEVEL", 2);
		host.tap(0.0f, -0.1f).frames(1);
		// With CURRENT_LEVEL 2, this button is for a level that is still locked, so tapping it
		// leaves the level menu up.
		host.tap(0.09f, -0.04f);
		assertTrue(host.screen() instanceof LevelMenu);
		host.back();
		assertTrue(host.screen() instanceof MainMenu);
	}

	@Test
	public void openLevelsAndContinueStartTheirLevel()
	{
		SaveManager.GetInstance().setInt("CURRENT_LEVEL", 2);
		// With CURRENT_LEVEL 2, the button at (-0.09, -0.16) starts level 2, and the last
		// analytics hit is a Game event labelled "LEVEL 2".
		host.tap(0.0f, -0.1f).frames(1).tap(-0.09f, -0.16f);
		assertEquals(2, ((TopDownGame) host.screen()).getLevel().getIndex());
		Map<String, String> entered = analytics().get(analytics().size() - 1);
		assertEquals("Game", entered.get("&ec"));
		assertEquals("LEVEL 2", entered.get("&el"));

		host.back();
		// Back pauses the game, and the popup's second button leaves for the main menu.
		host.frames(1).tapPopupButton(1);
		// Continue at (0, 0.32) on the level menu starts the saved level 2 and records it in
		// SESSION_LEVEL.
		host.tap(0.0f, -0.1f).frames(1).tap(0.0f, 0.32f);
		assertTrue(host.screen() instanceof DragonClashGame);
		assertEquals(2, ((TopDownGame) host.screen()).getLevel().getIndex());
		assertEquals(2, LevelMenu.SESSION_LEVEL);
	}

	@Test
	public void continueAfterTheLastLevelKeepsAWorkingLevelMenu()
	{
		SaveManager.GetInstance().setInt("CURRENT_LEVEL", 6);
		// With CURRENT_LEVEL 6, continue starts no level and leaves the level menu working; the
		// button at (0.09, 0.2) then starts level 5.
		host.tap(0.0f, -0.1f).frames(1).tap(0.0f, 0.32f).frames(1);
		assertTrue(host.screen() instanceof LevelMenu);
		host.tap(0.09f, 0.2f);
		assertEquals(5, ((TopDownGame) host.screen()).getLevel().getIndex());
	}

	@Test
	public void firstLevelShowsTheTutorialOnce()
	{
		// With no tutorial flag saved, level 1 shows the tutorial popup within 20 frames and saves
		// TUTORIAL as 0, so the popup is not shown again. Its button closes the popup and the game
		// goes on.
		host.tap(0.0f, -0.1f).frames(1).tap(0.09f, -0.28f).frames(20);
		assertEquals(R.drawable.bk_tutorial_popup, host.popup().getCustomTexture());
		assertEquals(0, SaveManager.GetInstance().getInt("TUTORIAL", 1));
		host.tapPopupButton(0);
		assertNull(host.popup());
		assertTrue(host.screen() instanceof DragonClashGame);
	}

	@Test
	public void winningBanksTheCoinsAndOpensTheNextLevel()
	{
		enterLevel1();
		// Holding at (0, 0.3) through the level ends in a win that collects 40 coins: 200 + 40 =
		// 240. The total is saved under COINS and level 2 is opened.
		host.touch(MotionEvent.ACTION_DOWN, 0.0f, 0.3f);
		playUntilPopup();

		PopupManager.PopupData popup = host.popup();
		assertEquals(host.string(R.string.txt_popup_win), popup.getTitle());
		assertEquals(String.format(host.string(R.string.txt_popup_win_msg), 40), popup.getMessage());
		assertEquals(240, UserManager.GetInstance().getTotalMoney());
		assertEquals(240, SaveManager.GetInstance().getInt("COINS"));
		assertEquals(2, SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1));
		host.frames(1).tapPopupButton(0);
		assertTrue(host.screen() instanceof LevelMenu);
	}

	@Test
	public void losingKeepsAFifthOfTheCoins()
	{
		enterLevel1();
		// A tap, with no held finger, leaves the ship where the collisions happen.
		host.tap(0.12f, 0.3f);
		playUntilPopup();

		// three collisions with 2-coin enemies end the ship: 6 coins, of which 6 / 5 are kept
		assertEquals(host.string(R.string.txt_popup_lose), host.popup().getTitle());
		// 200 plus 6 / 5 kept in integer division, which is 1.
		assertEquals(201, UserManager.GetInstance().getTotalMoney());
		assertEquals(1, SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1));
		// The lose popup's second button goes to the ship editor.
		host.frames(1).tapPopupButton(1);
		assertTrue(host.screen() instanceof DragonMenu);
	}

	@Test
	public void pauseButtonAndBackPauseTheGame()
	{
		TopDownGame game = enterLevel1();
		// Five frames after entering, the pause button brings up the paused popup. The distance
		// must not change over the next 10 frames, and the first button resumes the game.
		host.frames(5).tap(-0.15f, -0.34f);
		assertEquals(host.string(R.string.txt_popup_paused), host.popup().getTitle());
		long distance = game.getCurrentDistance();
		host.frames(10);
		assertEquals(distance, game.getCurrentDistance());
		host.tapPopupButton(0);
		assertTrue(host.screen() instanceof DragonClashGame);

		host.back();
		host.frames(1).tapPopupButton(1);
		assertTrue(host.screen() instanceof MainMenu);
	}

	@Test
	public void gyroTurnsByTheTimeBetweenEventsAndStopsWithTheGame() throws Exception
	{
		ShadowSensorManager sensors = shadowOf((SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors.addSensor(gyroscope);
		// The gyroscope is added before gyro is switched on and the level is entered, so the game
		// registers itself as its listener.
		host.tap(-0.1f, 0.32f);
		TopDownGame game = enterLevel1();
		assertTrue(sensors.hasListener(game));

		// a device up for 100 hours turns at 1 rad/s about Z for 16 ms: half an angle of 0.008
		long uptime = 100L * 3600 * 1000000000L;
		for (long timestamp : new long[] { uptime, uptime + 16000000L })
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
					.setValues(new float[] { 0, 0, 1 }).setTimestamp(timestamp).build());
		Field rotation = Game.class.getDeclaredField("m_fRotationVector");
		rotation.setAccessible(true);
		assertEquals(Math.sin(0.008), ((float[]) rotation.get(game))[2], 1e-6);

		// Leaving through the pause popup unregisters the game from the sensor.
		host.back();
		host.frames(1).tapPopupButton(1);
		assertTrue(host.screen() instanceof MainMenu);
		assertFalse(sensors.hasListener(game));
	}

	@Test
	public void pauseMutesResumeUnmutesAndDestroySavesTheCoins() throws Exception
	{
		// Pausing the activity mutes the audio and stops the music, and resuming undoes both.
		host.controller.pause();
		assertTrue(AudioManager.GetInstance().isMuted());
		assertFalse(music().isPlaying());
		host.controller.resume();
		assertFalse(AudioManager.GetInstance().isMuted());
		assertTrue(music().isPlaying());

		UserManager.GetInstance().addMoney(25);
		// Destroying the activity saves the total, 200 + 25, under COINS.
		host.controller.pause().stop().destroy();
		assertEquals(225, SaveManager.GetInstance().getInt("COINS"));
	}
}
