/*
 * Runs one level of the shooter: the constructor loads the saved category, ship and tutorial flag,
 * builds the ship and shows the in-game overlay, and touch or gyroscope input then moves the ship
 * and switches firing. Each update adds the elapsed time to a distance counter, steps the ship,
 * the level and every registered game object, checks hits and pays out coins for destroyed flying
 * objects. It then decides whether the level is won or lost. endLevel freezes play and sets a
 * target distance, and once update passes that target with no popup showing, showEndPopup banks
 * the coins and offers where to go next.
 */
package adn.topdownshooter;

import adn.framework.MathUtil;
import adn.gfx.Vector3;
import adn.topdown.engine.Game;
import adn.topdown.engine.GameObject;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.AnalyticsManager;
import adn.topdown.managers.AnimationManager;
import adn.topdown.managers.AudioManager;
import adn.topdown.managers.ConstantManager;
import adn.topdown.managers.LocalizationManager;
import adn.topdown.managers.NavigationManager;
import adn.topdown.managers.OverlayManager;
import adn.topdown.managers.PopupManager;
import adn.topdown.managers.SaveManager;
import adn.topdown.managers.ScreenManager;
import adn.topdown.managers.SpriteManager;
import adn.topdown.managers.UserManager;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

import android.content.res.Resources;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Vector;

public class TopDownGame extends Game implements View.OnTouchListener {
    /**
     * Chosen by endLevel; its name ("WIN" or "LOSE") is passed to NavigationManager.advance by the
     * ship-editor button of the end popup.
     */
    private enum LevelEndState {WIN, LOSE};
    /**
     * Milliseconds of distance, since distance grows by elapsed time: after a win the end popup
     * waits until distance exceeds the end distance plus this value, while a loss waits 0.
     */
    public static int END_OF_LEVEL_DELAY = 3000;
    /**
     * Width of the window before the target distance in which the ship is parked at y = -1.
     */
    public static int JUMP_DELAY = 1000;
    /**
     * The first-run tutorial popup appears once distance exceeds this value.
     */
    public static int TUTORIAL_DELAY = 200;

    protected Ship m_ship;
    protected boolean m_bAutoFire = false;

    /**
     * Sum of every nElapsed passed to update, so it is play time in milliseconds; the overlay
     * shows it divided by 1000.
     */
    private long m_nCurrentDistance = 0;
    /**
     * Filled through add; update removes and terminates each object whose own update returns
     * false.
     */
    private Vector<GameObject> m_arrGameObjects;
    private Level m_level;
    /**
     * Coins earned in this level only; showEndPopup hands them to UserManager and then zeroes
     * them.
     */
    public int m_nCoins = 0;
    private boolean m_bShouldShowTutorial = false;
    /**
     * Subtracted from the touch Y so the ship sits this far from the finger instead of under it.
     */
    protected float m_fShipOffset = 0.10f;

    private boolean m_bLevelEnd = false;
    private boolean m_bAnimationStarted = false;
    /**
     * Cleared at the start of every update and set again if any FlyingObject remains, so the win
     * check sees false only when none are left.
     */
    private boolean m_bFlyingObjectsOnScreen = true;
    private LevelEndState m_endState = LevelEndState.LOSE;
    /**
     * Stays 0 until endLevel sets it; it is set to Integer.MAX_VALUE once the end popup is shown,
     * so the popup is raised a single time.
     */
    private long m_nTargetDistance = 0;

    /**
     * Only played when above 0, so the -1 default means no collect sound.
     */
    protected int m_nCollectSoundId = -1;
    
    public TopDownGame(int resId, Resources res, String strPackageName) {
        this(new Level(resId, res, strPackageName));
    }
    
    /**
     * Everything below reads managers by GetInstance, so they must already be set up before a
     * level is built.
     */
    public TopDownGame (Level level) {
        Log.w("TopDownGame", "TopDownGame");

        instance = this;
        m_arrGameObjects = new Vector<GameObject>();

        // Falls back to category 1 and ship 0 when nothing is saved; both go to the managers
        // before InitShip so the ship's texture comes from the saved ship.
        int nInitialCategory = SaveManager.GetInstance().getInt("CATEGORY", 1);
        int nInitialShip = SaveManager.GetInstance().getInt("SHIP", 0);
        String strAutoFire = ConstantManager.GetInstance().get("AUTOFIRE");
        m_bAutoFire = strAutoFire.equalsIgnoreCase("TRUE");

        WeaponManager.GetInstance().setCategory(nInitialCategory);
        ShipManager.GetInstance().setShip(nInitialShip);

        m_level = level;
        m_nCurrentDistance = 0;
        m_nCoins = 0;

        OverlayManager.GetInstance().show("INGAME");
        setPauseButton(R.drawable.btn_pause, 0.027f,
                new Vector3(-0.15f, -0.34f, 0.0f));

        // True only on level index 1 while the saved TUTORIAL flag is still 1 (its default);
        // update clears the flag after showing the popup.
        m_bShouldShowTutorial = level.getIndex() == 1 &&
                (SaveManager.GetInstance().getInt("TUTORIAL", 1) == 1);

        m_nPauseTitleId = R.string.txt_popup_paused;
        m_nPauseResumeId = R.string.txt_continue;
        m_nPauseCancelId = R.string.txt_main_menu;

        InitShip();
    }

