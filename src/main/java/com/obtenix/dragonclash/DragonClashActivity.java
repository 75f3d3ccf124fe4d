/*
 * Sets up the game activity: it measures the screen, loads textures, sounds and XML-defined
 * managers, registers the in-game and editor overlays, and starts AdMob interstitial and banner
 * ads plus AdColony rewarded video and Kiip. The manager constructors in init are order-dependent,
 * because the purchase step reads ShipManager and WeaponManager right after they are built.
 * AdColony callbacks write into UserManager and ShipMenu.ADCOLONY_AVAILABLE, which menus read
 * elsewhere. onPause and onResume share m_bMuted so the activity only reverses a mute it applied
 * itself.
 */
package com.obtenix.dragonclash;

import adn.gfx.Vector3;
import adn.topdown.managers.AnalyticsManager;
import adn.topdown.managers.AudioManager;
import adn.topdown.managers.MetaManager;
import adn.topdown.managers.OverlayManager;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.TextureManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.MainMenu;
import adn.topdownshooter.ShipEditorOverlay;
import adn.topdownshooter.ShipMenu;
import adn.topdownshooter.TopDownShooter;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class DragonClashActivity extends TopDownShooter
{

	private static String		AppName          = "dragonclash";

	private boolean				m_bMuted         = false;

	@Override
	protected void init(Bundle _savedBundle)
	{
		setContentView(R.layout.activity_top_down_shooter);

		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		// Before Honeycomb MR2 the deprecated getWidth/getHeight are the only way to read the
		// size; later versions fill the Point through getSize.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			size.set(display.getWidth(), display.getHeight());
		}
		else
		{
			getWindowManager().getDefaultDisplay().getSize(size);
		}

		// Basic setup gets the measured size, so the display must be read before this call.
		MetaManager.BasicSetup(getApplicationContext(), AppName, R.raw.constants, size);
		TextureManager.GetInstance().loadTextures(getResources(), R.drawable.class);
		AudioManager.GetInstance().loadSounds(getApplicationContext(), R.raw.class);

		MetaManager.FrontEndSetup(getResources(), R.drawable.fnt_title, R.xml.fnt_title, R.drawable.spr12_boom1, R.raw.sfx_explosion, R.drawable.bk_popup,
				R.drawable.bk_button, "com.obtenix." + AppName);
		new AnalyticsManager(GoogleAnalytics.getInstance(this), R.xml.global_tracker);

		new NavigationManager(getResources(), "com.obtenix." + AppName, R.xml.navigation, new NavInterface(this));
		new WeaponManager(getResources(), "com.obtenix." + AppName, R.xml.weapons);
		new ShipManager(getResources(), "com.obtenix." + AppName, R.xml.ships);

		UserManager.GetInstance().resetMoney();
		// Money is reset first, then buy is given the sum of the current ship's Price and the
		// current weapon level's Price, so the starting ship and weapon are paid for from the
		// reset balance.
		UserManager.GetInstance().buy(
				ShipManager.GetInstance().getShip().Price + WeaponManager.GetInstance().getLevel().Price,
				"EVERYTHING",
				0);

		OverlayManager.GetInstance().add(
				new DragonOverlay("INGAME", new Vector3(0, -0.34f, 0.055f), R.drawable.ovr_top));
		OverlayManager.GetInstance().add(
				new ShipEditorOverlay("SHIP_EDITOR", new Vector3(0, -0.205f, 0.12f), R.drawable.ovr_editor));

		MainMenu.SELLSHEET_ID = R.drawable.bk_sellsheet;
		m_strSellAppName = "com.obtenix.paperclash";
		// The interstitial is created and its load is requested at once; AdmobAdListener only logs
		// the load, fail, open and close events.
		m_adInterstitial = new InterstitialAd(this);
		m_adInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		m_adInterstitial.setAdListener(new AdmobAdListener());
		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		m_adInterstitial.loadAd(interstitialAdRequest);

		m_adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		m_adView.loadAd(adRequest);
		// The banner ad still loads, but its view starts hidden.
		m_adView.setVisibility(View.GONE);

		m_strAdColony50 = getResources().getString(R.string.adcolony_zone50id);
		m_strAdColony200 = getResources().getString(R.string.adcolony_zone200id);
		m_strAdColonyId = getResources().getString(R.string.adcolony_appid);
		// The three AdColony strings must be read before ConfigureAdColony, which reads them.
		ConfigureAdColony();

		ConfigureKiip(_savedBundle);

		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		t.setScreenName("fe");

		t.send(new HitBuilders.EventBuilder().setCategory("DragonClash").setAction("EnterGame").setLabel("TRUE").build());
	}

	protected class AdmobAdListener extends AdListener
	{
		@Override
		public void onAdLoaded()
		{
			Log.d("TopDownShooter", "FLOW: onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int result)
		{
			Log.d("TopDownShooter", "FLOW: onAdFailedToLoad");
		}

		@Override
		public void onAdOpened()
		{
			Log.d("TopDownShooter", "FLOW: onAdOpened");
		}

		@Override
		public void onAdClosed()
		{
			Log.d("TopDownShooter", "FLOW: onAdClosed");
		}

		@Override
		public void onAdLeftApplication()
		{
		}
	}

	private void ConfigureAdColony()
	{
		// AdColony is configured only with the 50 zone, although the availability listener may
		// compare against the 200 zone.
		String strVideoZone = m_strAdColony50;
		AdColony.configure(this, "store:google", m_strAdColonyId, strVideoZone);

		// Set up V4VC reward listener
		final AdColonyV4VCListener adcolonyListener = new AdColonyV4VCListener() {
			public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
			{
				// On a successful reward, the amount reported by AdColony is added to the user's
				// money; on failure the reward is only logged.
				if(reward.success())
				{
					UserManager.GetInstance().addMoney(reward.amount());
				}
				else
				{
					Log.e("adColony", "reward " + reward);
				}
			}
		};
		AdColony.addV4VCListener(adcolonyListener);

		AdColonyAdAvailabilityListener adlistener = new AdColonyAdAvailabilityListener() {

			@Override
			public void onAdColonyAdAvailabilityChange(boolean availability, String zone)
			{
				Log.e("adcolony", "reward " + availability + " " + zone);
				// The watched zone is chosen by the saved CURRENT_LEVEL (default 1): at or above
				// m_nRewardLevel it is the 200 zone, otherwise the 50 zone. For example, with
				// level 3 and m_nRewardLevel 5, only changes for the 50 zone update the flag.
				if(zone.equalsIgnoreCase(SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1)>=m_nRewardLevel?m_strAdColony200:m_strAdColony50))
				{
					ShipMenu.ADCOLONY_AVAILABLE = availability;
				}
			}
		};
		AdColony.addAdAvailabilityListener(adlistener);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// onPause calls setMute only when audio is not already muted, and records that in
		// m_bMuted.
		if(!AudioManager.GetInstance().isMuted())
		{
			AudioManager.GetInstance().setMute();
			m_bMuted = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// setMute is repeated here only when onPause set the flag, so audio the user had muted
		// before pausing is left alone.
		if(m_bMuted)
		{
			AudioManager.GetInstance().setMute();
			m_bMuted = false;
		}
	}
}
