/*
 * Builds a wallpaper service from BasicWallpaper the way the README's example does and drives its
 * GL engine directly. One test checks that touches reach the renderer and that a double tap starts
 * the settings activity. The other checks that creating a surface on a released window fails with
 * the EGL error instead of hanging. The renderer records touches in the static list touches.
 */
package adn.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import adn.external.wallpaperService.EGLWindowSurfaceFactory;
import adn.external.wallpaperService.GLWallpaperService;

import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicWallpaperTest
{
	/**
	 * Static, so the renderer made inside the service can write to it and the test can read it.
	 */
	static final List<String> touches = new ArrayList<String>();

	/** the README's example, with a renderer that also notes its touches **/
	public static class StarsWallpaper extends BasicWallpaper
	{
		public StarsWallpaper()
		{
			// Gives the wallpaper's name, the settings activity's class name and the factory that
			// makes its renderer.
			super("stars", "com.example.stars.SettingsActivity", new RendererFactory()
			{
				public WallpaperRenderer createRenderer(Context context)
				{
					return new WallpaperRenderer()
					{
						@Override
						public void onSurfaceCreated(GL10 gl, EGLConfig config)
						{
							// Reached only when a GL surface is created, which neither test does.
							setupFrameBuffer(gl);
						}

						@Override
						public void onTouch(int x, int y, int r)
						{
							// Records each touch as "x,y"; the radius r is not kept.
							touches.add(x + "," + y);
						}
					};
				}
			});
		}
	}

	@Test
	public void touchesReachTheRendererAndADoubleTapOpensTheActivity()
	{
		StarsWallpaper service = Robolectric.setupService(StarsWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		assertTrue(engine instanceof GLWallpaperService.GLEngine);

		// Only the ACTION_DOWN at (10, 20) is recorded; the ACTION_UP at (11, 21) does not reach
		// onTouch.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11, 21, 0));
		assertEquals(List.of("10,20"), touches);

		// A single wallpaper tap starts nothing; the second tap at the same point starts the
		// settings activity. Starting an activity from a service context needs
		// FLAG_ACTIVITY_NEW_TASK.
		engine.onCommand("android.wallpaper.tap", 10, 20, 0, null, false);
		assertNull(shadowOf(service).getNextStartedActivity());
		engine.onCommand("android.wallpaper.tap", 10, 20, 0, null, false);
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals("com.example.stars.SettingsActivity", started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		engine.onDestroy();
	}

	@Test
	public void surfaceCreationOnAReleasedWindowEndsWithItsError() throws Exception
	{
		WallpaperService.Engine engine = Robolectric.setupService(StarsWallpaper.class).onCreateEngine();
		// The engine's surface factory is private, so it is read by reflection.
		Field field = GLWallpaperService.GLEngine.class.getDeclaredField("m_surfaceFactory");
		field.setAccessible(true);
		EGLWindowSurfaceFactory factory = (EGLWindowSurfaceFactory) field.get(engine);

		IllegalArgumentException released = new IllegalArgumentException("invalid window");
		EGL10 egl = mock(EGL10.class);
		// Every eglCreateWindowSurface call throws this one instance, so it can be matched by
		// identity below.
		when(egl.eglCreateWindowSurface(any(), any(), any(), any())).thenThrow(released);
		Surface surface = new Surface();
		surface.release();
		SurfaceHolder holder = mock(SurfaceHolder.class);
		when(holder.getSurface()).thenReturn(surface);

		// on a thread of its own, as on the GL thread, so that endless retries fail the test
		FutureTask<Object> creation = new FutureTask<Object>(() -> factory.createWindowSurface(egl, null, null, holder));
		Thread thread = new Thread(creation);
		// A daemon thread does not keep the JVM alive if creation never returns.
		thread.setDaemon(true);
		thread.start();
		try
		{
			// A normal return fails the test, and a timeout after 5 seconds throws out of the test
			// too. Only an ExecutionException passes. Its cause is what the factory threw, and
			// that cause must wrap the exact exception from EGL.
			creation.get(5, TimeUnit.SECONDS);
			throw new AssertionError("a surface was made");
		}
		catch (ExecutionException e)
		{
			assertSame(released, e.getCause().getCause());
		}
		engine.onDestroy();
	}
}
