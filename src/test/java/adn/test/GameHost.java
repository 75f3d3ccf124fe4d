package adn.test;

import static org.robolectric.Shadows.shadowOf;

import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.PopupManager;
import adn.topdown.managers.ScreenManager;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts an app's real activity and plays the host's part: it attaches the GL surface, draws
 * frames and delivers touches to the GL view.
 */
public class GameHost<T extends Activity>
{
	/** engine classes whose static state outlives an activity in one test process **/
	private static final String[] ENGINE_STATE = {
			"adn.framework.TextureManager", "adn.framework.ShaderManager",
			"adn.topdown.managers.NavigationManager", "adn.topdown.managers.ScreenManager",
			"adn.topdown.managers.SpriteManager", "adn.topdown.managers.TextManager",
			"adn.topdown.managers.AnimationManager", "adn.topdown.engine.TextureRenderer",
			"adn.topdown.engine.Menu", "adn.topdown.engine.Game", "me.kiip.sdk.Kiip" };

	public final ActivityController<T> controller;
	public final T activity;
	public final TopDownRenderer renderer;
	private final Point m_size = new Point();

	private GameHost(Class<T> activityClass)
	{
		// Gives every media source a 100 ms duration and no preparation delay, so playback does
		// not stall.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Cleared before the activity is built, so each test starts with fresh singletons. A
		// missing class or field fails the test.
		for (String name : ENGINE_STATE)
			clearInstance(name);
		// Set before setup, so these are already off when the activity is created.
		adn.topdown.engine.Game.GYRO_ENABLED = false;
		adn.topdownshooter.ShipMenu.ADCOLONY_AVAILABLE = false;

		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		FrameLayout root = (FrameLayout) activity.findViewById(adn.topdownshooter.R.id.root);
		// Takes the GL view to be the root's last child.
		renderer = (TopDownRenderer) root.getChildAt(root.getChildCount() - 1);
		activity.getWindowManager().getDefaultDisplay().getSize(m_size);
		// The GL callbacks are called directly with a null GL. No GL thread runs.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, m_size.x, m_size.y);
	}

	public static <T extends Activity> GameHost<T> start(Class<T> activityClass)
	{
		return new GameHost<T>(activityClass);
	}

	private static void clearInstance(String className)
	{
		try
		{
			Field field = Class.forName(className).getDeclaredField("instance");
			if (Modifier.isStatic(field.getModifiers()))
			{
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** draws frames as the GL thread would; each one moves the game on by 16 ms **/
	public GameHost<T> frames(int count)
	{
		for (int i = 0; i < count; i++)
			renderer.onDrawFrame(null);
		// Runs what those frames posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** a touch down and up at a point in game space, then one frame **/
	public GameHost<T> tap(float gameX, float gameY)
	{
		touch(MotionEvent.ACTION_DOWN, gameX, gameY);
		touch(MotionEvent.ACTION_UP, gameX, gameY);
		return frames(1);
	}

	public void touch(int action, float gameX, float gameY)
	{
		ScreenManager screen = ScreenManager.GetInstance();
		// Game x runs from maxWidth on the left to -maxWidth on the right, so 0 maps to the centre
		// pixel. Game y -maxHeight maps to pixel row 0.
		float x = m_size.x * (screen.getMaxWidth() - gameX) / (2 * screen.getMaxWidth());
		float y = m_size.y * (gameY + screen.getMaxHeight()) / (2 * screen.getMaxHeight());
		// Down time, event time and meta state are all 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		renderer.dispatchTouchEvent(event);
		event.recycle();
	}

	public void back()
	{
		activity.onBackPressed();
		frames(1);
	}

	/** what the player is looking at: the listener that gets the GL view's touches **/
	public Object screen()
	{
		return shadowOf(renderer).getOnTouchListener();
	}

	/** the popup on show, or null **/
	public PopupManager.PopupData popup()
	{
		if (!PopupManager.GetInstance().isPopupShowing())
			return null;
		try
		{
			// Reads the private field, because the popup data has no getter.
			Field field = PopupManager.class.getDeclaredField("m_popupData");
			field.setAccessible(true);
			return (PopupManager.PopupData) field.get(PopupManager.GetInstance());
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** taps the popup's n-th button, counted from 0, as PopupManager stacks them **/
	public GameHost<T> tapPopupButton(int index)
	{
		// Buttons are 0.07 apart from 0.15 down: index 0 gives 0.15, index 1 gives 0.08, and index
		// 2 gives 0.01.
		return tap(0.0f, 0.15f - 0.07f * index);
	}

	public String string(int id)
	{
		return activity.getString(id);
	}
}
