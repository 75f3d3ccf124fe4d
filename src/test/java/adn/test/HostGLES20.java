package adn.test;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The GL driver's part that Robolectric leaves out: its extension string. A test may set another
 * one before the app starts.
 */
@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20
{
	/**
	 * The default string includes GL_OES_texture_npot, so by default text is not measured in
	 * powers of two.
	 */
	private static final String DEFAULT_EXTENSIONS = "GL_OES_texture_npot GL_OES_depth24";

	public static String extensions = DEFAULT_EXTENSIONS;

	@Implementation
	protected static String glGetString(int name)
	{
		// Only the extension query is answered; any other name gives null.
		return name == GLES20.GL_EXTENSIONS ? extensions : null;
	}

	/**
	 * Robolectric calls this between tests, so a string one test sets never reaches the next.
	 */
	@Resetter
	public static void reset()
	{
		extensions = DEFAULT_EXTENSIONS;
	}
}
