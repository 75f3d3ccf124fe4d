/*
 * Supplies the two EGL pieces GLWallpaperService's engine needs for OpenGL ES 2.0. The config
 * chooser asks EGL for ES 2.0-renderable configs with given buffer sizes and prefers an exact
 * colour match. The context factory requests client version 2.
 */
package adn.wallpaper;

import adn.external.wallpaperService.EGLConfigChooser;
import adn.external.wallpaperService.EGLContextFactory;
import adn.external.wallpaperService.GLWallpaperService;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A GL wallpaper service with the EGL pieces for OpenGL ES 2.0.
 */
public class GLES20WallpaperService extends GLWallpaperService
{
	/**
	 * EGL constants missing from EGL10, declared here under their EGL names.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	/** chooses an ES 2.0 config with exactly these colour sizes and at least this depth and stencil **/
	public static class ConfigChooser implements EGLConfigChooser
	{
		private final int m_nRed, m_nGreen, m_nBlue, m_nAlpha, m_nDepth, m_nStencil;

		public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil)
		{
			m_nRed = red;
			m_nGreen = green;
			m_nBlue = blue;
			m_nAlpha = alpha;
			m_nDepth = depth;
			m_nStencil = stencil;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
		{
			int[] attributes = {
					EGL10.EGL_RED_SIZE, m_nRed,
					EGL10.EGL_GREEN_SIZE, m_nGreen,
					EGL10.EGL_BLUE_SIZE, m_nBlue,
					EGL10.EGL_ALPHA_SIZE, m_nAlpha,
					EGL10.EGL_DEPTH_SIZE, m_nDepth,
					EGL10.EGL_STENCIL_SIZE, m_nStencil,
					EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE };
			int[] count = new int[1];
			// With a null array this first call only counts the matching configs.
			egl.eglChooseConfig(display, attributes, null, 0, count);
			// Thrown on the wallpaper's GL thread, where nothing catches it, so the render loop
			// ends.
			if (count[0] <= 0)
				throw new IllegalArgumentException("No EGL config matches");
			EGLConfig[] configs = new EGLConfig[count[0]];
			// The second call fills an array sized by the count.
			egl.eglChooseConfig(display, attributes, configs, count[0], count);

			// eglChooseConfig also returns deeper colour buffers; the exact sizes are preferred
			for (EGLConfig config : configs)
			{
				// eglChooseConfig treats the sizes as minimums. Asking for 5, 6, 5 and 0 can also
				// return 8, 8, 8 and 8 configs. This loop takes the first exact colour match, else
				// the first config EGL listed; depth and stencil stay minimums either way.
				if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == m_nRed
						&& attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == m_nGreen
						&& attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == m_nBlue
						&& attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == m_nAlpha)
					return config;
			}
			return configs[0];
		}

		private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int name)
		{
			int[] value = new int[1];
			// An attribute EGL cannot read counts as 0, so that config is never treated as an
			// exact match unless 0 was asked for.
			return egl.eglGetConfigAttrib(display, config, name, value) ? value[0] : 0;
		}
	}

	/** makes OpenGL ES 2.0 contexts **/
	public static class ContextFactory implements EGLContextFactory
	{
		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
		{
			// The list asks for a version 2 context and ends with EGL_NONE.
			int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			// No shared context, so GL objects made in an earlier context cannot be used in this
			// one.
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
		{
			egl.eglDestroyContext(display, context);
		}
	}
}