    /**
     * Builds the ship at the origin and then places it at (0, 0.2). With auto-fire it starts
     * firing at once and touches never change that; otherwise firing waits for a touch.
     */
    public void InitShip() {
        m_ship = new Ship(Vector3.Zero(), 0.05f);
        m_ship.getSprite().setTexture(ShipManager.GetInstance().getShip().TextureId);
        m_ship.setPosition(new Vector3(0.0f, 0.2f, 0.0f));
        if (m_bAutoFire) {
            m_ship.startFiring();
        }
        else {
            m_ship.stopFiring();
        }
        if (GYRO_ENABLED) {
            m_ship.enableGyroControl();
            enableGyroControl();
        }
    }

    /**
     * Ignored after the level ends or while gyro control is off. Within the dead zone |Y| <= 0.2,
     * x is kept; above it the new x is (x - |Y|) * SHIP_GYRO_MULTIPLIER + 0.2. For example, with x
     * = 0.1 and Y = 0.5 this gives -0.4 * multiplier + 0.2, which is then clamped to plus or minus
     * the screen's max width, with y fixed at 0.3.
     */
    public void onSensorChanged(SensorEvent event) {
        if (!m_bLevelEnd && m_bGyroControl) {
            super.onSensorChanged(event);
            Vector3 vGyro;
            try {
                vGyro = new Vector3(event.values);
                float v = Math.abs(vGyro.Y);
                float x = m_ship.getSprite().getPosition().X;
                float delta = 0.2f;

                Log.e("TopdownGame", "GYRO " + vGyro);
                x = vGyro.Y > delta ? (x - v) * Ship.SHIP_GYRO_MULTIPLIER + delta :
                    vGyro.Y < -delta ? (x + v) * Ship.SHIP_GYRO_MULTIPLIER - delta : x;
                x = MathUtil.clamp(x, -ScreenManager.GetInstance().getMaxWidth(),
                        ScreenManager.GetInstance().getMaxWidth());

                m_ship.setPosition(new Vector3(x, 0.3f, 0.0f));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    
    /**
     * The pause and mute buttons take priority and act only on ACTION_UP. Any other touch starts
     * firing on down and stops it on up, but only while the ship is alive and auto-fire is off,
     * and it also moves the ship when gyro control is off. Always returns true, so every event is
     * consumed, including after the level ends.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (!m_bLevelEnd) {
            if (m_btnPause != null && m_btnPause.contains(
                    event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pauseResume();
                }
            }
            else if (m_btnMute != null && m_btnMute.contains(
                    event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AudioManager.GetInstance().setMute();
                    m_btnMute.setHighlighted();
                }
            }
            else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_ship.getHealth() > 0 && !m_bAutoFire) {
                            m_ship.startFiring();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_ship.getHealth() > 0 && !m_bAutoFire) {
                            m_ship.stopFiring();
                        }
                    default:
                        break;
                }
                if (!m_bGyroControl) {
                    Vector3 target = ScreenManager.GetInstance().toGame(
                            event.getX(), event.getY());
                    target.Y -= m_fShipOffset;
                    // The range is not symmetric: with a max width of 0.5, X is held between -0.45
                    // and 0.4.
                    float minX = -ScreenManager.GetInstance().getMaxWidth() * 0.9f;
                    float maxX = ScreenManager.GetInstance().getMaxWidth() * 0.8f;
                    target.X = MathUtil.clamp(target.X, minX, maxX);
                    m_ship.setPosition(target);
                }
            }
        }
        return true;
    }

    public long getCurrentDistance() {
        return m_nCurrentDistance;
    }

    /**
     * Each step depends on the previous one: objects update, dead objects pay out, then win or
     * loss is decided, then the end timer runs and the overlay is refreshed.
     */
    public void update(long nElapsed) {
        m_bFlyingObjectsOnScreen = false;
        m_nCurrentDistance += nElapsed;
        m_ship.update(nElapsed);
        m_level.update(nElapsed, m_nCurrentDistance);

        // Removals are collected here and applied after the loop, because removing from
        // m_arrGameObjects while iterating over it would throw ConcurrentModificationException.
        Vector<GameObject> removeList = new Vector<GameObject>();
        for (GameObject objGame: m_arrGameObjects) {
            if (objGame instanceof FlyingObject) {
                m_bFlyingObjectsOnScreen = true;
            }
            // Collisions are only tested for destroyable objects and stop once the level has
            // ended.
            if (objGame.isDestroyable() && !m_bLevelEnd) {
                m_ship.intersects(objGame);
            }
            if (!objGame.update(nElapsed)) {
                removeList.add(objGame);
            }
        }

        // m_bAnimationStarted makes this run once per death: an explosion at the ship, no more
        // firing, and the ship's sprite removed while holding the sprite manager's lock.
        if (m_ship.getHealth() <= 0 && !m_bAnimationStarted) {
            AnimationManager.GetInstance().add(R.drawable.spr12_boom1,
                    new Vector3(m_ship.getSprite().getPosition()), 0.04f);
            m_bAnimationStarted = true;
            m_ship.stopFiring();
            synchronized(SpriteManager.GetInstance()) {
                SpriteManager.GetInstance().remove(m_ship.getSprite());
            }
        }

        // Only objects removed this frame that were destroyed flying objects pay their value; the
        // collect sound plays just for non-shootable ones, and only when a sound id is set.
        for (GameObject objGame: removeList) {
            if (objGame.isDestroyed() && objGame instanceof FlyingObject) {
                m_nCoins += ((FlyingObject)objGame).getValue();
                if (m_nCollectSoundId > 0 && 
                    !((FlyingObject)objGame).isShootable()) {
                    AudioManager.GetInstance().play(m_nCollectSoundId);
                }
            }
            objGame.terminate();
            m_arrGameObjects.remove(objGame);
        }
        if (m_bShouldShowTutorial && m_nCurrentDistance > TUTORIAL_DELAY) {
            m_bShouldShowTutorial = false;
            // The flag is saved as 0 before the popup is shown, so the tutorial never appears
            // again.
            SaveManager.GetInstance().setInt("TUTORIAL", 0);
            PopupManager.PopupData data = new PopupManager.PopupData(1, null, null,
                    R.drawable.bk_tutorial_popup);
            data.add(null, R.string.txt_popup_gotit);

            NavigationManager.GetInstance().showPopup(data);
        }
        // A win needs the level to report its end and no flying object left on screen. Saved
        // progress only rises: with CURRENT_LEVEL saved as 3 and SESSION_LEVEL 1, the value 2 is
        // not above 3, so nothing changes.
        if (m_level.hasEnded(m_nCurrentDistance) && 
            !m_bFlyingObjectsOnScreen && !m_bLevelEnd) {
            endLevel(LevelEndState.WIN);
            if (SaveManager.GetInstance().getInt("CURRENT_LEVEL", 1) < 
                    LevelMenu.SESSION_LEVEL + 1) {
                Log.e("CURRENT_LEVEL", "CURRENT_LEVEL " + LevelMenu.SESSION_LEVEL);
                SaveManager.GetInstance().setInt("CURRENT_LEVEL", 
                        LevelMenu.SESSION_LEVEL + 1);
            }
        }
        else if (m_ship.getHealth() <= 0 && !m_bLevelEnd) {
            endLevel(LevelEndState.LOSE);
        }

        // Take a win at distance 10000: the target is 13000, the ship is parked at y = -1 from
        // just past 12000, and the popup opens on the first frame past 13000 while no other popup
        // shows. After that the target is MAX_VALUE, so neither branch fires again.
        if (m_nCurrentDistance > m_nTargetDistance &&
            m_bLevelEnd && !PopupManager.GetInstance().isPopupShowing()) {
            m_nTargetDistance = Integer.MAX_VALUE;
            showEndPopup();
        }
        else if (m_nCurrentDistance + JUMP_DELAY > m_nTargetDistance && m_bLevelEnd) {
            m_ship.setPosition(new Vector3(0.0f, -1.0f, 0.0f));
        }
        // Shows this level's coins plus the user's total, health minus 1, and distance in whole
        // seconds.
        OverlayManager.GetInstance().setData("INGAME", 
                new LevelOverlay.LevelOverlayData(m_nCoins + UserManager.GetInstance().getTotalMoney(),
                                    m_ship.getHealth() - 1,
                                    (int)(m_nCurrentDistance / 1000)));
    }

    /**
     * Draws the level before the sprites so sprites appear on top; animations are advanced here
     * rather than in update.
     */
    public void render(TopDownRenderer renderer, long nElapsed) {
        m_level.render(renderer, nElapsed, m_nCurrentDistance);
        SpriteManager.GetInstance().render(renderer, nElapsed);
        AnimationManager.GetInstance().update(nElapsed);
    }

    /**
     * Objects added here are updated, collision-tested and removed by update.
     */
    public void add(GameObject obj) {
        m_arrGameObjects.add(obj);
    }

    public void showEndPopup() {
        PopupManager.PopupCallback upgradeCallback = new PopupManager.PopupCallback() {
            public void func() {
                NavigationManager.GetInstance().
                    showAd(NavigationManager.AdType.INTERSTITIAL);
                NavigationManager.GetInstance().advance(m_endState.toString());
            }
        };
        PopupManager.PopupCallback levelCallback = new PopupManager.PopupCallback() {
            public void func() {
                NavigationManager.GetInstance().
                    showAd(NavigationManager.AdType.INTERSTITIAL);
                NavigationManager.GetInstance().advance("PLAY");
            }
        };
        // The final level is taken to be index 5; winning it gets a one-button congratulations
        // popup instead of the normal win popup.
        final boolean isLastLevelWon = m_level.getIndex() == 5 && 
            m_endState == LevelEndState.WIN;
        PopupManager.PopupData popupData = null;

        // A loss divides the coins by LOSE_DIVIDER (default "5") with integer division, so 47
        // coins become 9; this happens before the message is formatted, so the popup shows the
        // reduced amount.
        if (m_endState == LevelEndState.LOSE) {
            m_nCoins = m_nCoins / Integer.parseInt(
            ConstantManager.GetInstance().get("LOSE_DIVIDER","5"));
        }

        if (isLastLevelWon) {
            popupData = new PopupManager.PopupData(1,
                    R.string.txt_popup_congratulations,
                    R.string.txt_popup_congratulations_msg);
            popupData.add(levelCallback, R.string.txt_continue);
        }
        else if (m_endState == LevelEndState.WIN) {
            // Win and lose popups both offer two buttons: continue, which advances to "PLAY", and
            // the ship editor, which advances by the end state's name; both show an interstitial
            // ad first.
            popupData = new PopupManager.PopupData(2, 
                LocalizationManager.GetInstance().getResourceText(
                    R.string.txt_popup_win),
                String.format(LocalizationManager.GetInstance().getResourceText(
                    R.string.txt_popup_win_msg), m_nCoins));
            popupData.add(levelCallback, R.string.txt_continue);
            popupData.add(upgradeCallback, R.string.txt_lev_ship_editor);
        }
        else if (m_endState == LevelEndState.LOSE) {
            popupData = new PopupManager.PopupData(2, 
                LocalizationManager.GetInstance().getResourceText(
                    R.string.txt_popup_lose),
                String.format(LocalizationManager.GetInstance().getResourceText(
                    R.string.txt_popup_lose_msg), m_nCoins));
            popupData.add(levelCallback, R.string.txt_continue);
            popupData.add(upgradeCallback, R.string.txt_lev_ship_editor);
        }
        // m_nCoins is zeroed after being handed to addMoney, since the overlay adds it to the
        // user's total.
        UserManager.GetInstance().addMoney(m_nCoins);
        UserManager.GetInstance().terminate();
        m_nCoins = 0;
        NavigationManager.GetInstance().showPopup(popupData);
    }

    /**
     * Ends the user session and clears every sprite.
     */
    public void terminate() {
        UserManager.GetInstance().terminate();
        SpriteManager.GetInstance().clear();
    }

    /**
     * update reaches this only while m_bLevelEnd is false, so it runs once per level. It sends an
     * END_LEVEL analytics event with the level name and distance, records the outcome, and sets
     * the target distance: the current distance for a loss, or 3000 later for a win. It then stops
     * the level and resets the ship.
     */
    public void endLevel(LevelEndState endState) {
        Tracker t = AnalyticsManager.GetInstance().getTracker(
            AnalyticsManager.TrackerName.GLOBAL_TRACKER);
        t.setScreenName("fe");
        t.send(new HitBuilders.EventBuilder()
            .setCategory("END_LEVEL")
            .setAction(m_level.getName())
            .setLabel("distance: " + m_nCurrentDistance)
            .build());
        m_bLevelEnd = true;
        m_endState = endState;
        m_nTargetDistance = m_nCurrentDistance + 
            (endState == LevelEndState.LOSE ? 0 : END_OF_LEVEL_DELAY);
        m_level.stop();

        m_ship.stopFiring();
        m_ship.setPosition(Vector3.Zero());
        m_ship.setUltraSpeed();
    }

    public Level getLevel() {
        return m_level;
    }
}
