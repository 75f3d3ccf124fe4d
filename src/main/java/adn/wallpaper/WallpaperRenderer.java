/*
 * Base OpenGL ES 2.0 renderer for subclasses to extend: on each surface change it sets a
 * perspective projection and resizes an offscreen render texture from the surface size under three
 * flags, while drawing only clears to black. setupFrameBuffer must have run before
 * onSurfaceChanged, because that method resizes renderTexture and renderTexture stays null until
 * setupFrameBuffer creates it.
 */
package adn.wallpaper;

import adn.external.wallpaperService.GLWallpaperService;
import adn.framework.FrameBuffer;
import adn.framework.RenderTexture;
import adn.framework.ShaderManager;
import adn.framework.TextureManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer implements GLWallpaperService.Renderer
{
	/**
	 * openResource needs a subclass to assign context first.
	 */
	protected Context		context;
	protected FrameBuffer 	frameBuffer;
	protected RenderTexture renderTexture;
	
	/**
	 * These sizes stay at 256 until the first surface change.
	 */
	protected int frameBufferWidth		= 256;
	protected int frameBufferHeight		= 256;
	protected int surfaceWidth			= 256;
	protected int surfaceHeight			= 256;
	
	protected float			mScale		= 0.0f;
	protected float			mRatio		= 0.0f;

	// final matrix
	protected float[]		P_matrix	= new float[16];
	protected float[]		V_matrix	= new float[16];
	protected float[]		Q_matrix	= new float[16];
	protected float[]		MVP_matrix	= new float[16];
	protected float[]		M_matrix	= new float[16];

	protected boolean		useSmallerTextures_ = false;
	protected boolean		useNonPowerOfTwoTextures_ = false;
	protected boolean		useNonSquareTextures_ = false;
	
	public WallpaperRenderer()
	{
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.i("WallpaperRenderer", "onSurfaceChanged");
		
		ShaderManager.GetInstance().cleanUp();
		
		GLES20.glViewport(0, 0, width, height);
		mScale = 0.4f;
		// Keeps the frustum's aspect equal to the surface's: a 1080 by 1920 surface gives x from
		// -0.225 to 0.225 and y from -0.4 to 0.4, with near 0.1 and far 10.
		mRatio = (mScale * width) / height;
		Matrix.frustumM(P_matrix, 0, -mRatio, mRatio, -mScale, mScale, 0.1f, 10.0f);
		
		surfaceWidth = width;
		surfaceHeight = height;
		if(!useNonPowerOfTwoTextures_ )
		{
			// the approach below only gets real power-of-two texture sizes
			// that fit into the given screensize
			frameBufferWidth = 1 << (int) (Math.log(width) / Math.log(2.0));
			if (frameBufferWidth == surfaceWidth)
				frameBufferWidth >>= 1;
			frameBufferHeight = 1 << (int) (Math.log(height) / Math.log(2.0));
			if (frameBufferHeight == surfaceHeight)
				frameBufferHeight >>= 1;
		}
		else
		{
			frameBufferWidth = surfaceWidth;
			frameBufferHeight = surfaceHeight;
		}

		// force framebuffer to be a square texture
		if(!useNonSquareTextures_)
		{
			// Both sides take the larger one, so a 720 by 1280 surface gives 512 and 1024, then
			// 1024 by 1024.
			if (frameBufferHeight > frameBufferWidth)
			{
				frameBufferWidth = frameBufferHeight;
			}
			else
			{
				if (frameBufferWidth > frameBufferHeight)
				{
					frameBufferHeight = frameBufferWidth;
				}
			}
		}

		if(useSmallerTextures_)
		{
			// this is just a optimization, feel free to just use one size for the framebuffer
			frameBufferWidth >>= 1;
			frameBufferHeight >>= 1;
		}
		
		// renderTexture must already exist, so setupFrameBuffer has to run first.
		renderTexture.update(frameBufferWidth, frameBufferHeight);
		
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		GLES20.glClearColor(0.0f, 0, 0, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT );
	}

	public void setSharedPreferences(SharedPreferences preferences)
	{
		
	}

	public void onTouch(int x, int y, int r)
	{
		Log.i("WallpaperRenderer", "onTouch");
	}
	
	protected InputStream openResource(int nResourceId)
	{
		return context.getResources().openRawResource(nResourceId);
	}
	
	protected void setupFrameBuffer(GL10 gl)
	{
		Log.i("WallpaperRenderer", "setupFrameBuffer");
		
		TextureManager theTextureManager = TextureManager.GetInstance();
		
        renderTexture = theTextureManager.createRenderTexture(frameBufferWidth, frameBufferHeight);
        // A failed load throws a RuntimeException, so rendering never proceeds without its
        // offscreen targets.
        if(!renderTexture.load())
        {
        	Log.e("WallpaperRenderer", "Could not create render texture");
        	throw new RuntimeException("Could not create render texture");
        }
        
        // The frame buffer is built on the render texture, so drawing into it fills that texture.
        frameBuffer = theTextureManager.createFrameBuffer(renderTexture);
        if(!frameBuffer.load())
        {
        	Log.e("WallpaperRenderer", "Could not create frame buffer");
        	throw new RuntimeException("Could not create frame buffer");
        }

	}
	
	protected void cleanUp()
	{
		// Each manager unloads its resources before its cleanUp call.
		ShaderManager.GetInstance().unloadAll();
		ShaderManager.GetInstance().cleanUp();
		TextureManager.GetInstance().unloadAll();
		TextureManager.GetInstance().cleanUp();
	}
}
