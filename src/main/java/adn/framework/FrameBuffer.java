/*
 * Wraps a GL framebuffer object whose colour attachment is a RenderTexture. load creates the GL
 * name once, attaches the texture and reports whether the result is complete; unload deletes the
 * name so a later load recreates it.
 */
package adn.framework;

import android.opengl.GLES20;

/**
 * A frame buffer that draws into a render texture.
 */
public class FrameBuffer
{
	private final RenderTexture m_renderTexture;
	private int m_nHandle;

	public FrameBuffer(RenderTexture renderTexture)
	{
		m_renderTexture = renderTexture;
	}

	public boolean load()
	{
		if (m_nHandle == 0)
		{
			int[] handles = new int[1];
			GLES20.glGenFramebuffers(1, handles, 0);
			m_nHandle = handles[0];
		}
		// The texture must already be loaded; its handle 0 means there is nothing to attach.
		if (m_nHandle == 0 || m_renderTexture.getHandle() == 0)
			return false;
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_nHandle);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, m_renderTexture.getHandle(), 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// Leaves the default framebuffer bound, so only the status check is done here.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		return status == GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	public void unload()
	{
		if (m_nHandle != 0)
			GLES20.glDeleteFramebuffers(1, new int[] { m_nHandle }, 0);
		m_nHandle = 0;
	}
}
