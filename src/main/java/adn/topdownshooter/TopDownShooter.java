/*
 * Hosts the game in an Android activity. init sets up configuration, textures, sounds and fonts,
 * creates the XML-driven navigation, weapon and ship managers, registers the in-game and
 * ship-editor overlays, requests the AdMob ads and starts Kiip. onPostCreate then creates the
 * OpenGL renderer, adds it to the root layout and starts navigation with the sensor service. The
 * inner NavInterface, handed to the navigation manager, carries out its requests to show or hide
 * ads, open store pages and leave, using the ad objects this activity owns.
 */
package adn.topdownshooter;

import adn.gfx.Vector3;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.AnalyticsManager;
import adn.topdown.managers.AudioManager;
import adn.topdown.managers.MetaManager;
import adn.topdown.managers.OverlayManager;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.TextureManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.managers.NavigationManager;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

public class TopDownShooter extends FragmentActivity {
    /**
     * Lets a recreated activity find the Kiip fragment it added before, instead of adding a second
     * one.
     */
    protected static final String KIIP_TAG = "kiip_fragment_tag";

    protected GLSurfaceView m_glSurfaceView;

    protected AdView m_adView;
    protected InterstitialAd m_adInterstitial;
    /**
     * AdColony zone ids; showAd picks between the 50 and 200 ones based on saved progress.
     */
    protected String m_strAdColonyId;
    protected String m_strAdColony50;
    protected String m_strAdColony200;
    /**
     * From a saved CURRENT_LEVEL of 3 upward the 200 zone is used, and below it the 50 zone.
     */
    protected int m_nRewardLevel = 3;
    protected KiipFragmentCompat m_kiipFragment;
    /**
     * Package whose store page sellApp opens.
     */
    protected String m_strSellAppName = "";

