/*
 * Holds an RGBA texture with no initial pixels, for use as a framebuffer colour attachment. load
 * allocates storage of the stored size, update reallocates it at a new size and unload frees the
 * GL name.
 */
package adn.framework;

import android.opengl.GLES20;

/**
 * An empty RGBA texture that a frame buffer draws into.
 */
public class RenderTexture
{
	private int m_nWidth;
	private int m_nHeight;
	private int m_nHandle;

	public RenderTexture(int width, int height)
	{
		m_nWidth = width;
		m_nHeight = height;
	}

	public boolean load()
	{
		// The existing name is reused, so a frame buffer that already attached this texture still
		// points at it after a resize.
		if (m_nHandle == 0)
		{
			int[] handles = new int[1];
			GLES20.glGenTextures(1, handles, 0);
			m_nHandle = handles[0];
		}
		if (m_nHandle == 0)
			return false;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_nHandle);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Null data allocates storage with undefined contents, at 4 bytes per pixel. For example,
		// 512 by 256 gives 524288 bytes.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nWidth, m_nHeight, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return true;
	}

	/** resizes the texture, keeping its GL name **/
	public void update(int width, int height)
	{
		m_nWidth = width;
		m_nHeight = height;
		// Before the first load this only records the size for that load.
		if (m_nHandle != 0)
			load();
	}

	public void unload()
	{
		if (m_nHandle != 0)
			GLES20.glDeleteTextures(1, new int[] { m_nHandle }, 0);
		m_nHandle = 0;
	}

	public int getHandle()
	{
		return m_nHandle;
	}
}
