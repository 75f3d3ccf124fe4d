/*
 * Compiles one GLSL source for a given stage type and keeps the GL name only on success. load does
 * nothing once the shader has compiled, and unload lets it compile again.
 */
package adn.framework;

import android.opengl.GLES20;
import android.util.Log;

/**
 * One compiled GLSL shader stage.
 */
public class Shader
{
	private final int m_nType;
	private final String m_strSource;
	private int m_nHandle;

	public Shader(int type, String source)
	{
		m_nType = type;
		m_strSource = source;
	}

	/** compiles the source; a shader that fails to compile keeps handle 0 **/
	public boolean load()
	{
		if (m_nHandle != 0)
			return true;
		int handle = GLES20.glCreateShader(m_nType);
		GLES20.glShaderSource(handle, m_strSource);
		GLES20.glCompileShader(handle);
		int[] status = new int[1];
		GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, status, 0);
		// The failed shader object is deleted and the handle stays 0, so a later load retries the
		// compile.
		if (status[0] == 0)
		{
			Log.e("Shader", "Could not compile shader: " + GLES20.glGetShaderInfoLog(handle));
			GLES20.glDeleteShader(handle);
			return false;
		}
		m_nHandle = handle;
		return true;
	}

	public void unload()
	{
		if (m_nHandle != 0)
			GLES20.glDeleteShader(m_nHandle);
		m_nHandle = 0;
	}

	public int getHandle()
	{
		return m_nHandle;
	}
}