    /**
     * Passes the saved state on so ConfigureKiip can reuse the existing Kiip fragment.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }
    /**
     * Passing null makes ConfigureKiip create and attach a new Kiip fragment.
     */
    protected void init() {
        init(null);
    }
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_top_down_shooter);
        // The screen size in pixels is handed to BasicSetup along with the constants resource.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        MetaManager.BasicSetup(getApplicationContext(), "topdownshooter",
                R.raw.constants, size);
        // Textures and sounds are loaded by scanning the given R classes.
        TextureManager.GetInstance().loadTextures(getResources(), R.drawable.class);

        AudioManager.GetInstance().loadSounds(getApplicationContext(), R.raw.class);
        MetaManager.FrontEndSetup(getResources(), R.drawable.fnt_title, 
            R.xml.fnt_title, R.drawable.spr12_boom1, -1, 
            R.drawable.bk_popup, R.drawable.bk_button, "adn.topdownshooter");
        // Levels report their end through the analytics manager; this app's R has no id for the
        // tracker configuration, so it is looked up by name.
        new AnalyticsManager(GoogleAnalytics.getInstance(this),
                getResources().getIdentifier("global_tracker", "xml", getPackageName()));
        // The NavInterface passed here is how navigation asks this activity for ads, store pages
        // and exit.
        new NavigationManager(getResources(), 
                "adn.topdownshooter", R.xml.navigation, new TopDownShooter.NavInterface(this));
        new WeaponManager(getResources(), 
                "adn.topdownshooter", R.xml.weapons);
        new ShipManager(getResources(),
                "adn.topdownshooter", R.xml.ships);
        // "INGAME" is the key TopDownGame uses with OverlayManager.show and setData; both overlays
        // must be registered before a level starts.
        OverlayManager.GetInstance().add(new LevelOverlay("INGAME", 
                new Vector3(0.0f, -0.34f, 0.055f), R.drawable.ovr_top));
        OverlayManager.GetInstance().add(new ShipEditorOverlay("SHIP_EDITOR", 
                new Vector3(0.0f, -0.28f, 0.03f), R.drawable.ovr_editor));

		// The interstitial is loaded up front so one is ready the first time showAd asks for it.
		m_adInterstitial = new InterstitialAd(this);
		m_adInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		m_adInterstitial.setAdListener(new AdmobAdListener());
		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		m_adInterstitial.loadAd(interstitialAdRequest);

        // The banner is loaded but stays hidden until showAd(BANNER).
        m_adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        m_adView.loadAd(adRequest);
        m_adView.setVisibility(View.GONE);

        ConfigureKiip(savedInstanceState);
    }

    /**
     * Starts Kiip for the ship editor's FREE XP; the keys are looked up by name, as this app's R
     * has no ids for them.
     */
    protected void ConfigureKiip(Bundle savedInstanceState) {
        // Check the state
        if (savedInstanceState != null) {
            // Get the Recent Kiip Fragment
            m_kiipFragment = (KiipFragmentCompat) getSupportFragmentManager().findFragmentByTag(KIIP_TAG);
        }
        else {
            // Create a new Kiip Fragment
            m_kiipFragment = new KiipFragmentCompat();
            // Attach it to the main activity by adding to the fragment manager
            getSupportFragmentManager().beginTransaction().add(m_kiipFragment, KIIP_TAG).commit();
        }

        // Initialize your instance of Kiip
        Kiip kiip = Kiip.init(getApplication(), getString(getResources().getIdentifier("kiip_key", "string", getPackageName())),
                getString(getResources().getIdentifier("kiip_secretkey", "string", getPackageName())));

        // Save that instance to be accessed anywhere in your app through the
        // Kiip.getInstance() method
        Kiip.setInstance(kiip);

        // Content Interface Example
        Kiip.OnContentListener onContentListener = new Kiip.OnContentListener() {
            // quantity is the amount Kiip delivers, added straight to the user's money.
            @Override
            public void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature) {
                // Increment virtual currency, deliver content and/or perform action
                UserManager.GetInstance().addMoney(quantity);
            }
        };
        // Assign the listener to receive content
        Kiip.getInstance().setOnContentListener(onContentListener);
    }

    /**
     * Runs after onCreate, so the content view and its R.id.root layout already exist; the
     * renderer itself is the GLSurfaceView added to it.
     */
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        TopDownRenderer renderer = new TopDownRenderer(getApplicationContext(), 
                NavigationManager.GetInstance());
        renderer.setShaderResources(R.raw.quad_vertex, R.raw.quad_fragment);
        m_glSurfaceView = renderer;

        FrameLayout root = findViewById(R.id.root);
        root.addView(m_glSurfaceView);
        // The sensor manager passed here is what gyro control depends on.
        NavigationManager.GetInstance().start(m_glSurfaceView, 
            (SensorManager)getSystemService(SENSOR_SERVICE));
    }

    /**
     * AdColony is paused and resumed together with the activity.
     */
    protected void onPause() {
        super.onPause();
        AdColony.pause();
    }
    protected void onResume() {
        super.onResume();
        AdColony.resume(this);
    }

    /**
     * Each manager is shut down after the activity's own teardown.
     */
    protected void onDestroy() {
        super.onDestroy();
        AudioManager.GetInstance().terminate();
        NavigationManager.GetInstance().terminate();
        SaveManager.GetInstance().terminate();
        UserManager.GetInstance().terminate();
    }
    public void onBackPressed() {
    	// Navigation handles Back first; the default behaviour, which finishes the activity, runs
    	// only when it returns false.
    	if (!NavigationManager.GetInstance().onBackPressed()) {
    		super.onBackPressed();
    	}
    }

    public void onSignInFailed() {
    }
    public void onSignInSucceeded() {
    }

    /**
     * An inner, non-static class, so it reaches the outer activity's ad view, interstitial,
     * AdColony ids and Kiip fragment.
     */
    public class NavInterface implements adn.topdown.managers.NavigationManager.NavigationCallbackInterface {
        private Activity m_activity = null;
        public NavInterface (Activity activity) {
            m_activity = activity;
        }
        public void sellApp() {
            rate(m_strSellAppName);
        }
        /**
         * Opens the store page for the given package; if no app can handle the market URI, the
         * exception is logged and nothing else happens.
         */
        private void rate(String strPackageName) {
            Uri uri = Uri.parse("market://details?id=" + strPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                m_activity.startActivity(goToMarket);
            }
            catch (Exception e) {
                Log.d("TopDownShooter", "Could not open Marketplace: " + e.getMessage());
            }
        }
        /**
         * Opens the store page for this app's own package.
         */
        public void rate() {
            rate(m_activity.getPackageName());
        }

        public void showAd(adn.topdown.managers.NavigationManager.AdType type) {
            switch(type) {
                case BANNER: 
                    m_adView.setVisibility(View.VISIBLE);
                    break;
                case INTERSTITIAL:
		            // Shows the ad that has already loaded, then requests the next one.
		            m_adInterstitial.show();
		            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		            m_adInterstitial.loadAd(interstitialAdRequest);
                    break;
                // The zone is chosen from saved progress when the ad is requested.
                case ADCOLONY:
                    String strAdColonyId = 
                        (SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1) >= 
                            m_nRewardLevel) ? m_strAdColony200 : m_strAdColony50;
                    AdColonyV4VCAd ad = new AdColonyV4VCAd(strAdColonyId).withConfirmationDialog();
                    ad.show();
                    break;
                // KIIP_AVAILABLE becomes true only when a reward comes back, and false on failure;
                // the reward is shown through the Kiip fragment.
                case KIIP:
                    Kiip.getInstance().saveMoment(m_activity.getResources().getString(R.string.free_xp), 
                    new Kiip.Callback() {
                        public void onFinished(Kiip kiip, Poptart reward) {
                            ShipMenu.KIIP_AVAILABLE = reward != null;
                            m_kiipFragment.showPoptart(reward);
                        }
                        public void onFailed(Kiip kiip, Exception e) {
                            ShipMenu.KIIP_AVAILABLE = false;
                        }
                    });
                default: break;
            }
        }
        /**
         * Only the banner can be hidden; other ad types are ignored.
         */
        public void hideAd(adn.topdown.managers.NavigationManager.AdType type) {
            switch (type) {
                case BANNER:
                    m_adView.setVisibility(View.GONE);
                    break;
                default: break;
            }
        }

        public void unlockAchievement(String strId) {
        }
        /**
         * Finishes the activity outright, bypassing onBackPressed.
         */
        public void backButton() {
            m_activity.finish();
        }
    }

    /**
     * Only logs each interstitial event; nothing reloads or reacts here.
     */
    protected class AdmobAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			Log.d("TopDownShooter", "FLOW: onAdLoaded");
		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d("TopDownShooter", "FLOW: onAdFailedToLoad");
		}
		@Override
		public void onAdOpened() {
			Log.d("TopDownShooter", "FLOW: onAdOpened");
		}
		@Override
		public void onAdClosed() {
			Log.d("TopDownShooter", "FLOW: onAdClosed");
		}
	    @Override
	    public void onAdLeftApplication() {
	        // Intentionally left blank.
	    }
	}
}
