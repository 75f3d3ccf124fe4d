/*
 * Live wallpaper service whose engines render with OpenGL ES through a renderer built by a
 * supplied factory and handed the named shared preferences. Touches reach the renderer at most
 * once per 100 ms, and a double tap on the home screen starts the activity named at construction
 * inside the app's own package.
 */
package adn.wallpaper;

import adn.external.wallpaperService.GLWallpaperService;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;

public class BasicWallpaper extends GLES20WallpaperService
{
	private static String TAG = "Wallpaper.Flag";
	
	/**
	 * These timestamps belong to the service, so every engine it creates shares them.
	 */
	private long lastTap = 0;
	private long lastTouch = 0;
	private RendererFactory rendererFactory;
	private String sharedPrefName;
	private String wallpaperServiceClassPath;
	protected boolean mEnableDoubleTap = true;
	
	public BasicWallpaper(String _sharedPrefName, String _wallpaperServiceClassPath, RendererFactory _rendererFactory, boolean enableDoubleTap)
	{
		Log.i(TAG , "Create BasicWallpaper " + _sharedPrefName + " " + _wallpaperServiceClassPath);
		rendererFactory = _rendererFactory;
		sharedPrefName = _sharedPrefName;
		wallpaperServiceClassPath = _wallpaperServiceClassPath;
		mEnableDoubleTap = enableDoubleTap;
	}
	
	public BasicWallpaper(String _sharedPrefName, String _wallpaperServiceClassPath, RendererFactory _rendererFactory)
	{
		this(_sharedPrefName, _wallpaperServiceClassPath, _rendererFactory, true);
	}

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		// Each engine gets its own renderer and the service's private preferences file of the
		// given name.
		return new WallpaperEngine(this, getSharedPreferences(sharedPrefName, MODE_PRIVATE));
	}

	protected class WallpaperEngine extends GLWallpaperService.GLEngine
	{

		protected WallpaperRenderer mCurrentRenderer ;

		public WallpaperEngine(Context context, SharedPreferences preferences)
		{
			super();

			setEGLContextFactory(new ContextFactory());
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));

			mCurrentRenderer = rendererFactory.createRenderer(context);
			mCurrentRenderer.setSharedPreferences(preferences);

			setRenderer(mCurrentRenderer);

			// Redraws continuously instead of only when a render is requested.
			setRenderMode(RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			long ticks = System.currentTimeMillis();
			// Throttles touches: events at 0, 60 and 120 ms forward only the first and the last;
			// coordinates are truncated to int.
			if (ticks - lastTouch > 100)
			{

				lastTouch = ticks;
				mCurrentRenderer.onTouch((int) event.getX(), (int) event.getY(), 0);
			}

			// The superclass still receives every event, throttled or not.
			super.onTouchEvent(event);
		}
		
		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
		{
			Intent myIntent = new Intent();
			
			// Only taps count; other commands, such as a drop, are ignored.
			if (!WallpaperManager.COMMAND_TAP.equals(action))
				return null;
			
			long currTap = System.currentTimeMillis();
			
			// Only a second tap within 500 ms opens the configured activity
			if(currTap - lastTap > 500 || !mEnableDoubleTap)
			{
				// A first or slow tap only records its time; with double tap disabled every tap
				// ends here. A successful double tap does not update lastTap, so a further tap
				// within 500 ms of the first opens the activity again.
				lastTap = currTap;
				return null;
			}
			
			// The activity is looked up by class name inside this app's package.
			String classPath = BasicWallpaper.this.getApplicationContext().getPackageName();
			try{
				Log.e(TAG, classPath);
				myIntent.setClassName(classPath , wallpaperServiceClassPath);
				// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BasicWallpaper.this.startActivity(myIntent);
				
			}catch (ActivityNotFoundException e) {
				// A missing activity is only logged.
				e.printStackTrace();	
			}
			

			return null;
		}

	}

}
