/*
 * Links two Shader objects into a GL program on first load. Each program registers itself with
 * ShaderManager when constructed, so it can be released along with the others. Uniform and
 * attribute locations are fetched on demand and cached in one map. That map is cleared on every
 * link and unload, because locations belong to one program object.
 */
package adn.framework;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

/**
 * A vertex and a fragment shader linked into one program; uniform and attribute locations are
 * looked up once and kept.
 */
public class ShaderProgram
{
	private final Shader m_vertexShader;
	private final Shader m_fragmentShader;
	private int m_nHandle;
	private final HashMap<String, Integer> m_mapLocations = new HashMap<String, Integer>();

	public ShaderProgram(Shader vertexShader, Shader fragmentShader)
	{
		m_vertexShader = vertexShader;
		m_fragmentShader = fragmentShader;
		ShaderManager.GetInstance().add(this);
	}

	/** links the program; false if a shader failed to compile or the link failed **/
	public boolean load()
	{
		if (m_nHandle != 0)
			return true;
		// Compiles the shaders if needed. Because of short-circuiting, the fragment shader is not
		// compiled when the vertex shader fails.
		if (!m_vertexShader.load() || !m_fragmentShader.load())
			return false;
		int handle = GLES20.glCreateProgram();
		GLES20.glAttachShader(handle, m_vertexShader.getHandle());
		GLES20.glAttachShader(handle, m_fragmentShader.getHandle());
		GLES20.glLinkProgram(handle);
		int[] status = new int[1];
		GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
		{
			Log.e("ShaderProgram", "Could not link program: " + GLES20.glGetProgramInfoLog(handle));
			GLES20.glDeleteProgram(handle);
			return false;
		}
		m_nHandle = handle;
		// Drops locations cached for any previous program object.
		m_mapLocations.clear();
		return true;
	}

	public void unload()
	{
		if (m_nHandle != 0)
			GLES20.glDeleteProgram(m_nHandle);
		m_nHandle = 0;
		m_mapLocations.clear();
	}

	public boolean isLoaded()
	{
		return m_nHandle != 0;
	}

	public void use()
	{
		// While the handle is 0, this leaves no program in use.
		GLES20.glUseProgram(m_nHandle);
	}

	public int getUniformLocation(String name)
	{
		Integer location = m_mapLocations.get(name);
		if (location == null)
		{
			// A missing or inactive name yields -1, which is cached like any other value and not
			// looked up again.
			location = GLES20.glGetUniformLocation(m_nHandle, name);
			m_mapLocations.put(name, location);
		}
		return location;
	}

	public int getAttributeLocation(String name)
	{
		// The prefix keeps attribute entries apart from uniforms in the shared map, so a uniform
		// and an attribute with the same name each keep their own location.
		Integer location = m_mapLocations.get("attribute " + name);
		if (location == null)
		{
			location = GLES20.glGetAttribLocation(m_nHandle, name);
			m_mapLocations.put("attribute " + name, location);
		}
		return location;
	}
}
